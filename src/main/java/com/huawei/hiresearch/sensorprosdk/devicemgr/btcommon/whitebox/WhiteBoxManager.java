/*
 * encrypt puts a random 12-byte IV before the AES-GCM output, and decrypt splits that same layout
 * apart again; both derive the key on each call from the app's package name.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon.whitebox;

import com.huawei.hiresearch.sensorprosdk.SensorApplication;
import com.huawei.hiresearch.sensorprosdk.encrypt.EncryptUtil;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

/** Key-store fallback before Android 6: AES-GCM under a key derived from the app, IV first. */
public class WhiteBoxManager {
    private static final int IV_LENGTH = 12;

    private static final WhiteBoxManager INSTANCE = new WhiteBoxManager();

    public static WhiteBoxManager getInstance() {
        return INSTANCE;
    }

    private byte[] key() {
        // Without an application context a fixed seed is used, so data sealed with and without a
        // context cannot open each other.
        String seed = SensorApplication.getContext() == null ? "sensorpro" : SensorApplication.getContext().getPackageName();
        return EncryptUtil.sha256FirstHalf(seed.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] encrypt(String text) {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV for every message; GCM needs it unique for each message under one key.
        new SecureRandom().nextBytes(iv);
        byte[] cipher = EncryptUtil.encrypt(EncryptUtil.AES_GCM_NO_PADDING_TYPE, text.getBytes(StandardCharsets.UTF_8), key(), iv);
        // On failure the result is an empty array, never null.
        if (cipher == null) {
            return new byte[0];
        }
        // copyOf leaves room after the IV, then the ciphertext fills from offset 12, so 20 cipher
        // bytes give a 32-byte result.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + cipher.length);
        System.arraycopy(cipher, 0, out, IV_LENGTH, cipher.length);
        return out;
    }

    public byte[] decrypt(byte[] data) {
        // Twelve bytes or fewer cannot hold both IV and ciphertext, so the result is an empty
        // array, as it is for a failed decrypt.
        if (data == null || data.length <= IV_LENGTH) {
            return new byte[0];
        }
        byte[] plain = EncryptUtil.decrypt(EncryptUtil.AES_GCM_NO_PADDING_TYPE, Arrays.copyOfRange(data, IV_LENGTH, data.length),
            key(), Arrays.copyOf(data, IV_LENGTH));
        return plain == null ? new byte[0] : plain;
    }
}
