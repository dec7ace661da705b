package com.mellania.util;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加解密 (DES/CBC/PKCS5Padding), 结果为大写十六进制文字, 可以直接放进二维码链接.
 * 密钥取 UTF-8 编码的前 8 个字节 (不足 8 个补 0), 向量与密钥相同.
 */
public class DesUtils {

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 加密, 返回十六进制文字. data 为 null 时按空串加密.
     */
    public static String encryptDES(String data, String key) {
        try {
            byte[] plain = (data == null ? "" : data).getBytes("UTF-8");
            return toHex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES 加密失败", e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解密 encryptDES 的结果. 不是合法的密文 (或密钥不对) 时返回 null.
     */
    public static String decryptDES(String hex, String key) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] cipherBytes = new byte[hex.length() / 2];
            for (int i = 0; i < cipherBytes.length; i++) {
                int hi = Character.digit(hex.charAt(2 * i), 16);
                int lo = Character.digit(hex.charAt(2 * i + 1), 16);
                if (hi < 0 || lo < 0) {
                    return null;
                }
                cipherBytes[i] = (byte) ((hi << 4) | lo);
            }
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(cipherBytes), "UTF-8");
        } catch (GeneralSecurityException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] keyBytes = new byte[8];
        if (key != null) {
            byte[] raw = key.getBytes("UTF-8");
            System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
        }
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, secretKey, new IvParameterSpec(keyBytes));
        return cipher;
    }

    private static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 0x0f];
            out[2 * i + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
