/*
 * Hashes text with MD5 and writes the 16-byte digest as lowercase hex.
 */
package com.mellania.ejianli.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要.
 */
public class MD5Utils {

    /**
     * 文字 (UTF-8) 的 MD5, 32 位小写十六进制. null 按空串算.
     */
    public static String encode(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and prints as
                // "ff".
                int v = b & 0xff;
                // Values below 16 get a leading zero, so 10 prints as "0a" and every digest is
                // exactly 32 characters.
                if (v < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5 and UTF-8, so these paths are not expected;
            // they are rethrown unchecked.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
