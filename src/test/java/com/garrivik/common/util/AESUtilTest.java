/*
 * Runs AESUtil under Robolectric with a seed from generateFixKey. The test checks that encryption
 * changes the text, gives the same result every time for the same seed, decrypts back, and does
 * not give the text back with a different seed.
 */
package com.garrivik.common.util;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Job 25: AES decrypt gives the text back; the same seed makes the same key, as login needs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AESUtilTest {

    @Test
    public void decryptWithTheSameSeedGivesTheTextBack() {
        String seed = AESUtil.generateFixKey();
        String sealed = AESUtil.encrypt(seed, "pass word 1");
        assertNotEquals("pass word 1", sealed);
        // The two encryptions must be equal, so the output depends only on the seed and the text.
        assertEquals(sealed, AESUtil.encrypt(seed, "pass word 1"));
        assertEquals("pass word 1", AESUtil.decrypt(seed, sealed));
        // Adding one character to the seed must yield a different key; the test requires only that
        // the text does not come back, not how decryption fails.
        assertNotEquals("pass word 1", AESUtil.decrypt(seed + "4", sealed));
    }
}
