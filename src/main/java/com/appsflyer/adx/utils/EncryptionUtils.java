package com.appsflyer.adx.utils;

/**
 * The maker hides its own strings; they are not decoded here, so decrypt always throws.
 */
public class EncryptionUtils {
    public byte[] decrypt(String text) throws Exception {
        throw new Exception("hidden string is not decoded");
    }
}
