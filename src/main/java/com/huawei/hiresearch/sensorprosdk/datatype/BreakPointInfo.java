/*
 * Plain mutable holder of seven file-related values, each getter returning what its setter last
 * stored; nothing checks or links them.
 */
package com.huawei.hiresearch.sensorprosdk.datatype;

public class BreakPointInfo {
    /**
     * The ints start at 0 and the Strings at null until set.
     */
    private int fileNumber;
    private int fileId;
    private String fileName;
    private int fileSize;
    /**
     * Nothing keeps currentOffset within fileSize; any int is accepted, including negatives.
     */
    private int currentOffset;
    private String sinkPath;
    private String sinkName;

    public int getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(int currentOffset) {
        this.currentOffset = currentOffset;
    }

    public String getSinkPath() {
        return sinkPath;
    }

    public void setSinkPath(String sinkPath) {
        this.sinkPath = sinkPath;
    }

    public String getSinkName() {
        return sinkName;
    }

    public void setSinkName(String sinkName) {
        this.sinkName = sinkName;
    }
}
