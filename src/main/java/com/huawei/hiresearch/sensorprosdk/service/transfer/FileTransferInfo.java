/*
 * Describes one file-transfer request: the file type, the time window, and three command parameter
 * codes derived from the type. The constructors call init, which maps each FileType to a
 * parameterType, startTimeType and endTimeType triple. Setters can override that triple
 * afterwards. isSinkInFile decides whether received data goes to a file: always for type value 0,
 * otherwise only when isSaveFile is set. The filter list, resend count and path are plain holders
 * for the transfer code.
 */
package com.huawei.hiresearch.sensorprosdk.service.transfer;

import java.util.ArrayList;
import java.util.List;

/**
 * 传文件信息
 *
 */
public class FileTransferInfo {

    /**
     * getFileType returns the value passed to each constant's constructor, not its ordinal, and
     * the two differ. For example, OLD_RRIFILE is declared after RRIFILE yet has value 3 against
     * 38, so ordinal() must not stand in for the value.
     */
    public enum FileType {

        LOG(0),
        SLEEPFILE(1),
        ATRIAL_RRI(5),
        ATRIAL_PPG(6),
        RRIFILE(38),
        OLD_RRIFILE(3),
        OSARaw(9),
        HRFILE(10),
        WEAR(33),
        INTENSITY(34),
        SEDENTARY(52),  //久坐文件
        TEMPERATURE(50),
        RESPIRATION(53),
        GPS(57);

        private final int value;

        private FileType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /*传输title支持类型筛选*/
    private List<String> filterNameList = new ArrayList<>();

    //传输文件类型
    private FileType fileType;

    //用于控制下发指令参数类型
    private int parameterType;

    //起始时间类型
    private int startTimeType;

    //结束时间类型
    private int endTimeType;

    //起始时间
    private int beginTime;

    //结束时间
    private int endTime;

    //默认最多发送次数1次
    private int reSendTimes = 1;

    //文件地址
    private String filePath;

    //是否保存文件
    private boolean isSaveFile = false;

    /**
     * Worked cases: LOG (value 0) gives true whatever isSaveFile is; SLEEPFILE with isSaveFile
     * false gives false. A fileType set to null through setFileType makes this throw
     * NullPointerException.
     */
    public boolean isSinkInFile() {
        if (fileType.value == 0 || isSaveFile) {
            return true;
        } else {
            return false;
        }
    }

    public List<String> getFilterNameList() {
        return filterNameList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through
     * getFilterNameList.
     */
    public void setFilterNameList(List<String> filterNameList) {
        this.filterNameList = filterNameList;
    }

    /**
     * With this constructor beginTime and endTime stay at their int default of 0.
     */
    public FileTransferInfo(FileType fileType) {
        init(fileType);
    }

    public FileTransferInfo(FileType fileType, int beginTime, int endTime) {
        init(fileType);
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    /**
     * The switch on a null fileType would throw NullPointerException.
     */
    private void init(FileType fileType) {
        this.fileType = fileType;
        /*fileType类型对应ParameterType、StartTimeType、endTimeType*/
        switch (fileType) {
            case WEAR:
                parameterType = 33;
                startTimeType = 34;
                endTimeType = 35;
                break;
            case INTENSITY:
                parameterType = 36;
                startTimeType = 37;
                endTimeType = 38;
                break;
            case SLEEPFILE:
                parameterType = 3;
                startTimeType = 4;
                endTimeType = 5;
                break;
            // Fall-through groups share one triple: OLD_RRIFILE and ATRIAL_RRI both use 15, 16 and
            // 17, and TEMPERATURE, RESPIRATION and GPS below all use 64, 65 and 66.
            case OLD_RRIFILE:
            case ATRIAL_RRI:
                parameterType = 15;
                startTimeType = 16;
                endTimeType = 17;
                break;
            case ATRIAL_PPG:
                parameterType = 18;
                startTimeType = 19;
                endTimeType = 20;
                break;
            case OSARaw:
                parameterType = 21;
                startTimeType = 22;
                endTimeType = 23;
                break;
            case HRFILE:
                parameterType = 24;
                startTimeType = 25;
                endTimeType = 26;
                break;
            case TEMPERATURE:
            case RESPIRATION:
            case GPS:
                parameterType = 64;
                startTimeType = 65;
                endTimeType = 66;
                break;
            case RRIFILE:
                parameterType = 61;
                startTimeType = 62;
                endTimeType = 63;
                break;
            case SEDENTARY:
                parameterType = 67;
                startTimeType = 68;
                endTimeType = 69;
                break;
            // LOG is the only constant that reaches here, leaving all three codes at 0.
            default:
                break;
        }
    }

    /**
     * Returns the enum's own value; for example, RRIFILE gives 38.
     */
    public int getFileType() {
        return fileType.value;
    }

    public int getParameterType() {
        return parameterType;
    }

    public int getStartTimeType() {
        return startTimeType;
    }

    public int getEndTimeType() {
        return endTimeType;
    }

    /**
     * Does not rerun init, so the three parameter codes still belong to the previous type unless
     * they are set separately.
     */
    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public void setParameterType(int parameterType) {
        this.parameterType = parameterType;
    }

    public void setStartTimeType(int startTimeType) {
        this.startTimeType = startTimeType;
    }

    public void setEndTimeType(int endTimeType) {
        this.endTimeType = endTimeType;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Starts at 1 unless setReSendTimes changes it.
     */
    public int getReSendTimes() {
        return reSendTimes;
    }

    public void setReSendTimes(int reSendTimes) {
        this.reSendTimes = reSendTimes;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isSaveFile() {
        return isSaveFile;
    }

    public void setSaveFile(boolean saveFile) {
        isSaveFile = saveFile;
    }
}
