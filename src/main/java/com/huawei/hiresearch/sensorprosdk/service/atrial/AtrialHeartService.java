/*
 * Singleton service for service id 0x23 that builds atrial-measurement commands as hex strings,
 * sends them through the inherited sendDeviceCommand, and decodes the device's replies in convert.
 * Replies to commands 0x01 to 0x04 go through UnPackageUtils.getResult, and 0x06 replies return
 * their payload after the first four bytes. Unsolicited 0x05 frames are decoded by AtrialUnpackage
 * in dispatchPassiveData and handed to the one registered callback. getAtrialHistory chains three
 * file transfers in a fixed order (peek/RRI, PPG, premature), starting each from the previous
 * one's success callback, and merges the results into one AtrialHistoryInfoClone.
 */
package com.huawei.hiresearch.sensorprosdk.service.atrial;

import com.huawei.hiresearch.sensorprosdk.datatype.atrial.AtrialDataInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.AtrialHistoryInfoClone;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.DeviceMeasureRstBean;
import com.huawei.hiresearch.sensorprosdk.datatype.atrial.PPGSamplePointClone;
import com.huawei.hiresearch.sensorprosdk.devicemgr.dispatch.SensorBaseService;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProAtrialCallback;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProTransFileCallback;
import com.huawei.hiresearch.sensorprosdk.provider.convert.ErrorMsgConvertUtils;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ICommonTransferFileCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileInfoTask;
import com.huawei.hiresearch.sensorprosdk.service.commonfile.CommonFileTransService;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.UnPackageUtils;
import com.huawei.hiresearch.sensorprosdk.utils.atrial.PPGParser;
import com.huawei.hiresearch.sensorprosdk.utils.atrial.RRIParser;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 房颤心率服务
 */
public class AtrialHeartService extends SensorBaseService {
    private static final String TAG = "AtrialHeartService";

    // 服务码
    private static final int SERVICE_ID_RRI_SERVICE = 0x23;

    // 注册锁
    private static Object registerLock = new Object();

    // 相关回调
    private IBaseResponseCallback<List<AtrialDataInfo>> atrialCallback = null;

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls cannot
     * build two instances.
     */
    private static AtrialHeartService instance = null;

    private AtrialHeartService() {
        // Hands the service id 0x23 to SensorBaseService.
        super(SERVICE_ID_RRI_SERVICE);
    }

    public static synchronized AtrialHeartService getInstance() {
        if (instance == null) {
            instance = new AtrialHeartService();
        }
        return instance;
    }

    @Override
    public ReturnObject convert(int serviceId, byte[] data) {
        // The command id sits at index 1, so frames shorter than two bytes yield null, as do
        // command ids not matched below.
        if (data == null || data.length <= 1) {
            return null;
        }
        LogUtils.info(TAG, "receive,data commandId=" + data[1]);
        int commandId = data[1];
        // CMD定义  0x01:设置自动测量开关和时间间隔 0x02:设置房颤检测模式 0x03:单次测量开始结束指令
        if (commandId == 0x01) {
            return UnPackageUtils.getResult(data);
        } else if (commandId == 0x02) {
            return UnPackageUtils.getResult(data);
        } else if (commandId == 0x03) {
            return UnPackageUtils.getResult(data);
        } else if (commandId == 0x04) {
            return UnPackageUtils.getResult(data);
        } else if (commandId == 0x06) {
            // This is the reply to the query sent by getAtrialBackgroundSwitchStatus; for example,
            // a 6-byte frame returns bytes 4 and 5 with code 100000.
            return new ReturnObject<>(100000, Arrays.copyOfRange(data, 4, data.length));
        }
        return null;
    }

    @Override
    public boolean dispatchPassiveData(byte[] data) {
        // 最小长度校验
        if (data == null || data.length <= 1) {
            return false;
        }
        // A 0x05 report is claimed by returning true even when no callback is registered, so the
        // frame is consumed and dropped.
        if (data[1] == 0x05) {
            // 房颤心率数据主动上报
            if (atrialCallback != null) {
                ReturnObject<List<AtrialDataInfo>> returnObject = AtrialUnpackage.getAtrialDataInfo(data);
                try {
                    // Listener exceptions are logged here so they do not escape the dispatch path.
                    atrialCallback.onResponse(returnObject.getErrorCode(), returnObject.getReturnObject());
                } catch (Exception e) {
                    LogUtils.error(TAG, "atrialCallback onResponse error=" + e.getMessage());
                }
            }
            return true;
        }
        return false;
    }

    // 设置房颤测量周期
    public void setAutoGetRRi(int period, IBaseResponseCallback callback) {
        LogUtils.info(TAG, "setAutoGetRRi :" + period);
        // 数据格式 data= Cmd(2byte)+len(2byte)+开关状态(1byte)
        String periodHexString = HEXUtils.intToHex(period);
        String dLength = HEXUtils.getTotalLengthHex(1);
        int commandId = 0x01;
        // The hex payload is a tag of 1, the length field for one byte, then the hex of period;
        // the reply comes back as command 0x01 in convert.
        sendDeviceCommand(
                commandId,
                HEXUtils.intToHex(1/*连个值，一个 DoTypeID 一个 Value 值*/) + dLength + periodHexString,
                callback);
    }

    // 清除房颤结果
    public void clearAtrialData(IBaseResponseCallback callback) {
        // 数据格式 data= Cmd(2byte)+len(2byte)+开关状态(1byte)
        String periodHexString = HEXUtils.intToHex(1); // dotypeid =1
        String dLength = HEXUtils.getTotalLengthHex(1);
        int commandId = 0x04;
        // Unlike the other setters, the leading tag here is the command id 4, followed by the
        // length field and the value 1.
        sendDeviceCommand(
                commandId,
                HEXUtils.intToHex(commandId) + dLength + periodHexString,
                callback);
    }

    // 房颤开始结束标志位
    public void setAtrialSingleMeasure(int measureFlag, IBaseResponseCallback<byte[]> callback) {
        // 数据格式 data= Cmd(2byte)+len(2byte)+开关状态(1byte)
        String measureFlagHexString = HEXUtils.intToHex(measureFlag);
        String dLength = HEXUtils.getTotalLengthHex(1);
        int commandId = 0x03;
        // measureFlag is sent as the single value byte, and the 0x03 reply is decoded by
        // UnPackageUtils.getResult in convert.
        sendDeviceCommand(
                commandId,
                HEXUtils.intToHex(1/*连个值，一个 DoTypeID 一个 Value 值*/) + dLength + measureFlagHexString,
                callback);
    }

    // 设置后台自动检测功能
    public void setAtrialBackgroundSwitch(int status, IBaseResponseCallback callback) {
        // 数据格式 data= Cmd(2byte)+len(2byte)+开关状态(1byte)
        String statusString = HEXUtils.intToHex(status);
        String dLength = HEXUtils.getTotalLengthHex(1);
        int commandId = 0x02;
        // status is sent as the single value byte under command 0x02.
        sendDeviceCommand(
                commandId,
                HEXUtils.intToHex(1/*连个值，一个 DoTypeID 一个 Value 值*/) + dLength + statusString,
                callback);
    }

    // 获取后台自动检测开关状态
    public void getAtrialBackgroundSwitchStatus(IBaseResponseCallback<byte[]> callback){
        // The query is tag 0x01 with length 0 and no value; convert strips four bytes from the
        // 0x06 reply before the rest reaches callback.
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.put((byte) 0x01); // DoType
        byteBuffer.put((byte) 0x00); // 长度
        String dataHex = HEXUtils.byteToHex(byteBuffer.array());
        sendDeviceCommand(0x06, dataHex, callback);
    }

    /**
     * 下载房颤文件
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param callback  回调
     */
    public void getAtrialHistory(int startTime, int endTime, SensorProAtrialCallback<AtrialHistoryInfoClone, DeviceMeasureRstBean> callback) {
        // 传输文件信息
        CommonFileInfoTask fileInfoTask = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.ARTIAL_PEEK_FILE, startTime, endTime);
        // The nested callbacks all capture this same transfer service, so each stage starts the
        // next transfer on it.
        final CommonFileTransService atrialFileTrans = CommonFileTransService.getInstance();
        atrialFileTrans.transfer(fileInfoTask, new ICommonTransferFileCallback() {
            @Override
            public void onResponse(int errorCode, byte[] rriBytes) {
                // Any code other than 100000 ends the chain at this stage and reports the
                // converted error with no data.
                if (errorCode != 100000) {
                    LogUtils.error(TAG, "get rri history fail: bottom software code:" + errorCode);
                    callback.onResponse(ErrorMsgConvertUtils.convert(errorCode), null, null);
                    return;
                }
                if (rriBytes == null) {
                    LogUtils.error(TAG, "get rri history sucess but data is null");
                    // A successful transfer with no RRI bytes ends the chain with code 0 and no
                    // result, so the PPG and premature files are never requested.
                    callback.onResponse(0, null, null);
                    return;
                }
                final AtrialHistoryInfoClone atrialHistoryInfoClone = new AtrialHistoryInfoClone();
                // The RRI bytes are turned into hex and parsed by RRIParser into the history's RRI
                // list.
                atrialHistoryInfoClone.setRriList(RRIParser.parse(HEXUtils.byteToHex(rriBytes)));
                //传输房颤PPG文件信息
                CommonFileInfoTask fileInfoTask = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.ARTIAL_PPG_FILE, startTime, endTime);
                atrialFileTrans.transfer(fileInfoTask, new ICommonTransferFileCallback() {
                    @Override
                    public void onResponse(int errorCode, byte[] ppgBytes) {
                        // A PPG transfer failure ends the chain, and the RRI list parsed so far is
                        // discarded.
                        if (errorCode != 100000) {
                            LogUtils.error(TAG, "get 房颤检测PPG文件 fail: bottom software code:" + errorCode);
                            callback.onResponse(ErrorMsgConvertUtils.convert(errorCode), null, null);
                            return;
                        }
                        List<PPGSamplePointClone> ppgSamplePointList = new ArrayList<>();
                        // Unlike RRI, a missing PPG file is tolerated: the list stays empty and
                        // the chain moves on to the premature file.
                        if (ppgBytes == null) {
                            LogUtils.error(TAG, "getget 房颤检测PPG文件 sucess but data is null");
                        } else {
                            String ppgStr = HEXUtils.byteToHex(ppgBytes);
                            List<PPGSamplePointClone> pointList = PPGParser.parse(ppgStr);
                            ppgSamplePointList.addAll(pointList);
                        }
                        // 传输 早搏 ppg 文件
                        CommonFileInfoTask fileInfoTask = new CommonFileInfoTask(CommonFileInfoTask.CommonFileType.PREMATURE_FILE, startTime, endTime);
                        atrialFileTrans.transfer(fileInfoTask, new ICommonTransferFileCallback() {
                            @Override
                            public void onResponse(int errorCode, byte[] pre_ppgBytes) {
                                // A failure here also drops the RRI and PPG results already
                                // gathered.
                                if (errorCode != 100000) {
                                    LogUtils.error(TAG, "get 早搏 ppg fail: bottom software code:" + errorCode);
                                    callback.onResponse(ErrorMsgConvertUtils.convert(errorCode), null, null);
                                    return;
                                }
                                if (pre_ppgBytes == null) {
                                    LogUtils.info(TAG, "get 早搏 ppg success,bug data is null");
                                    // With no premature data, the result carries only the common
                                    // PPG points.
                                    atrialHistoryInfoClone.setPpgList(ppgSamplePointList);
                                    callback.onResponse(0, atrialHistoryInfoClone, null);
                                    return;
                                }
                                // 早搏数据不为空需要 去重时间点
                                List<PPGSamplePointClone> prematurePpgList = PPGParser.parse(HEXUtils.byteToHex(pre_ppgBytes));
                                // With no common points nothing can collide, so every premature
                                // point is added as it is.
                                if (ppgSamplePointList.isEmpty()) {
                                    ppgSamplePointList.addAll(prematurePpgList);
                                } else {
                                    // Otherwise only premature points whose timestamp is missing
                                    // from the common list are appended; for example, common times
                                    // {10,20} and premature times {20,30} add only the point at
                                    // 30.
                                    List<PPGSamplePointClone> filterPpgList = filterPpg(ppgSamplePointList, prematurePpgList);
                                    ppgSamplePointList.addAll(filterPpgList);
                                }
                                atrialHistoryInfoClone.setPpgList(ppgSamplePointList);
                                // Every onResponse call in this method passes null as the third
                                // argument, so DeviceMeasureRstBean is never filled.
                                callback.onResponse(0, atrialHistoryInfoClone, null);
                            }

                            @Override
                            public void onProgress(int id, int total, int process) {
                                // Progress is reported as stage 2 of 3 stages (0 RRI, 1 PPG, 2
                                // premature) and wraps the transfer's own id, total and process
                                // values.
                                callback.onProgress(2, 3,
                                        new SensorProTransFileCallback.Progress(id, total, process));
                            }
                        });
                    }

                    @Override
                    public void onProgress(int id, int total, int process) {
                        // The PPG transfer reports as stage 1 of 3.
                        callback.onProgress(1, 3,
                                new SensorProTransFileCallback.Progress(id, total, process));
                    }
                });
            }

            @Override
            public void onProgress(int id, int total, int process) {
                // The RRI transfer reports as stage 0 of 3.
                callback.onProgress(0, 3,
                        new SensorProTransFileCallback.Progress(id, total, process));
            }
        });
    }


    /**
     * 过滤早搏时间重复数据
     *
     * @param commonPpgList 常规PPG
     * @param prematurePpgList 早搏PPG
     * @return 返回不重复的早搏数据
     */
    private List<PPGSamplePointClone> filterPpg(List<PPGSamplePointClone> commonPpgList, List<PPGSamplePointClone> prematurePpgList) {
        // The nested scan makes one comparison per pair of points and keeps premature points in
        // their original order. Duplicates within prematurePpgList are all kept if their time is
        // absent from commonPpgList.
        List<PPGSamplePointClone> tempList = new ArrayList<>();
        for (PPGSamplePointClone prematurePpg : prematurePpgList) {
            boolean isContain = false;
            for (PPGSamplePointClone commonPpg : commonPpgList) {
                if (commonPpg.getTimeStamp() == prematurePpg.getTimeStamp()) {
                    isContain = true;
                    LogUtils.info(TAG, "过滤重复时间数据，" + prematurePpg.getTimeStamp());
                    break;
                }
            }
            if (!isContain) {
                tempList.add(prematurePpg);
            }
        }
        return tempList;
    }

    // 注册房颤数据
    public void registerAtrialCallback(IBaseResponseCallback<List<AtrialDataInfo>> callback) {
        // Only one listener is held, so registering replaces any earlier callback.
        synchronized (registerLock) {
            this.atrialCallback = callback;
        }
    }

    // 取消注册房颤数据
    public void unRegisterAtrialCallback() {
        synchronized (registerLock) {
            // After this, 0x05 reports are still consumed by dispatchPassiveData but are not
            // delivered.
            this.atrialCallback = null;
        }
    }
}
