/*
 * Holds a file offset, a file length and a byte bitmap as plain mutable fields with getters and
 * setters; toString is the only logic, rendering the bitmap as hex.
 */
package com.huawei.hiresearch.sensorprosdk.service.ota.domain;

import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;

public class RecFileInfo {
    private int fileOffset;

    private int fileLength;

    private byte[] fileApplyBitmap;

    public int getFileOffset() {
        return fileOffset;
    }

    public void setFileOffset(int fileOffset) {
        this.fileOffset = fileOffset;
    }

    public int getFileLength() {
        return fileLength;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public byte[] getFileApplyBitmap() {
        return fileApplyBitmap;
    }

    /**
     * The array reference is stored as given, so later changes the caller makes to that array show
     * through getFileApplyBitmap and toString.
     */
    public void setFileApplyBitmap(byte[] fileApplyBitmap) {
        this.fileApplyBitmap = fileApplyBitmap;
    }

    @Override
    public String toString() {
        // Offset and bitmap are read straight from the fields while length goes through its
        // getter; the bitmap is printed with HEXUtils.byteToHex.
        return "fileOffset=" + fileOffset +
                ",fileLength=" + getFileLength() +
                ",fileApplyBitmap=" + HEXUtils.byteToHex(fileApplyBitmap);
    }
}
