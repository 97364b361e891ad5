/*
 * Holds a file ID, an index, a long offset and the value bytes of one transfer report; index can
 * be set but has no getter.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.transfer;

public class CommonFileTransferActiveReport {
    private int fileId;
    private int index;
    private long offset;
    private byte[] value;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * Keeps the passed array, not a copy, and getValue returns that same reference.
     */
    public void setValue(byte[] value) {
        this.value = value;
    }
}
