/*
 * A Decoder that works on byte arrays and reports failure with a DecoderException.
 */
package com.huawei.hiresearch.sensorprosdk.encrypt.rsa;

public interface BinaryDecoder extends Decoder {

    byte[] decode(byte[] pArray) throws DecoderException;
}
