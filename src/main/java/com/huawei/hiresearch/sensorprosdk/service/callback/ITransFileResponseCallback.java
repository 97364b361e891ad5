package com.huawei.hiresearch.sensorprosdk.service.callback;

/**
 * 传输文件回调.
 *
 */
public interface ITransFileResponseCallback<T> {
    /**
     * 文件传输结果回调
     *
     * @param errorCode        错误码
     * @param fileContentRange 文件内容
     */
    void onResponse(int errorCode, T fileContentRange);

    /**
     * 文件传输过程进度回调
     *
     * @param currentFileProcess 当前文件传输大小
     * @param fileSize           总大小
     */
    void onProgress(int currentFileProcess, int fileSize);
}
