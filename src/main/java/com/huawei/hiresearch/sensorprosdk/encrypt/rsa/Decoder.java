/*
 * An empty interface that declares no methods at all.
 */
package com.huawei.hiresearch.sensorprosdk.encrypt.rsa;

public interface Decoder {
}
