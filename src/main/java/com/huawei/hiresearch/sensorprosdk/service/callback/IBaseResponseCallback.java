package com.huawei.hiresearch.sensorprosdk.service.callback;

/**
 * 结果回调接口.
 *
 */
public interface IBaseResponseCallback<T> {
    /**
     * 操作结果回调
     *
     * @param errorCode 错误码
     * @param data      返回参数
     */
    void onResponse(int errorCode, T data);
}
