/*
 * Round-trips a 10-byte text through DESUtils.encrypt and decrypt with null as the second
 * argument. The sealed result is two 8-byte blocks, differs from the padded text and decrypts back
 * to it.
 */
package com.welrelor.util;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 25: DES decrypt gives back the text, zero-padded to whole 8-byte blocks. */
public class DESUtilsTest {

    @Test
    public void decryptGivesTheZeroPaddedTextBack() throws Exception {
        byte[] text = "wifiPass01".getBytes();
        byte[] sealed = DESUtils.encrypt(text, null);
        assertEquals(16, sealed.length);
        assertFalse(Arrays.equals(Arrays.copyOf(text, 16), sealed));
        assertArrayEquals(Arrays.copyOf(text, 16), DESUtils.decrypt(sealed, null));
    }
}
