/*
 * Hashes text with MD5 and formats the digest as hex.
 */
package com.jalmetec.rephael.solardroid.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * The MD5 digest of the text's UTF-8 bytes as 32 hex digits, upper case when asked.
     */
    public static String GetMD5Code(String text, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes gives two digits, 32 in all. A negative byte such as
                // -1 prints as ff, because hex formatting of a byte is unsigned.
                hex.append(String.format(upperCase ? "%02X" : "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Java platforms must provide MD5 and UTF-8, so these checked exceptions are only
            // rethrown unchecked. A null text fails earlier, in getBytes.
            throw new IllegalStateException(e);
        }
    }
}
