/*
 * Carries the path and name, the size and the CRC of one maintenance log file. Every getter and
 * every setter passes its value through ResultUtils.commonFunc, so a value stored by a setter and
 * then read back has gone through that call twice.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.transfer;

import com.huawei.hiresearch.sensorprosdk.utils.ResultUtils;

/**
 * 维测日志文件信息
 */
public class DataMaintFileInformation {
    /**
     * 文件路径和文件名
     */
    private String fileName;

    /**
     * 文件大小
     */
    private long fileSize;

    /**
     * 文件CRC校验
     */
    private long fileCrc;

    /**
     * If setFileName was never called, the field is still null when it is handed to commonFunc
     * here.
     */
    public String getFileName() {
        return ResultUtils.commonFunc(fileName);
    }

    public void setFileName(String fileName) {
        this.fileName = ResultUtils.commonFunc(fileName);
    }

    public long getFileSize() {
        return ResultUtils.commonFunc(fileSize);
    }

    public void setFileSize(long fileSize) {
        this.fileSize = ResultUtils.commonFunc(fileSize);
    }

    public long getFileCrc() {
        return ResultUtils.commonFunc(fileCrc);
    }

    public void setFileCrc(long fileCrc) {
        this.fileCrc = ResultUtils.commonFunc(fileCrc);
    }
}
