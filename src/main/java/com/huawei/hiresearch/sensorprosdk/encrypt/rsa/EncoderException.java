/*
 * A checked exception with only the implicit default constructor.
 */
package com.huawei.hiresearch.sensorprosdk.encrypt.rsa;

public class EncoderException extends Exception {
}
