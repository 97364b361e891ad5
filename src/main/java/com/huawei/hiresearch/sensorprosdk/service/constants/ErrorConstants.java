/*
 * Defines numeric result codes as constants: a band around 10000 for maintenance results, 200000
 * and 500000 bands for collection and parsing errors, and a plain 0/1 success and failure pair.
 */
package com.huawei.hiresearch.sensorprosdk.service.constants;

public class ErrorConstants {

    // 成功返回码
    public static final int ERROR_CODE_MAINT_SUCCESS = 10000;
    // 失败返回码
    public static final int ERROR_CODE_MAINT_FAILURE = 10001;

    // 维测错误码
    // 文件无应答
    public static final int ERROR_CODE_FILE_NO_RESPONSE = 10002;
    // 手表应答超时
    public static final int ERROR_CODE_TIMEOUT = 10003;
    // 采集字节为空
    public static final int ERROR_CODE_NO_DATE = 200011;
    // 通道无数据
    public static final int ERROR_CODE_SINK = 200010;
    // 采集时防重复
    public static final int ERROR_CODE_PROGRESS = 20101;
    // 采集断开
    public static final int ERROR_CODE_BREAK = 200011;
    // 解析报错
    public static final int ANALYSIS_ERROR = 500001;
    // 心房单独测量已经开启
    public static final int ATRIAL_SINGLE_IS_RUNNING = 500002;
    // 设备未认证
    public static final int ERROR_CODE_011C = 500003;

    /**
     * 错误码.
     */
    public static final int SUCCESS = 0;
    /**
     * FAILURE is 1, distinct from the 10001 maintenance failure code.
     */
    public static final int FAILURE = 1;
    public static final int ERROR_CODE_NUMBER_OK = 100000;


    public static final int UNKNOWN_ERROR = 201000;


    /**
     * ERR_SUCCESS has the same value as ERROR_CODE_NUMBER_OK, and each ERR_ code is paired with
     * the _INFO string that follows it.
     */
    public static final int ERR_SUCCESS = 100000;
    public static final String ERR_SUCCESS_INFO = "SUCCESS";
    public static final int ERR_NONE = 100001;
    public static final String ERR_NONE_INFO = "UNKNOWN_ERROR";
}
