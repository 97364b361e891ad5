/*
 * An Encoder that works on byte arrays and reports failure with an EncoderException.
 */
package com.huawei.hiresearch.sensorprosdk.encrypt.rsa;

public interface BinaryEncoder extends Encoder {

    byte[] encode(byte[] pArray) throws EncoderException;
}
