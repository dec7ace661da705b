/*
 * Pins MD5Utils.encode to 32 lowercase hex digits of the MD5 digest.
 */
package com.mellania.ejianli.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5UtilsTest {

    @Test
    public void encodeIsLowercaseHexMd5OfUtf8Text() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Utils.encode("123456"));
    }

    @Test
    public void encodingTwiceHashesTheFirstHexDigest() {
        // The second call hashes the 32-character hex text, not the raw 16 digest bytes.
        assertEquals("14e1b600b1fd579f47433b88e8d85291", MD5Utils.encode(MD5Utils.encode("123456")));
    }
}
