/*
 * Runs one AES encryption or decryption per call, creating and initialising a new Cipher each
 * time, so one instance can serve many calls.
 */
package com.huawei.hiresearch.sensorprosdk.encrypt.cipher;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES with type 1 (CBC, PKCS5 padding) or 2 (GCM, 128-bit tag). Failures give null. */
public class AesCipher {
    private final int type;

    public AesCipher(int type) {
        this.type = type;
    }

    public byte[] encrypt(byte[] source, byte[] key, byte[] iv) {
        return doFinal(Cipher.ENCRYPT_MODE, source, key, iv);
    }

    public byte[] decrypt(byte[] source, byte[] key, byte[] iv) {
        return doFinal(Cipher.DECRYPT_MODE, source, key, iv);
    }

    private byte[] doFinal(int mode, byte[] source, byte[] key, byte[] iv) {
        try {
            Cipher cipher;
            // Only type 2 selects GCM; every other value, not just 1, uses CBC. For GCM the iv is
            // the nonce, and the tag is appended to encrypted output.
            if (type == 2) {
                cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
            } else {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            }
            return cipher.doFinal(source);
        } catch (Exception e) {
            return null;
        }
    }
}
