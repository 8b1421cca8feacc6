package com.garrivik.common.util;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Gives a SHA1PRNG whose output depends only on the seed set before the first bytes are drawn,
 * so AESUtil makes the same key from the same seed every time.
 */
public class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", 1.0, "SHA1PRNG seeded key derivation");
        put("SecureRandom.SHA1PRNG", SeededSHA1PRNG.class.getName());
    }

    public static final class SeededSHA1PRNG extends SecureRandomSpi {
        private final SecureRandom random;

        public SeededSHA1PRNG() throws NoSuchAlgorithmException, NoSuchProviderException {
            // The SUN provider's SHA1PRNG is deterministic when seeded before its first use.
            random = SecureRandom.getInstance("SHA1PRNG", "SUN");
        }

        @Override
        protected void engineSetSeed(byte[] seed) {
            random.setSeed(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            random.nextBytes(bytes);
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return random.generateSeed(numBytes);
        }
    }
}
