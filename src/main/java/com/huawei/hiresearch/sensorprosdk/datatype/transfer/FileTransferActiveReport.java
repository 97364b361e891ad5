/*
 * Pairs an index with value bytes; unlike CommonFileTransferActiveReport it has no file ID or
 * offset, and the array is kept by reference.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.transfer;

public class FileTransferActiveReport {
    private int index;
    private byte[] value;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
