package com.dalmetec.store.view;

import com.appsflyer.adx.utils.EncryptionUtils;

/**
 * Despite the name, this decrypts; it returns null when decryption fails.
 */
public class ConvertUrl {
    public static String encode(String titleName){
        EncryptionUtils mCrypt =new EncryptionUtils();
        String originalString = null;
        try {
            originalString = new String(mCrypt.decrypt(titleName));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalString;
    }
}
