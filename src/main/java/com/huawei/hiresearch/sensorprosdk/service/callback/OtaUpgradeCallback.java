package com.huawei.hiresearch.sensorprosdk.service.callback;

import com.huawei.hiresearch.sensorprosdk.service.ota.domain.ReceivePackageInfo;

/**
 * ota升级回调.
 *
 */

public interface OtaUpgradeCallback {
    /**
     * 升级成功回调
     */
    void onSuccess();

    /**
     * 升级失败回调
     *
     * @param errorCode 错误码
     */
    void onError(int errorCode);

    /**
     * 升级过程进度回调
     *
     * @param receivePackageInfo 升级数据包信息
     */
    void onProgress(ReceivePackageInfo receivePackageInfo);
}
