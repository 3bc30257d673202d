/*
 * Derives a text fingerprint of an installed package's signing certificate. getAppSignature
 * returns the first signature as hex characters, and md5Hex hashes a string into lowercase hex
 * digits. ServerApi chains the two to form its decryption key.
 */
package com.renrolin.boost.ads.internal.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtil {
    public static String getAppSignature(Context context, String pkgName) {
        String result = "";
        try {
            Signature[] sigs = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures;
            // Only the first signer is used. Any failure, including an unknown package or an empty
            // signature array, returns an empty string.
            return new String(sigs[0].toChars());
        } catch (Exception e) {
            return result;
        }
    }

    public static String md5Hex(String str) {
        String result = null;
        try {
            // The digest is always 16 bytes, so the result is 32 hex characters. A
            // NoSuchAlgorithmException returns null instead.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            StringBuffer hexStr = new StringBuffer();
            for (byte b : digest) {
                String h = Integer.toHexString(b & 255);
                // b & 255 turns the signed byte into 0 to 255, and single-digit values are padded:
                // byte 0x0a becomes "a" and is written as "0a".
                if (h.length() == 1) {
                    hexStr.append(String.valueOf(0));
                }
                hexStr.append(h);
            }
            return hexStr.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return result;
        }
    }
}
