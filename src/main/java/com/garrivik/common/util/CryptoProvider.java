package com.garrivik.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Gives a SHA1PRNG whose output depends only on the seed set before the first bytes are drawn,
 * so AESUtil makes the same key from the same seed on any Java platform.
 */
public class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", 1.0, "SHA1PRNG seeded key derivation");
        put("SecureRandom.SHA1PRNG", SeededSHA1PRNG.class.getName());
    }

    public static final class SeededSHA1PRNG extends SecureRandomSpi {
        private final MessageDigest digest;
        private byte[] state = new byte[0];
        private long counter;
        private byte[] block = new byte[0];
        private int used;

        public SeededSHA1PRNG() throws NoSuchAlgorithmException {
            digest = MessageDigest.getInstance("SHA-1");
        }

        @Override
        protected void engineSetSeed(byte[] seed) {
            // The state is the digest of the earlier state and the seed; drawing starts anew from it.
            digest.update(state);
            state = digest.digest(seed);
            counter = 0;
            used = block.length;
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            for (int i = 0; i < bytes.length; i++) {
                if (used == block.length) {
                    // Each block is the digest of the state and a counter.
                    digest.update(state);
                    for (int shift = 56; shift >= 0; shift -= 8) {
                        digest.update((byte) (counter >>> shift));
                    }
                    counter++;
                    block = digest.digest();
                    used = 0;
                }
                bytes[i] = block[used++];
            }
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return new SecureRandom().generateSeed(numBytes);
        }
    }
}
