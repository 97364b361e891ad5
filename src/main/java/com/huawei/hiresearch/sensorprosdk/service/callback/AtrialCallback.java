package com.huawei.hiresearch.sensorprosdk.service.callback;

import com.huawei.hiresearch.sensorprosdk.datatype.atrial.AtrialDataInfo;
import com.study.heart.model.bean.HeartRateAlgResultBean;

import java.util.List;

/**
 * 心电数据回调接口
 *
 */
public interface AtrialCallback {

    /**
     * 手动开启房颤获取数据
     *
     * @param list 房颤原始数据
     */
    void onDataChanged(List<AtrialDataInfo> list);

    /**
     * 开启房颤获取结果
     *
     * @param result 异常结果信息
     */
    void onGetResult(HeartRateAlgResultBean result);

    /**
     * 房颤过程中异常事件通知
     *
     */
    void onSignalUnStable();

    /**
     * 房颤测量
     *
     * @param process 进度
     */
    void onSignalProgressChanged(int process);

    /**
     * 房颤测量中
     *
     */
    void onSignalStable();

    /**
     * 房颤测量错误回调
     *
     * @param errorType 错误类型
     * @param errorStr  错误信息
     */
    void onError(int errorType, String errorStr);

}
