package com.huawei.hiresearch.sensorprosdk.utils.tlv;

/** Unchecked: some callers catch it around code that may not throw it. */
public class TLVException extends RuntimeException {
}
