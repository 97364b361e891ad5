package com.huawei.hiresearch.sensorprosdk.service.callback;

import com.huawei.hiresearch.sensorprosdk.datatype.BreakPointInfo;

/**
 * 手表通用文件传输回调
 *
 */
public interface ICommonTransferFileCallback {
    /**
     * 文件传输结果回调
     *
     * @param errorCode        错误码
     * @param fileContentRange 文件内容
     */
    void onResponse(int errorCode, byte[] fileContentRange);

    /**
     * 文件传输过程进度回调
     *
     * @param fileID             文件类型
     * @param currentFileProcess 当前文件传输大小
     * @param fileSize           总大小
     */
    void onProgress(int fileID, int currentFileProcess, int fileSize);

    /**
     * 文件传输断开数据信息
     *
     * @param breakInfo 断开时存储的参数信息
     */
    default void onBreak(BreakPointInfo breakInfo) {
    }
}
