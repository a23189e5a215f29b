/*
 * Wraps EncryptionUtils.decrypt, turning the returned bytes into a String with the platform
 * default charset and printing any exception.
 */
package com.dalmetec.store.view;

import com.appsflyer.adx.utils.EncryptionUtils;

/**
 * Decrypts a string; it returns null when decryption fails.
 */
public class ConvertUrl {
    public static String decrypt(String encrypted){
        EncryptionUtils mCrypt =new EncryptionUtils();
        String originalString = null;
        try {
            originalString = new String(mCrypt.decrypt(encrypted));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalString;
    }
}
