package com.huawei.hiresearch.sensorprosdk.service.commonfile;

/**
 * 通用文件传输公参
 *
 */
public class CommonFileParameters {
    /**
     * 文件id
     */
    private int fileId;
    /**
     * 超时退出时间
     */
    private int deviceWaitTimeout = 0;
    /**
     * 文件传输单元大小
     */
    private int transferUnitSize = 244;
    /**
     * 请求数据的最大数量
     */
    private int maxApplyDataSize = 732;
    /**
     * 通用文件传输加解密标志
     */
    private int transferEncrptStatus;

    /**
     * 默认构造函数
     */
    public CommonFileParameters() {
    }

    /**
     * 文件id
     *
     * @return int
     */
    public int getFileId() {
        return fileId;
    }

    /**
     * 文件id
     *
     * @param fileId 文件id
     */
    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    /**
     * get deviceWaitTimeout
     *
     * @return int
     */
    public int getDeviceWaitTimeout() {
        return deviceWaitTimeout;
    }

    /**
     * set deviceWaitTimeout
     *
     * @param deviceWaitTimeout deviceWaitTimeout
     */
    public void setDeviceWaitTimeout(int deviceWaitTimeout) {
        this.deviceWaitTimeout = deviceWaitTimeout;
    }

    /**
     * transferUnitSize
     *
     * @return transferUnitSize
     */
    public int getTransferUnitSize() {
        return transferUnitSize;
    }

    /**
     * transferUnitSize
     *
     * @param transferUnitSize transferUnitSize
     */
    public void setTransferUnitSize(int transferUnitSize) {
        this.transferUnitSize = transferUnitSize;
    }

    /**
     * max apply data size
     *
     * @return maxApplyDataSize
     */
    public int getMaxApplyDataSize() {
        // Defaults until set: 244-byte transfer units and 732 bytes per request, so one request
        // spans three units. nextFrameOffset in CommonFileInfoTask splits a file into requests of
        // this size, e.g. 2000 bytes gives 732, 732, then 536.
        return maxApplyDataSize;
    }

    /**
     * max apply data size
     *
     * @param maxApplyDataSize maxApplyDataSize
     */
    public void setMaxApplyDataSize(int maxApplyDataSize) {
        // Must be positive: with 0, nextFrameOffset returns the same zero-length frame each time
        // and never reaches the end of the file.
        this.maxApplyDataSize = maxApplyDataSize;
    }

    /**
     * 获取通用文件传输加解密标志
     *
     * @return int
     */
    public int getTransferEncrptStatus() {
        return transferEncrptStatus;
    }

    /**
     * 设置通用文件传输加解密标志
     *
     * @param transferEncrptStatus 通用文件传输加解密标志
     */
    public void setTransferEncrptStatus(int transferEncrptStatus) {
        this.transferEncrptStatus = transferEncrptStatus;
    }
    @Override
    public String toString() {
        return "CommonFileParameters{" + "fileId=" + fileId + ", deviceWaitTimeout=" + deviceWaitTimeout
                + ", transferUnitSize=" + transferUnitSize + ", maxApplyDataSize=" + maxApplyDataSize + ", transferEncrptStatus=" + transferEncrptStatus + '}';
    }
}
