/*
 * Wraps JCA primitives for AES encryption, SHA-256 and HMAC-SHA256 digests, and AES key
 * generation. encrypt and decrypt delegate to a fresh AesCipher built from a type code and run
 * under one static lock. encryptByGcm and decryptByGcm build an AES/GCM/NoPadding cipher
 * themselves and ignore their type argument. Most failures become return values rather than
 * exceptions, but hMacSha256 and generateRandomBytes throw.
 */
package com.huawei.hiresearch.sensorprosdk.encrypt;

import com.huawei.hiresearch.sensorprosdk.encrypt.cipher.AesCipher;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
    /**
     * Type codes that encrypt and decrypt pass unchanged to the AesCipher constructor.
     */
    public static final int AES_CBC_PKCS5PADDING =1;

    public static final int AES_GCM_NO_PADDING_TYPE = 2;

    private static final String TAG = "EncryptUtil";

    private static final Object lockObject = new Object();


    /**
     * Tag length in bits, so 16 bytes of tag are appended to GCM ciphertext and expected at the
     * end of GCM input.
     */
    private static final int GCM_TAG_LENGTH = 128;

    public static byte[] encrypt(int type, byte[] sourceBytes, byte[] key, byte[] ivBytes) {
        // Both encrypt and decrypt share one lock, so only one AesCipher call runs at a time
        // across all threads.
        synchronized (lockObject) {
            return new AesCipher(type).encrypt(sourceBytes, key, ivBytes);
        }
    }

    /**
     * A new AesCipher is built for every call, so no cipher state carries over between calls; the
     * result on failure is whatever AesCipher returns.
     */
    public static byte[] decrypt(int type, byte[] sourceBytes, byte[] key, byte[] ivBytes) {
        synchronized (lockObject) {
            return new AesCipher(type).decrypt(sourceBytes, key, ivBytes);
        }
    }

    /**
     * The 32-byte SHA-256 digest is cut to its first 16 bytes; any exception is swallowed and
     * turned into a null result.
     */
    public static byte[] sha256FirstHalf(byte[] data) {
        MessageDigest messageDigest;
        byte[] checksum = new byte[16];
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(data);
            byte[] byteBuffer = messageDigest.digest();
            System.arraycopy(byteBuffer, 0, checksum, 0, 16);
            return checksum;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 使用HMAC-SHA256进行消息加密
     *
     * @param key 密钥
     * @param msg 加密内容
     * @return 加密后的内容
     * @throws UnsupportedEncodingException UnsupportedEncodingException
     * @throws NoSuchAlgorithmException     NoSuchAlgorithmException
     * @throws InvalidKeyException          InvalidKeyException
     */
    public static byte[] hMacSha256(byte[] key, byte[] msg)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {
        // Null key or message gives null instead of an exception, so callers must check the
        // result.
        if (key == null || msg == null) {
            return null;
        }
        javax.crypto.SecretKey signingKey = new SecretKeySpec(key, "HMACSHA256");
        Mac sha256Hmac = Mac.getInstance("HmacSHA256");
        sha256Hmac.init(signingKey);
        // The result is always 32 bytes, whatever the message length.
        return sha256Hmac.doFinal(msg);
    }

    /**
     * keysize is in bytes and is multiplied by 8 because KeyGenerator takes bits. The AES
     * generator accepts only 128, 192 or 256 bits, so keysize must be 16, 24 or 32; the encoded
     * key it returns has exactly that many random bytes.
     */
    public static byte[] generateRandomBytes(int keysize) throws NoSuchAlgorithmException {
        SecureRandom SR = new SecureRandom();
        KeyGenerator KG = KeyGenerator.getInstance("AES");
        KG.init(keysize * 8, SR);//size贴合相应加密体制的密钥大小
        SecretKey secretKey = KG.generateKey();
        return secretKey.getEncoded();
    }

    /**
     * type is never read. Null inputs, and any caught failure, return a fresh 16-byte array
     * instead of null or an exception.
     */
    public static byte[] encryptByGcm(int type, byte[] sourceBytes, byte[] key, byte[] ivBytes) {
        byte[] encryptBytes = null;
        LogUtils.info(TAG, "encryptByGcm()");
        if (sourceBytes == null || key == null || ivBytes == null) {
            return new byte[16];
        }
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        GCMParameterSpec parameterSpec = new GCMParameterSpec(GCM_TAG_LENGTH, ivBytes);
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, parameterSpec);
            // Output is the ciphertext followed by the tag, so a 10-byte plaintext gives 26 bytes.
            encryptBytes = cipher.doFinal(sourceBytes);
            return encryptBytes;
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, "encrypt NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            LogUtils.error(TAG, "encrypt NoSuchPaddingException");
        } catch (InvalidAlgorithmParameterException e) {
            LogUtils.error(TAG, "encrypt InvalidAlgorithmParameterException");
        } catch (InvalidKeyException e) {
            LogUtils.error(TAG, "encrypt InvalidKeyException");
        } catch (BadPaddingException e) {
            LogUtils.error(TAG, "encrypt BadPaddingException");
        } catch (IllegalBlockSizeException e) {
            LogUtils.error(TAG, "encrypt IllegalBlockSizeException");
        } finally {
            // The finally block also runs on success, so this warning is logged on every call that
            // passes the null check.
            LogUtils.warn(TAG, "encrypt finally");
        }
        return new byte[16];
    }

    /**
     * Unlike encryptByGcm, a caught failure here returns null, while null inputs still return a
     * 16-byte array; type is never read.
     */
    public static byte[] decryptByGcm(int type, byte[] sourceBytes, byte[] key, byte[] ivBytes) {
        byte[] decryptBytes = null;
        LogUtils.info(TAG, "decryptByGcm()");

        if (sourceBytes == null || key == null || ivBytes == null) {
            return new byte[16];
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKey secretKey = new SecretKeySpec(key, "AES");
            GCMParameterSpec parameterSpec = new GCMParameterSpec(GCM_TAG_LENGTH, ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, parameterSpec);
            // doFinal checks the trailing 16-byte tag before returning anything, so the plaintext
            // is the input length minus 16, and input shorter than the tag fails.
            decryptBytes = cipher.doFinal(sourceBytes);
            return decryptBytes;
        } catch (InvalidKeyException e) {
            LogUtils.error(TAG, "decrypt InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            LogUtils.error(TAG, "decrypt InvalidAlgorithmParameterException");
        } catch (AEADBadTagException e) {
            LogUtils.error(TAG, "decrypt AEADBadTagException");
            // A tag mismatch, meaning a wrong key, wrong IV or altered data, returns null.
            return null;
        } catch (BadPaddingException e) {
            LogUtils.error(TAG, "decrypt BadPaddingException");
        } catch (IllegalBlockSizeException e) {
            LogUtils.error(TAG, "decrypt IllegalBlockSizeException");
        } catch (NoSuchAlgorithmException e) {
            LogUtils.error(TAG, "decrypt NoSuchAlgorithmException");
        } catch (NoSuchPaddingException e) {
            LogUtils.error(TAG, "decrypt NoSuchPaddingException");
        } finally {
            LogUtils.warn(TAG, "decrypt finally");
        }
        return null;
    }
}
