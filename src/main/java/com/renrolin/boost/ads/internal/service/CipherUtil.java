/*
 * Decrypts one Base64 payload with the given key. Every failure, whether a wrong key length, bad
 * padding or bad Base64, is printed and turned into null.
 */
package com.renrolin.boost.ads.internal.service;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The config payload is AES (ECB, PKCS5 padding) in Base64 text; the key is the bytes of the
 * signature's MD5 hex string.
 */
public class CipherUtil {

    /**
     * Returns the plain text, or null when the data does not decrypt with the key.
     */
    public static String decrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES accepts keys of 16, 24 or 32 bytes; a 32-character hex string gives 32 bytes.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
