/*
 * Checks DesUtils.encryptDES and decryptDES: a round trip with the same key, Base64 output, a key
 * cut to its first eight bytes, and a failed round trip with a different key.
 */
package com.mellania.ejianli.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mellania.util.DesUtils;

import org.junit.Test;

public class DesUtilsTest {

    @Test
    public void decryptGivesBackWhatEncryptGot() {
        String cipher = DesUtils.encryptDES("transfer_id=15", "CHANGEME");
        assertEquals("transfer_id=15", DesUtils.decryptDES(cipher, "CHANGEME"));
    }

    @Test
    public void cipherTextIsOneLineOfBase64() {
        String cipher = DesUtils.encryptDES("distribution_id=8", "DES_KEY_PLACEHOLDER");
        // Base64 alphabet with optional trailing '=' padding and no line breaks, so the length is
        // a multiple of 4.
        assertTrue(cipher.matches("[A-Za-z0-9+/]+=*"));
        assertEquals(0, cipher.length() % 4);
    }

    @Test
    public void onlyTheFirstEightKeyBytesCount() {
        // "DES_KEY_" is exactly the first 8 characters of the longer key, so equal output shows
        // the characters after the eighth are ignored.
        assertEquals(DesUtils.encryptDES("apply_id=1", "DES_KEY_"),
                DesUtils.encryptDES("apply_id=1", "DES_KEY_PLACEHOLDER"));
    }

    @Test
    public void anotherKeyDoesNotGiveBackThePlainText() {
        String cipher = DesUtils.encryptDES("transfer_id=15", "CHANGEME");
        // Only a lower-case change to the key; whatever decryptDES returns, including null, must
        // differ from the plain text.
        assertFalse("transfer_id=15".equals(DesUtils.decryptDES(cipher, "changeme")));
    }
}
