/*
 * Encrypts and decrypts strings with AES in CBC mode. A 128-bit key is derived from a
 * caller-supplied key string by seeding a SHA1PRNG generator that KeyGenerator then draws from.
 * The public encrypt returns Base64 ciphertext and the public decrypt reverses it; both go through
 * getRawKey and a private byte-level overload that sets up the Cipher the same way. A round trip
 * works only when both sides use the same key string and the derivation yields the same bytes for
 * it. generateKey and toHex produce a random hex string that can serve as such a key.
 */
package com.garrivik.common.util;

import android.os.Build;
import android.text.TextUtils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    /**
     * 加密算法/加密模式/填充类型
     */
    private static final String CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding";
    /**
     * AES 是加密方式
     */
    private static final String AES = "AES";
    /**
     * SHA1 PRNG 强随机种子算法
     */
    private static final String SHA1PRNG = "SHA1PRNG";

    /**
     * 生成随机秘钥
     */
    public static String generateKey() {
        try {
            //创建用于生成伪随机数的安全随机数生成器
            SecureRandom localSecureRandom = SecureRandom.getInstance(SHA1PRNG);
            // Twenty random bytes become 40 uppercase hex characters through toHex; if the
            // generator cannot be obtained, null is returned instead of a key.
            byte[] bytes_key = new byte[20];
            //获取随机数
            localSecureRandom.nextBytes(bytes_key);
            String str_key = toHex(bytes_key);
            return str_key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 生产十六进制数
    private static final String HEX = "0123456789ABCDEF";

    /**
     * 生成加密秘钥
     */
    private static byte[] getRawKey(byte[] seed) throws Exception {
        //获取加密算法的秘钥生成器
        KeyGenerator kgen = KeyGenerator.getInstance(AES);
        //创建用于生成伪随机数的安全随机数生成器
        SecureRandom sr = null;
        // 在4.2以上版本中，SecureRandom获取方式发生了改变
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            // The provider is chosen by API level, and the seeded generator must behave the same
            // on the encrypting and decrypting side, or the derived key differs.
            sr = SecureRandom.getInstance(SHA1PRNG, new CryptoProvider());
        } else {
            sr = SecureRandom.getInstance(SHA1PRNG);
        }
        //根据种子指定安全随机数生成器
        sr.setSeed(seed);
        //初始化加密生成器 128位
        kgen.init(128, sr);
        //生成秘钥
        SecretKey skey = kgen.generateKey();
        //获取二进制的秘钥编码形式
        byte[] raw = skey.getEncoded();
        return raw;
    }

    /**
     * 加密
     *
     * @param cleartext 加密内容
     */
    public static String encrypt(String key, String cleartext) {
        // Null or empty input is returned unchanged, so the caller gets the same null or empty
        // string back rather than ciphertext.
        if (TextUtils.isEmpty(cleartext)) {
            return cleartext;
        }
        try {
            // getBytes uses the platform default charset, and decrypt rebuilds the string with the
            // same default, so both ends should share it.
            byte[] result = encrypt(key, cleartext.getBytes());
            return Base64Encoder.encode(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密处理
     */
    private static byte[] encrypt(String seed, byte[] cleartext) throws Exception {
        //获取加密秘钥
        byte[] rawKey = getRawKey(seed.getBytes());
        //获取加密秘钥Key
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, AES);
        //获取Cipher 加密算法实例
        Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
        //初始化加密算法实例
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec,new IvParameterSpec(new byte[cipher.getBlockSize()]));
        //返回加密内容
        return cipher.doFinal(cleartext);
    }

    /**
     * 解密
     *
     * @param encrypted 解密内容
     */
    public static String decrypt(String seed, String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }
        try {
            // Any exception from Base64 decoding or from the cipher is caught below and turns into
            // a null result.
            byte[] result = decrypt(seed, Base64Decoder.decodeToBytes(encrypted));
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密处理
     */
    private static byte[] decrypt(String seed, byte[] encrypted) throws Exception {
        //获取加密秘钥
        byte[] rawKey = getRawKey(seed.getBytes());
        //获取加密秘钥Key
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, AES);
        //获取Cipher 加密算法实例
        Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
        //初始化加密算法实例
        cipher.init(Cipher.DECRYPT_MODE, skeySpec,new IvParameterSpec(new byte[cipher.getBlockSize()]));
        //返回解密内容
        return cipher.doFinal(encrypted);
    }

    /**
     * 转换为 16 进制字符串
     */
    public static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    /**
     * 追加 16 进制字符
     */
    private static void appendHex(StringBuffer sb, byte b) {
        // The high nibble is shifted down and masked so the sign extension of negative bytes is
        // dropped; for 0xA5 (-91), (-91 >> 4) & 0x0f gives 10 and -91 & 0x0f gives 5, written as
        // A5.
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    public static String generateFixKey() {
        return "123";
    }
}
