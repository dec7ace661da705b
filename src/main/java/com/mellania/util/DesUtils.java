/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding into single-line Base64, and decrypts
 * them back. Each call builds a fresh Cipher through cipher(), which uses the same 8 key bytes as
 * both key and IV.
 */
package com.mellania.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加解密 (DES/CBC/PKCS5Padding), 结果为 Base64 文字 (不换行), 放在二维码链接的末尾.
 * 密钥取 UTF-8 编码的前 8 个字节 (不足 8 个补 0), 向量与密钥相同.
 */
public class DesUtils {

    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

    /**
     * 加密, 返回 Base64 文字. data 为 null 时按空串加密.
     */
    public static String encryptDES(String data, String key) {
        try {
            // The Java platform guarantees UTF-8, so the UnsupportedEncodingException branches
            // only satisfy the compiler.
            byte[] plain = (data == null ? "" : data).getBytes("UTF-8");
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("DES 加密失败", e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 解密 encryptDES 的结果. 不是合法的密文 (或密钥不对) 时返回 null.
     */
    public static String decryptDES(String base64, String key) {
        if (base64 == null) {
            return null;
        }
        try {
            // DEFAULT decoding also accepts encryptDES's NO_WRAP output. Malformed Base64 raises
            // IllegalArgumentException, and a wrong key or corrupt data usually fails padding with
            // a GeneralSecurityException; both return null.
            byte[] cipherBytes = Base64.decode(base64, Base64.DEFAULT);
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(cipherBytes), "UTF-8");
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException, UnsupportedEncodingException {
        // Only the first 8 UTF-8 bytes of the key are used. Three Chinese characters take 9 bytes,
        // so the third is cut after its second byte. A shorter or null key leaves the remaining
        // bytes as created.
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
}
