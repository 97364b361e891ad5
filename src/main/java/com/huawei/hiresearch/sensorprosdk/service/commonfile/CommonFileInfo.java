/*
 * Plain holder for a file's name, type, id and size, filled through setters after construction.
 * Nothing is validated, so any int, negative included, is stored as given; numbers start at 0 and
 * the name at null.
 */
package com.huawei.hiresearch.sensorprosdk.service.commonfile;

public class CommonFileInfo {
    private String fileName;
    private int fileType;
    private int fileId;
    private int fileSize;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}
