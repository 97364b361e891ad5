/*
 * Describes one collected data file and the progress of reading it. It records the sink file path,
 * file count, file name, header, start and end time, length, read position, full flag and read
 * status. Each accessor reads or writes exactly one field, and no field is checked against
 * another. toString prints all eleven fields in declaration order and wraps the string fields in
 * single quotes.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.collectfile;

public class CollectDataInfo {
    private String sinkFilePath;  // 下沉库文件路径

    private int fileNumber;    //文件个数

    private String deviceAddress;  //设备地址

    private String fileName;       //文件名

    private String header;    //文件头

    /**
     * startTime and endTime are separate ints, and nothing here requires start to come before end.
     */
    private int startTime;  //起始时间

    private int endTime;  //截止时间

    private int fileLen;     //文件长度

    /**
     * Nothing here bounds readPosition by fileLen, so the caller must keep it within the file.
     */
    private int readPosition;  //读取位置

    /**
     * This is an int rather than a boolean, so values other than 0 and 1 can be stored and will be
     * returned unchanged.
     */
    private int isFull;        //当前文件是否写满

    /**
     * Read status is an int code; this class neither interprets nor limits it.
     */
    private int fileStatus;  //读文件状态

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getFileLen() {
        return fileLen;
    }

    public void setFileLen(int fileLen) {
        this.fileLen = fileLen;
    }

    public int getReadPosition() {
        return readPosition;
    }

    public void setReadPosition(int readPosition) {
        this.readPosition = readPosition;
    }

    public int getIsFull() {
        return isFull;
    }

    public void setIsFull(int isFull) {
        this.isFull = isFull;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public String getSinkFilePath() {
        return sinkFilePath;
    }

    public void setSinkFilePath(String sinkFilePath) {
        this.sinkFilePath = sinkFilePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    /**
     * Builds the text by string concatenation. A null string field prints as the word null inside
     * the quotes, for example fileName='null'. A zero int prints as 0.
     */
    @Override
    public String toString() {
        return "CollectDataInfo{" +
                "sinkFilePath='" + sinkFilePath + '\'' +
                ", fileNumber=" + fileNumber +
                ", deviceAddress='" + deviceAddress + '\'' +
                ", fileName='" + fileName + '\'' +
                ", header='" + header + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", fileLen=" + fileLen +
                ", readPosition=" + readPosition +
                ", isFull=" + isFull +
                ", fileStatus=" + fileStatus +
                '}';
    }
}
