/*
 * Holds the state of one file pulled from the watch frame by frame. It picks a file name from a
 * type value and hands out successive (offset, length) requests sized by the shared
 * CommonFileParameters. Each frame's bytes are kept in memory or appended to a file under the
 * app's external files directory. setCommonFileParameters and setFileSize must come before
 * nextFrameOffset, which reads both; buildSinkTask, if used, must come before appendBuffer. On
 * error or disconnect, the two finish methods rewind the unfinished frame, close the stream and
 * pass a BreakPointInfo to the callback, so a later task can resume from that offset.
 */
package com.huawei.hiresearch.sensorprosdk.service.commonfile;

import static com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileTransConstant.CUSTOM_FILE_NUMBERS;
import static com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileTransConstant.CUSTOM_INFO_START_INDEX;

import android.text.TextUtils;

import com.huawei.hiresearch.sensorprosdk.SensorProManager;
import com.huawei.hiresearch.sensorprosdk.datatype.BreakPointInfo;
import com.huawei.hiresearch.sensorprosdk.exception.SensorException;
import com.huawei.hiresearch.sensorprosdk.service.callback.ICommonTransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 通用文件传输任务
 *
 */
public class CommonFileInfoTask {
    private final static String TAG = "CommonFileInfoTask";
    /**
     * Resolved once when the class loads, so every task in the process shares one root directory
     * for sink files.
     */
    private final static String LOG_PATH;
    static {
        // The singleton is requested before its context is read in the next line.
        SensorProManager.getInstance();
        LOG_PATH = SensorProManager.getContext().getExternalFilesDir("").getAbsolutePath() + "";
    }
    /**
     * In the shown code this receives only onBreak, from the two finish-with-break methods.
     */
    private ICommonTransferFileCallback callback;
    /**
     * 是否为断点续传
     */
    private boolean isResume = false;
    /**
     * 文件id
     */
    private int fileId;
    /**
     * 文件名称
     */
    private String fileName;
    /**
     * 文件大小
     */
    private int fileSize = 0;
    /**
     * 传输开始时间
     */
    private int beginTime;
    /**
     * 传输结束时间
     */
    private int endTime;
    /**
     * 重试次数
     */
    private int tryTimes = 0;
    /**
     * 当前已传输字节数
     */
    private int currentOffset = 0;
    /**
     * 当前帧长度
     */
    private int currentFrameLenth = 0;
    /**
     * 返回对象
     */
    private byte[] returnBuffer = new byte[] {};
    /**
     * 通用文件传输公参
     */
    private CommonFileParameters commonFileParameters;
    /**
     * 通用文件传输文件类型枚举(这个文件类型和手表侧给的值不一致，是通用文件传输自己重新设定的枚举方便代码管理)
     */
    private CommonFileType fileType;
    /**
     * 文件实际类型值
     */
    private int fileTypeValue;
    /**
     * 是否需要落盘 true 需要 false 不需要
     */
    private boolean needSink = false;
    /**
     * 落盘地址
     */
    private String sinkPath = "/sensor";
    /**
     * 落盘文件名称
     */
    private String sinkFileName = "";
    /**
     * 落盘输出流
     */
    private BufferedOutputStream bufferedOutputStream;

    /**
     * 当前帧数据缓存
     */
    private byte[] packageBuffer = new byte[] {};

    /**
     * 构造方法
     *
     * @param beginTime  开启时间
     * @param endTime    结束时间
     * @param fileName   传输文件的名称
     * @param fileTypeInt 文件类型值
     */
    public CommonFileInfoTask(int beginTime, int endTime, String fileName, int fileTypeInt) {
        // This constructor leaves fileType null and uses the caller's name and type value as
        // given, with no mapping.
        this.fileName = fileName;
        this.fileTypeValue = fileTypeInt;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    /**
     * 构造方法
     *
     * @param fileType 文件类型
     * @param beginTime 开启时间
     * @param endTime   结束时间
     */
    public CommonFileInfoTask(CommonFileType fileType, int beginTime, int endTime) {
        // init sets fileType, fileTypeValue and fileName before the time window is stored.
        init(fileType);
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    /**
     * 构造方法（开始结束时间默认取最近600秒）
     *
     * @param value 通用文件传输文件的枚举值
     */
    public CommonFileInfoTask(int value) {
        // CUSTOM_INFO_START_INDEX is 0x63 (99) and CUSTOM_FILE_NUMBERS is 0x32 (50). So 99 gives
        // collect_file_info.bin, 100 gives collect_data0.bin, and 149 gives collect_data49.bin.
        // Any other value leaves fileName null, and fileType stays null.
        if (value == CUSTOM_INFO_START_INDEX) {
            fileName = "collect_file_info.bin";
        } else if (value > CUSTOM_INFO_START_INDEX && value <= CUSTOM_INFO_START_INDEX + CUSTOM_FILE_NUMBERS) {
            fileName = "collect_data" + (value - CUSTOM_INFO_START_INDEX - 1) + ".bin";
        }
        this.fileTypeValue = value;
        // Time window is in epoch seconds, from 600 seconds ago to now.
        beginTime = (int) (new Date().getTime() / 1000) - 600;
        endTime = (int) (new Date().getTime() / 1000);
    }

    /**
     * 初始化文件内容
     *
     * @param fileType 通用文件传输文件的枚举
     */
    private void init(CommonFileType fileType) {
        this.fileType = fileType;
        this.fileTypeValue = fileType.getValue();
        // The custom-file range is checked before the switch, so any enum whose value falls in
        // 99..149 is named here and never reaches the switch.
        if (fileType.getValue() == CUSTOM_INFO_START_INDEX) {
            fileName = "collect_file_info.bin";
            return;
        }
        if (fileType.getValue() > CUSTOM_INFO_START_INDEX && fileType.getValue() <= CUSTOM_INFO_START_INDEX + CUSTOM_FILE_NUMBERS) {
            fileName = "collect_data" + (fileType.getValue() - CUSTOM_INFO_START_INDEX - 1) + ".bin";
            return;
        }
        // The switch matches on the constant itself, not its number, so constants that share a
        // number can still get different names. Types with no case keep fileName null.
        switch (fileType) {
            case ARTIAL_PPG_FILE:
                fileName = "atrial_data.bin";
                break;
            case ARTIAL_PEEK_FILE:
                fileName = "atrial_rri.bin";
                break;
            case ARTAIL_ALG_SING_FILE:
                fileName = "rri_draw_data.bin";
                break;
            case PREMATURE_FILE:
                fileName = "premature_data.bin";
                break;
            case OSA_RRI_FILE:
                fileName = "osa_rri_data.bin";
                break;
            case OSA_SPO2_FILE:
                fileName = "osa_spo2_info.bin";
                break;
            case COLLECT_INFO_FILE:
                fileName = "collect_file_info.bin";
                break;
            case HR_FILE:
                fileName = "rthr_raw_data.bin";
                break;
            case WATCHGT2_RRI:
                fileName = "collect_rri.bin";
                break;
            case WATCHGT2_HR:
                fileName = "collect_hr.bin";
                break;
            case WATCHGT2_SPO2:
                fileName = "collect_osa.bin";
                break;
            case TEMPERATURE:
                fileName = "temperature_data.bin";
                break;
            case TEMPERATURE_GT3:
                fileName = "temperature.bin";
                break;
            case WEARABLE:
                fileName = "collect_wear.bin";
                break;
            case INTENSITY:
                fileName = "strength_raw_data.bin";
                break;
            case SLEEPSTATE:
                fileName = "sleep_state.bin";
                break;
            case SLEEPDATA:
                fileName = "sleep_data.bin";
                break;
            case RESPIRATION:
                fileName = "respiration.bin";
                break;
            case AUDIO:
                fileName = "audio.bin";
                break;
            case BATTERY:
            case BATTERY_HICHAIN:
                fileName = "battery.bin";
                break;
            case BLOODPRESSURE:
            case BLOODPRESSURE_HICHAIN:
                fileName = "bloodpressure.bin";
                break;
            case STAG:
                fileName = "collect_cur_walk.bin";
                break;
            default:
                break;
        }
    }

    /**
     * 设置落盘任务构建
     * 注：一、创建的落盘路径和落盘文件不会自动进行删除操作
     * 二、如若想重新传输落盘，各位请先行进行删除操作
     */
    public void buildSinkTask() {
        // Setting needSink makes appendBuffer write frames to disk instead of collecting them in
        // returnBuffer. The directory is LOG_PATH + sinkPath + "/", which is LOG_PATH/sensor/ by
        // default.
        needSink = true;
        String rootpath = LOG_PATH + sinkPath + "/";
        File fill = new File(rootpath);
        if (!fill.exists()) {
            fill.mkdirs();
        }
        // setSinkFileName must be called before this to override the default, which is the
        // transfer file name.
        if (TextUtils.isEmpty(sinkFileName)) {
            sinkFileName = fileName;
        }

        // 如果不是断点续传，删除原始文件
        if (!isResume) {
            fill = new File(rootpath + sinkFileName);
            if (fill.exists()) {
                fill.delete();
            }
        }

        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(rootpath + sinkFileName, true));
        } catch (FileNotFoundException e) {
            LogUtils.error(TAG, e.getMessage());
        }
    }

    /**
     * 结束落盘任务
     */
    public void finishSinkTask() {
        // Flush and close are tried separately, so a flush failure still lets close run. The field
        // is not cleared afterwards.
        if (bufferedOutputStream != null) {
            try {
                bufferedOutputStream.flush();
            } catch (IOException ioException) {
                LogUtils.error(TAG, "close output error:" + ioException.getMessage());
            }
            try {
                bufferedOutputStream.close();
            } catch (IOException ioException) {
                LogUtils.error(TAG, "close output error:" + ioException.getMessage());
            }
        }
    }

    /**
     * 异常时结束当前落盘任务
     *
     * @param errorCode 返回错误信息
     */
    public void onErrorFinishSinkTask(int errorCode) {
        // onReset runs first, so the saved offset points at the start of the frame that did not
        // finish and a resume asks for it again.
        onReset();
        // 结束落盘任务
        finishSinkTask();

        // 出现异常时及时保存当前状态
        if (200010 != errorCode) {
            BreakPointInfo breakInfo = new BreakPointInfo();
            breakInfo.setCurrentOffset(currentOffset);
            breakInfo.setFileId(fileId);
            breakInfo.setFileSize(fileSize);
            // fileNumber is the type value minus 99, e.g. 100 (collect_data0.bin) gives 1.
            breakInfo.setFileNumber(fileTypeValue - CUSTOM_INFO_START_INDEX);
            breakInfo.setFileName(fileName);
            breakInfo.setSinkName(sinkFileName);
            breakInfo.setSinkPath(sinkPath);
            if (callback != null) {
                callback.onBreak(breakInfo);
            }
        }
    }

    /**
     * 断连时结束当前落盘任务
     */
    public void onBreakFinishSinkTask() {
        // After the rewind, a break is reported only if at least one whole frame was completed; an
        // offset of 0 means nothing is worth resuming.
        onReset();

        // 结束落盘任务
        finishSinkTask();

        // 断连时及时保存当前状态
        if (currentOffset > 0) {
            BreakPointInfo breakInfo = new BreakPointInfo();
            breakInfo.setCurrentOffset(currentOffset);
            breakInfo.setFileId(fileId);
            breakInfo.setFileSize(fileSize);
            breakInfo.setFileNumber(fileTypeValue - CUSTOM_INFO_START_INDEX);
            breakInfo.setFileName(fileName);
            breakInfo.setSinkName(sinkFileName);
            breakInfo.setSinkPath(sinkPath);
            if (callback != null) {
                callback.onBreak(breakInfo);
            }
        }
    }

    /**
     * 落盘内容写入
     *
     * @param buffer 写入落盘文件的内容
     * @return 当前帧是否已接收完整
     * @throws SensorException 写入落盘文件失败
     */
    public boolean appendBuffer(byte[] buffer) throws SensorException {
        // Pieces build up in packageBuffer until they reach the current frame length set by
        // nextFrameOffset. For a 732-byte frame arriving as three 244-byte pieces, the first two
        // calls return false and the third returns true. The whole accumulated buffer is then
        // written, including any bytes beyond the frame length.
        packageBuffer = concat(packageBuffer, buffer);
        if (packageBuffer.length >= currentFrameLenth) {
            if (needSink) { // 需要落盘
                try {
                    if (bufferedOutputStream != null) {
                        bufferedOutputStream.write(packageBuffer);
                    } else {
                        LogUtils.error(TAG, "write data: stream is null!");
                        // Reached when needSink was set but the stream was never opened, such as
                        // when buildSinkTask's open failed.
                        throw new SensorException("write data error. inner stream is null!");
                    }
                } catch (IOException exception) {
                    LogUtils.error(TAG, "write data:" + exception.getMessage());
                    throw new SensorException("write data exception.");
                }
            } else {
                // In memory mode every completed frame is appended, so returnBuffer grows to the
                // whole file content across calls.
                returnBuffer = concat(returnBuffer, packageBuffer);
            }
            // Cleared only once a frame is complete, so the next frame starts from empty.
            packageBuffer = new byte[] {};
            return true;
        } else {
            return false;
        }
    }

    /**
     * 合并传输的数据帧内容
     *
     * @param byte1 前段数据
     * @param byte2 后段数据
     * @return 合并后的数据
     */
    private byte[] concat(byte[] byte1, byte[] byte2) {
        // A null side returns the other array itself rather than a copy.
        if (byte1 == null) {
            return byte2;
        }
        if (byte2 == null) {
            return byte1;
        }
        byte[] bt3 = new byte[byte1.length + byte2.length];
        System.arraycopy(byte1, 0, bt3, 0, byte1.length);
        System.arraycopy(byte2, 0, bt3, byte1.length, byte2.length);
        return bt3;
    }

    /**
     * 文件读取
     *
     * @return 下一帧的起始偏移和长度，已读完时返回null
     */
    public int[] nextFrameOffset() {
        // Returns null at once when fileSize is still 0, so setFileSize must come first.
        if (currentOffset >= this.fileSize) { // 已经读完
            return null;
        }
        final int[] result = new int[2];
        result[0] = currentOffset;
        // Worked example with fileSize 1000 and max 732: the first call returns [0, 732] and moves
        // the offset to 732. The second returns [732, 268] and moves it to 1000. The third returns
        // null. The offset advances before any data arrives, which onReset relies on.
        if (fileSize - currentOffset > commonFileParameters.getMaxApplyDataSize()) {
            result[1] = commonFileParameters.getMaxApplyDataSize();
            this.currentOffset += commonFileParameters.getMaxApplyDataSize();
            this.currentFrameLenth = commonFileParameters.getMaxApplyDataSize();
        } else {
            result[1] = fileSize - currentOffset;
            this.currentFrameLenth = this.fileSize - this.currentOffset;
            this.currentOffset = this.fileSize;
        }
        return result;
    }

    /**
     * 重置方法
     */
    public void onReset() {
        // Each call subtracts the last frame length again. After the example's final frame the
        // offset goes from 1000 back to 732; a second call would move it to 464.
        this.currentOffset -= currentFrameLenth;
        // Drops any partial frame, so re-requested bytes are not doubled.
        packageBuffer = new byte[] {};
    }

    /**
     * Stays empty when needSink is true, because frames then go to disk instead.
     */
    public byte[] getReturnBuffer() {
        return returnBuffer;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public CommonFileType getFileType() {
        return fileType;
    }

    public void setFileType(CommonFileType fileType) {
        this.fileType = fileType;
    }

    public CommonFileParameters getCommonFileParameters() {
        return commonFileParameters;
    }

    public void setCommonFileParameters(CommonFileParameters commonFileParameters) {
        this.commonFileParameters = commonFileParameters;
    }

    public ICommonTransferFileCallback getCallback() {
        return callback;
    }

    public void setCallback(ICommonTransferFileCallback callback) {
        this.callback = callback;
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

    public int getTryTimes() {
        return tryTimes;
    }

    public void setTryTimes(int tryTimes) {
        this.tryTimes = tryTimes;
    }

    /**
     * This is the value saved into BreakPointInfo and the next starting point for nextFrameOffset.
     */
    public int getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(int currentOffset) {
        this.currentOffset = currentOffset;
    }

    public int getCurrentFrameLenth() {
        return currentFrameLenth;
    }

    /**
     * nextFrameOffset overwrites this value; appendBuffer compares against it to decide when a
     * frame is complete.
     */
    public void setCurrentFrameLenth(int currentFrameLenth) {
        this.currentFrameLenth = currentFrameLenth;
    }

    public boolean isNeedSink() {
        return needSink;
    }

    public void setNeedSink(boolean needSink) {
        this.needSink = needSink;
    }

    public String getSinkPath() {
        return sinkPath;
    }

    public void setSinkPath(String sinkPath) {
        this.sinkPath = sinkPath;
    }

    public int getFileTypeValue() {
        return fileTypeValue;
    }

    public void setFileTypeValue(int fileTypeValue) {
        this.fileTypeValue = fileTypeValue;
    }

    public String getSinkFileName() {
        return sinkFileName;
    }

    public void setSinkFileName(String sinkFileName) {
        this.sinkFileName = sinkFileName;
    }

    public boolean isResume() {
        return isResume;
    }

    /**
     * Only has effect if set before buildSinkTask, which reads it to decide whether to delete the
     * existing sink file.
     */
    public void setResume(boolean resume) {
        isResume = resume;
    }

    /**
     * 通用文件传输文件类型
     */
    public enum CommonFileType {
        /**
         * 默认文件传输
         */
        ARTIAL_PPG_FILE(0x02), ARTIAL_PEEK_FILE(0x03), ARTAIL_ALG_SING_FILE(0x07), PREMATURE_FILE(0x04),
        /**
         * COLLECT_INFO_FILE uses CUSTOM_INFO_START_INDEX (99), so init names it through the
         * custom-range branch.
         */
        OSA_RRI_FILE(0x05), OSA_SPO2_FILE(0x06), COLLECT_INFO_FILE(CUSTOM_INFO_START_INDEX),

        // start:以下为手环手表文件类型
        WATCHGT2_RRI(58), WATCHGT2_HR(59), WATCHGT2_SPO2(60), WEARABLE(61), INTENSITY(62), TEMPERATURE(70),
        /**
         * These numbers become fileTypeValue and are sent as-is. BATTERY and BATTERY_HICHAIN both
         * map to battery.bin, and the two blood-pressure types both map to bloodpressure.bin.
         */
        RESPIRATION(78), TEMPERATURE_GT3(75), SLEEPSTATE(14), SLEEPDATA(15), AUDIO(0x52),BATTERY(0x55),BATTERY_HICHAIN(0x59),BLOODPRESSURE(0x56),STAG(0x56), BLOODPRESSURE_HICHAIN(0x5A),
        // end。

        HR_FILE(200);

        /**
         * The number compared against the custom-file range in init and stored as fileTypeValue.
         */
        private final int value;

        /**
         * 构造函数
         *
         * @param value 枚举值
         */
        CommonFileType(int value) {
            this.value = value;
        }

        /**
         * 返回枚举的value值
         *
         * @return 枚举值
         */
        public int getValue() {
            return value;
        }
    }
}
