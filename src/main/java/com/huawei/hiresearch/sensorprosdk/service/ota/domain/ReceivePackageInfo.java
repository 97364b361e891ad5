/*
 * Carries two long sizes, a valid package size and a received file size, with no checks or logic
 * beyond getters and setters.
 */
package com.huawei.hiresearch.sensorprosdk.service.ota.domain;

public class ReceivePackageInfo {
    private long packageValidSize;

    private long receivedFileSize;

    public long getPackageValidSize() {
        return packageValidSize;
    }

    public void setPackageValidSize(long packageValidSize) {
        this.packageValidSize = packageValidSize;
    }

    public long getReceivedFileSize() {
        return receivedFileSize;
    }

    public void setReceivedFileSize(long receivedFileSize) {
        this.receivedFileSize = receivedFileSize;
    }
}
