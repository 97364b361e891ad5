/*
 * Encrypts and decrypts text, with the backend chosen by the platform version. On Android 6.0 and
 * later it uses an AES/CBC/PKCS7 key held in the Android Keystore under the app's package name.
 * The output string is the Base64 IV followed directly by the Base64 ciphertext. Older versions
 * hand the work to WhiteBoxManager and only Base64-encode or decode its bytes. The key is created
 * or loaded on first use and cached for the process, and each failure is logged and yields null.
 */
package com.huawei.hiresearch.sensorprosdk.utils;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.huawei.hiresearch.sensorprosdk.SensorApplication;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon.whitebox.WhiteBoxManager;
import com.huawei.hiresearch.sensorprosdk.encrypt.rsa.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Android Keystore encrypt and decrypt utils
 */
public class KeyStoreUtils {
    /**
     * Flag will be true if device version is great than or equal to Android 6.0
     */
    public static final boolean IS_USE_ANDROID_STORE_FEATURES = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    private static final String TAG = "KeyStoreUtils";

    /**
     * Must match the block mode and padding the key was generated with in getSecretKeyInternal, or
     * the Keystore rejects cipher init.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS7Padding";

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private static final WhiteBoxManager WHITE_BOX = WhiteBoxManager.getInstance();

    /**
     * Volatile so the unlocked first check in getSecretKey sees a fully published key; stays null
     * until a lookup succeeds.
     */
    private static volatile SecretKey sSecretKey;

    private static final Object LOCK = new Object();

    /**
     * Base64 length of a 16-byte AES IV (six 4-character groups); decrypt takes this many leading
     * characters as the IV.
     */
    private static final int LENGTH = 24;

    private KeyStoreUtils() {

    }

    /**
     * encrypt
     *
     * @param text encrypt text
     * @return Base64 encrypt bytes
     */
    public static String encrypt(String text) {
        if (!IS_USE_ANDROID_STORE_FEATURES) {
            // Older platforms pass the string straight to the white box; newer ones encode it as
            // UTF-8 and share the byte path.
            return Base64.encodeBase64String(WHITE_BOX.encrypt(text));
        }
        return encrypt(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * encrypt
     * @param plainTextBytes 需要加密的文本byte
     * @return 加密后字节
     */
    public static String encrypt(byte[] plainTextBytes) {
        if (plainTextBytes == null) {
            return null;
        }
        if (!IS_USE_ANDROID_STORE_FEATURES) {
            return Base64.encodeBase64String(WHITE_BOX.encrypt(new String(plainTextBytes, StandardCharsets.UTF_8)));
        }
        SecretKey secretKey = getSecretKey();
        if (secretKey == null) {
            LogUtils.warn(TAG, "encrypt:secretKey is null");
            return null;
        }
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is passed, so the provider generates a fresh one per call; it is read back and
            // prefixed so decrypt can rebuild the cipher.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] iv = cipher.getIV();
            byte[] encrypted = cipher.doFinal(plainTextBytes);
            // The two Base64 parts need no separator because the IV part has the fixed LENGTH
            // characters.
            String value = Base64.encodeBase64String(iv).concat(Base64.encodeBase64String(encrypted));
            LogUtils.info(TAG, "encrypt:" + value.length() + ", " + value);
            return value;
        } catch (ProviderException e) {
            LogUtils.error(TAG, "encrypt ProviderException");
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException
                | IllegalBlockSizeException e) {
            LogUtils.error(TAG, "encrypt " + e.getClass().getSimpleName());
        } catch (Exception e) {
            LogUtils.error(TAG, "encrypt Exception");
        }
        // Reached only after a caught exception; every failure path returns null rather than
        // throwing.
        return null;
    }

    /**
     * decrypt
     *
     * @param encryptBase64Text encrypt Base64 text
     * @return bytes
     */
    public static byte[] decrypt(String encryptBase64Text) {
        if (!IS_USE_ANDROID_STORE_FEATURES) {
            // On older platforms the decoded bytes go to the white box without the length check
            // below.
            return WHITE_BOX.decrypt(Base64.decodeBase64(encryptBase64Text));
        }
        // Input of LENGTH characters or fewer holds at most an IV and no ciphertext, so it is
        // rejected before the key is fetched.
        if(encryptBase64Text == null || encryptBase64Text.length() == 0 || encryptBase64Text.length() <= LENGTH) {
            LogUtils.warn(TAG, "decrypt:encryptText is invalid");
            return null;
        }
        SecretKey secretKey = getSecretKey();
        if (secretKey == null) {
            LogUtils.warn(TAG, "decrypt:secretKey is null");
            return null;
        }
        Cipher cipher;
        try {
            // Splits the encrypt format: the first 24 characters decode to the IV and the rest to
            // the ciphertext. A wrong key or altered text typically fails in doFinal with
            // BadPaddingException and ends in null.
            String iv = encryptBase64Text.substring(0, LENGTH);
            String encrypted = encryptBase64Text.substring(LENGTH);
            byte[] ivByte = Base64.decodeBase64(iv);
            byte[] encryptedByte = Base64.decodeBase64(encrypted);
            cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(ivByte));
            return cipher.doFinal(encryptedByte);
        } catch (ProviderException e) {
            LogUtils.error(TAG, "decrypt ProviderException");
        } catch (NoSuchAlgorithmException | InvalidKeyException | InvalidAlgorithmParameterException
                | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
            LogUtils.error(TAG, "decrypt " + e.getClass().getSimpleName());
        } catch (Exception e) {
            LogUtils.error(TAG, "decrypt Exception");
        }
        return null;
    }

    /**
     * Double-checked locking: the fast path skips the lock once a key is cached, and the second
     * check stops two threads from both creating one. A null result is not cached, so later calls
     * retry.
     */
    private static SecretKey getSecretKey() {
        if (sSecretKey != null) {
            return sSecretKey;
        }
        synchronized (LOCK) {
            if (sSecretKey != null) {
                return sSecretKey;
            }
            sSecretKey = getSecretKeyInternal();
        }
        return sSecretKey;
    }

    /**
     * When the package-name alias is absent, generateKey creates an AES key inside the Keystore
     * under that alias, so later runs find and reuse it. When the alias is present, the stored
     * entry must be a SecretKey.
     */
    private static SecretKey getSecretKeyInternal() {
        SecretKey secretKey = null;

        KeyStore keyStore = getKeyStore();
        if (keyStore == null) {
            LogUtils.warn(TAG, "getSecretKeyInternal:keyStore is null");
            return null;
        }
        String packageName = SensorApplication.getContext().getPackageName();
        try {
            if (!keyStore.containsAlias(packageName)) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
                KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(packageName,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build();
                keyGenerator.init(keyGenParameterSpec);
                secretKey = keyGenerator.generateKey();
                LogUtils.info(TAG, "getSecretKeyInternal: from KeyGenerator ");
                return secretKey;
            } else {
                // Android Keystore entries take no password, hence null.
                Key key = keyStore.getKey(packageName, null);
                if (!(key instanceof SecretKey)) {
                    LogUtils.warn(TAG, "getSecretKeyInternal not instance of SecretKey");
                    return null;
                }
                secretKey = (SecretKey) key;
            }
            LogUtils.info(TAG, "getSecretKeyInternal: from keyStore ");
        } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException
                | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            LogUtils.error(TAG, "getSecretKeyInternal " + e.getClass().getSimpleName());
        }
        return secretKey;
    }

    private static KeyStore getKeyStore() {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // A KeyStore must be loaded before use, and the Android Keystore accepts a null
            // parameter. Failure returns null, which callers treat as no key.
            keyStore.load(null);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            LogUtils.error(TAG, "getKeyStore " + e.getClass().getSimpleName());
            return null;
        }
        return keyStore;
    }
}
