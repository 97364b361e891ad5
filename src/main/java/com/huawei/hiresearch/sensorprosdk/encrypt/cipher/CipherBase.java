/*
 * Abstract base for ciphers that encrypt and decrypt bytes using a key and IV.
 */
package com.huawei.hiresearch.sensorprosdk.encrypt.cipher;

public abstract class CipherBase {
    public abstract byte[] encrypt(byte[] data, byte[] key, byte[] iv);

    public abstract byte[] decrypt(byte[] data, byte[] key, byte[] iv);

}
