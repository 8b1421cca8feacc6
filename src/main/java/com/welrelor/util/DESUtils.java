/*
 * Provides symmetric DES encryption for byte arrays in ECB mode without padding. A static
 * initializer builds one SecretKey at class load from the fixed byte array, and encrypt and
 * decrypt share it. encrypt fills the input with trailing zero bytes up to a multiple of 8.
 * decrypt does not strip that fill, so callers get the padded length back. If the key cannot be
 * built, securekey stays null and cipher.init fails on every later call.
 */
package com.welrelor.util;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DESUtils {

    static final String AL_DES = "DES";
    /**
     * ECB with NoPadding, so the cipher accepts only inputs whose length is a multiple of the
     * 8-byte DES block.
     */
    static final String AL_MODE = "DES/ECB/NoPadding";
    //GBK编码
    public final static Charset GBK = Charset.forName("GBK");
    
    static final Logger log = LoggerFactory.getLogger("INTERFACE");

    /**
     * 默认密码
     */
    public static final byte[] password = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Built once by the static block and shared by every call. It stays null if key generation
     * throws.
     */
    static SecretKey securekey;

    static {
        try {
            final DESKeySpec dks = new DESKeySpec(password);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(AL_DES);
            securekey = keyFactory.generateSecret(dks);
        } catch (Exception e) {
            LoggerUtils.ERROR.error("无法使用DES，创建DesKey失败！");
        }
    }


    /**
     * DES加密，数据末尾补零到8字节的整数倍
     *
     * @param src      数据
     * @param password 未使用
     * @return 加密后的数据
     * @throws Exception
     */
    public static byte[] encrypt(byte[] src, String password) throws Exception {
        SecureRandom random = new SecureRandom();

        // The outer % 8 turns a full block into zero fill. For 13 bytes: 13 % 8 = 5, and (8 - 5) %
        // 8 = 3, giving 16 bytes. For 16 bytes: (8 - 0) % 8 = 0, so no copy is made.
        int fillingLength = (8 - src.length % 8) % 8;
        if (fillingLength > 0) {
            // The new array's extra slots are already zero, so the copy alone supplies the
            // padding.
            byte[] newdata = new byte[src.length + fillingLength];
            System.arraycopy(src, 0, newdata, 0, src.length);
            src = newdata;
        }
        Cipher cipher = Cipher.getInstance(AL_MODE);
        cipher.init(Cipher.ENCRYPT_MODE, securekey, random);
        return cipher.doFinal(src);

    }

    /**
     * DES解密
     *
     * @param src      数据
     * @param password 未使用
     * @return 解密后的数据
     * @throws Exception
     */
    public static byte[] decrypt(byte[] src, String password) throws Exception {

        SecureRandom random = new SecureRandom();

        // The input is not padded here. A length that is not a multiple of 8 makes doFinal throw,
        // and zero fill added by encrypt stays in the output.
        Cipher cipher = Cipher.getInstance(AL_MODE);
        cipher.init(Cipher.DECRYPT_MODE, securekey, random);
        return cipher.doFinal(src);

    }
}
