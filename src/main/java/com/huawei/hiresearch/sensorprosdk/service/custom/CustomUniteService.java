/*
 * Turns collection settings into hex command strings, sends them to the device one at a time
 * through MaintenanceService, and passes device data packets to caller-registered callbacks.
 * Public methods build a command (directly or through a generator) and wrap it in a SendTask;
 * add() queues it, and the task queue lets a new command out only after the reply or a 15-second
 * TIMEOUT message for the one before. Packets from the device listener are posted to SendHander,
 * which parses them by length and the shared parseAllData flag and fans the results out to the
 * per-type callbacks. SendHander is created lazily by init(), which any register method or any
 * send runs, so packets that arrive before then are dropped. After a successful real-time start,
 * the same handler also repeats a keep-alive command every two minutes until a deadline passes or
 * stop clears isRealtimeFlag.
 */
package com.huawei.hiresearch.sensorprosdk.service.custom;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.hiresearch.sensorprosdk.datatype.collectfile.CollectTaskStatus;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.FeatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProEcgSceneConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUniteCollectTypeConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUnitePPGConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.config.SensorProUniteConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.ecg.EcgData;
import com.huawei.hiresearch.sensorprosdk.datatype.ecg.EcgInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.hr.HrData;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RRIData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.SensorData;
import com.huawei.hiresearch.sensorprosdk.datatype.spo2.RealTimeSpo2Data;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.callback.IDataResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.custom.generators.ConfigCommandGenerator;
import com.huawei.hiresearch.sensorprosdk.service.custom.generators.ECGCommandGenerator;
import com.huawei.hiresearch.sensorprosdk.service.custom.generators.MultiConfigCommandGenerator;
import com.huawei.hiresearch.sensorprosdk.service.maintenance.MainCommandUnpackage;
import com.huawei.hiresearch.sensorprosdk.service.maintenance.MaintenanceService;
import com.huawei.hiresearch.sensorprosdk.thread.ThreadManager;
import com.huawei.hiresearch.sensorprosdk.utils.ECGParserUtils;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.ParaserUtil;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

public class CustomUniteService {

    private static final String TAG = "CustomUniteService";
    /**
     * Message codes for SendHander: ECG, FEATURE_DATA and FEATURE_ALL_DATA messages carry a packet
     * in obj, while REALTIME_COMMAND and TIMEOUT are sent as empty messages.
     */
    private static final int ECG = 0;
    private static final int FEATURE_DATA = 1;
    private static final int FEATURE_ALL_DATA = 2;
    private static final int REALTIME_COMMAND = 3;
    /**
     * Posted with a 15-second delay by sendCommand; when it fires, the queue moves to the next
     * task even if no reply came.
     */
    private static final int TIMEOUT = 9;
    /**
     * The device listener sends a packet of exactly this many bytes to the ECG parser, and any
     * other length to the feature parsers.
     */
    private static final int ECG_DATA_LENGTH = 957;
    /**
     * Sent as-is by the REALTIME_COMMAND loop in SendHander.
     */
    private final String REALTIME_ALIVE_COMMAND = "360400000000";
    /**
     * Built eagerly when the class loads, so the constructor's registration with
     * MaintenanceService happens once for the whole process.
     */
    private static CustomUniteService instance = new CustomUniteService();
    /**
     * Each register method replaces the previous callback of its type, so only the most recent
     * registration per type receives data.
     */
    private IBaseResponseCallback<HrData> hrCallback;
    private IBaseResponseCallback<RRIData> rriCallback;
    private IBaseResponseCallback<RealTimeSpo2Data> spo2Callback;
    private IBaseResponseCallback<EcgInfo> ecgInfoCallback;
    private IBaseResponseCallback<EcgData> ecgDataCallback;
    private IBaseResponseCallback<SensorData> sensorCallback;
    private IBaseResponseCallback<FeatureData> featureCallback;
    /**
     * Receives the unparsed packet bytes alongside the parsed callbacks.
     */
    private IBaseResponseCallback<byte[]> byteCallback;
    private MaintenanceService mMaintenanceService = MaintenanceService.getInstance();
    /**
     * Pending commands in arrival order; only read or changed while holding lock, together with
     * taskRunning.
     */
    private Queue<SendTask> taskQueue = new LinkedList<>();
    /**
     * True from the moment add() starts sending until next() finds the queue empty; add() uses it
     * to decide whether it must start sending itself.
     */
    private boolean taskRunning = false;
    private static final Object lock = new Object();
    /**
     * Created by init() on the raw-data HandlerThread; null until a register method or a send runs
     * init().
     */
    private SendHander sendHander;
    /**
     * Set by each start method from isParseData() and read by the device listener for every packet
     * after that, so it holds for all packets until another start method changes it.
     */
    private boolean parseAllData = false;
    /**
     * Keeps the keep-alive loop going; set by sendContinuousRealtimeCommand, cleared by
     * stopCollectCustomConfigData or when the loop passes its deadline.
     */
    private boolean isRealtimeFlag = false;
    private long realtimeMesureTimeOut;
    /**
     * Absolute deadline in epoch milliseconds (System.currentTimeMillis() base) after which the
     * keep-alive loop stops posting itself.
     */
    private long realtimeCommandTimeout;
    /**
     * Set only by startActiveAndOfflineCustomData from the real-time configuration; false until
     * that method is called.
     */
    private boolean hasECG = false;
    private boolean hasPPG = false;

    /**
     * Always returns the one instance created at class load.
     */
    public static CustomUniteService getInstance() {
        return instance;
    }

    private CustomUniteService() {
        // Listens for type 9 notifications from MaintenanceService for the life of the singleton,
        // and turns each packet into a handler message so parsing runs on the handler thread, not
        // on the listener's.
        mMaintenanceService.register(9, new IDataResponseCallback() {
            @Override
            public void onResponse(int type, byte[] data) {
                // Null packets are ignored here, so the parsers on the handler thread never
                // receive null from this path.
                if (data != null) {
                    Message message = new Message();
                    message.obj = data;
                    // Length alone picks the route: a 957-byte packet goes to ECG; every other
                    // length goes to one of the feature parsers.
                    if(data.length == ECG_DATA_LENGTH){//如果是ecg数据
                        message.what = ECG;
                    }else{
                        // Reads the parseAllData value that the most recent start method set.
                        if(parseAllData){//一起解析
                            message.what = FEATURE_ALL_DATA;
                        }else{//分开解析
                            message.what = FEATURE_DATA;
                        }
                    }
                    // If no register method or send has run init() yet, the packet is dropped.
                    if(sendHander != null){
                        sendHander.sendMessage(message);
                    }
                }

            }
        });
    }

    /**
     * 注册心率数据接收回调
     *
     * @param callback 回调
     */
    public void registerNotificationHRCallback(IBaseResponseCallback<HrData> callback) {
        // Creates the handler thread first, so packets that arrive after registration can be
        // delivered; the same init-then-assign pattern is used by every register method below.
        init();
        hrCallback = callback;
    }

    /**
     * 注册RRI数据接收回调
     *
     * @param callback 回调
     */
    public void registerNotificationRRiCallback(IBaseResponseCallback<RRIData> callback) {
        init();
        rriCallback = callback;
    }

    /**
     * 注册血氧数据接收回调
     *
     * @param callback 回调
     */
    public void registerNotificationSpo2Callback(IBaseResponseCallback<RealTimeSpo2Data> callback) {
        init();
        spo2Callback = callback;
    }

    /**
     * 注册ECG INFO数据接收回调
     *
     * @param callback 回调
     */
    public void registerEcgInfoCallback(IBaseResponseCallback<EcgInfo> callback) {
        init();
        ecgInfoCallback = callback;
    }

    /**
     * 注册ECG数据接收回调
     *
     * @param callback 回调
     */
    public void registerEcgDataCallback(IBaseResponseCallback<EcgData> callback) {
        init();
        ecgDataCallback = callback;
    }

    /**
     * 注册sensor数据接收回调
     *
     * @param callback 回调
     */
    public void registerSensorTaskCallback(IBaseResponseCallback<SensorData> callback) {
        init();
        sensorCallback = callback;
    }

    /**
     * 注册综合的数据接收回调
     *
     * @param callback 回调
     */
    public void registerFeatureCallback(IBaseResponseCallback<FeatureData> callback) {
        init();
        featureCallback = callback;
    }

    /**
     * Raw-bytes subscriber: gets every ECG packet and the feature packets the parsers hand on,
     * without parsing.
     */
    public void registerByteCallback(IBaseResponseCallback<byte[]> callback) {
        init();
        byteCallback = callback;
    }


    /**
     * Reflects only the last startActiveAndOfflineCustomData call; other start methods leave it
     * unchanged.
     */
    public boolean hasECG() {
        return this.hasECG;
    }


    public boolean hasPPG() {
        return this.hasPPG;
    }

    /**
     * 运动存量模式懒人配置
     *
     * @param value    1开 0关
     * @param callback 回调
     */
    public void configAppWorkOut(int value, IBaseResponseCallback<byte[]> callback) {
        // Command layout is setting id, payload length, payload; here the length is 1 because the
        // payload is the single value, e.g. value 1 gives three one-byte fields.
        String command = HEXUtils.intToHex(50) + HEXUtils.intToHex(1) + HEXUtils.intToHex(value);
        // The wrapper passes on only the error code and gives the caller null in place of the
        // reply bytes; the config methods below do the same.
        add(new SendTask(command, new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                callback.onResponse(errorCode, null);
            }
        }));
    }

    /**
     * 睡眠血氧模式懒人配置
     *
     * @param value    1开 0关
     * @param callback 回调
     */
    public void configSpo2(int value, IBaseResponseCallback<byte[]> callback) {
        // Same id, length 1, value layout as configAppWorkOut, with a different setting id.
        String command = HEXUtils.intToHex(52) + HEXUtils.intToHex(1) + HEXUtils.intToHex(value);
        add(new SendTask(command, new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                callback.onResponse(errorCode, null);
            }
        }));
    }

    /**
     * 血压懒人配置
     *
     * @param value    0关 1开
     * @param callback 回调
     */
    public void configBloodPressure(int value, IBaseResponseCallback<byte[]> callback) {
        // Same one-byte layout; value is written as a single byte field after the length.
        String command = HEXUtils.intToHex(72) + HEXUtils.intToHex(1) + HEXUtils.intToHex(value);
        add(new SendTask(command, new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                callback.onResponse(errorCode, null);
            }
        }));
    }

    /**
     * 配置功耗
     *
     * @param mode     //0 高功耗
     *                 //1 低功耗
     *                 //2 超低功耗
     * @param callback 回调
     */
    public void setPowerConsumption(int mode, IBaseResponseCallback<byte[]> callback) {
        // Length is 8 because getPower always returns 16 hex characters, which is 8 bytes; a mode
        // outside 0–2 sends the all-zero payload, the same as mode 0.
        String command = HEXUtils.intToHex(86) + HEXUtils.intToHex(8) + getPower(mode);
        add(new SendTask(command, new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                callback.onResponse(errorCode, null);
            }
        }));
    }

    /**
     * 24H血压懒人开关
     *
     * @param mode:        0 关闭血压
     *                     1 打开血压
     * @param invalidTime: 有效时长
     * @param callback     回调
     */
    public void configAmbulatoryBloodPressure(int mode, int invalidTime, IBaseResponseCallback<byte[]> callback) {
        // Length 3 is one byte for mode plus two bytes for invalidTime written as an unsigned
        // 16-bit field.
        String command = HEXUtils.intToHex(73) + HEXUtils.intToHex(3) + HEXUtils.intToHex(mode) + HEXUtils.int2Uint16Hex(invalidTime);
        add(new SendTask(command, new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                callback.onResponse(errorCode, null);
            }
        }));
    }

    /**
     * 24H血压定时测量配置
     *
     *  @param mode:        0 关闭血压
     *                     1 打开血压
     *  @param measureInterval：血压测量的间隔时间，单位分钟
     *  @param measureTime：血压测量的时间，间隔周期结束后多少分钟进行血压测量
     *  @param callback 回调
     */
    public void configAmbulatoryTimeIntervalBloodPressure(int mode,int measureInterval,int measureTime,IBaseResponseCallback<byte[]> callback){
        // Length 5 is one byte for mode plus two unsigned 16-bit fields, measureInterval and
        // measureTime, in that order.
        String command = HEXUtils.intToHex(80) + HEXUtils.intToHex(5) + HEXUtils.intToHex(mode) + HEXUtils.int2Uint16Hex(measureInterval)+ HEXUtils.int2Uint16Hex(measureTime);
        add(new SendTask(command, new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                callback.onResponse(errorCode,null);
            }
        }));
    }

    /**
     * 配置睡眠的标记的功耗策略
     * @param value 0：无效
     *              1：常规模式，每30s一个标记
     *              2：超低功耗模式，每30min一个标记
     */
    public void configPowerModel(int value, IBaseResponseCallback<byte[]> callback) {
        // Same id, length 1, value layout as the other single-value settings.
        String command = HEXUtils.intToHex(53) + HEXUtils.intToHex(1) + HEXUtils.intToHex(value);
        add(new SendTask(command, new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                callback.onResponse(errorCode, null);
            }
        }));
    }


    /**
     * 开启ECG采集
     * @param config
     */
    public void startCollectECGConfigData(SensorProEcgSceneConfigure config,IBaseResponseCallback<byte[]> callback){

        // Only the scene from the configuration goes into the ECG command.
        ECGCommandGenerator generator = buildECGGenerator(config);
        LogUtils.debug(TAG, "startCollectCustomConfigData collect command:" + generator.generateUniteCommand());
        Log.d(TAG, "startCollectCustomConfigData collect command:" + generator.generateUniteCommand());
        // The command is uppercased with Locale.US before queueing, so its hex letters stay ASCII
        // whatever the device locale is.
        add(new SendTask(generator.generateUniteCommand().toUpperCase(Locale.US), new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                callback.onResponse(errorCode, null);
            }
        }));
    }

    /**
     * 开始实时采集，非存储文件类型
     * @param configure 配置参数
     */
    @Deprecated
    public void startCollectCustomConfigData(SensorProUniteCollectTypeConfigure configure,
                                             SensorProUnitePPGConfigure ppgConfigure,
                                             IBaseResponseCallback<byte[]> callback) {
        // Set before the command is queued, so packets that arrive even before the start reply are
        // already parsed in the new mode.
        parseAllData = configure.isParseData();
        ConfigCommandGenerator generator = buildConfigCommandGenerator(configure, ppgConfigure);
        LogUtils.info(TAG, "startCollectCustomConfigData collect command:" + generator.generateUniteCommand());
        add(new SendTask(generator.generateUniteCommand().toUpperCase(Locale.US), new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                callback.onResponse(errorCode, null);
                // The keep-alive loop starts only when the start reply carries code 100000, the
                // same code this class uses for delivered data; any other code leaves it off.
                if (errorCode == 100000) {
                    sendContinuousRealtimeCommand(configure.getRealtimeMesureTimeOut());
                }
            }
        }));
    }

    /**
     * 血压测量开始采集，非存储文件类型
     * @param configure
     * @param ppgConfigure
     * @param callback
     */
    @Deprecated
    public void startBloodPressureCollectCustomConfigData(SensorProUniteCollectTypeConfigure configure,
                                             SensorProUnitePPGConfigure ppgConfigure,
                                             IBaseResponseCallback<byte[]> callback) {
        // Same flow as startCollectCustomConfigData: set the parse mode, build the command from
        // both configs, and start keep-alive on code 100000.
        parseAllData = configure.isParseData();
        ConfigCommandGenerator generator = buildConfigCommandGenerator(configure, ppgConfigure);
        LogUtils.debug(TAG, "startCollectCustomConfigData collect command:" + generator.generateUniteCommand());
        add(new SendTask(generator.generateUniteCommand().toUpperCase(Locale.US), new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                callback.onResponse(errorCode, null);
                if (errorCode == 100000) {
                    sendContinuousRealtimeCommand(configure.getRealtimeMesureTimeOut());
                }
            }
        }));
    }

    /**
     * 开始实时采集，更新了配置对象 非存储文件类型
     * @param pprConfigure 对象
     */
    @Deprecated
    public void startNewCollectCustomCombineConfigData(SensorProUniteCollectTypeConfigure configure, SensorProUniteConfigure pprConfigure,
                                                    IBaseResponseCallback<byte[]> callback) {
        // Differs from startCollectCustomConfigData only in taking the combined configuration,
        // which can also set IMU and magnetometer rates.
        parseAllData = configure.isParseData();
        ConfigCommandGenerator generator = buildConfigCommandGenerator(configure, pprConfigure);
        LogUtils.info(TAG, "startCollectCustomCombineConfigData collect command:" + generator.generateUniteCommand());
        add(new SendTask(generator.generateUniteCommand().toUpperCase(Locale.US), new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                callback.onResponse(errorCode, null);
                if (errorCode == 100000) {
                    sendContinuousRealtimeCommand(configure.getRealtimeMesureTimeOut());
                }
            }
        }));
    }


    /**
     * 开始实时采集，多组配置 非存储文件类型
     * @param realtimeConfigure 实时采集配置
     * @param offlineConfigure 本地采集配置
     */
    public void startActiveAndOfflineCustomData(SensorProUniteCollectTypeConfigure realtimeConfigure,
                                            SensorProUniteCollectTypeConfigure offlineConfigure,
                                            SensorProUnitePPGConfigure ppgConfigure,
                                            IBaseResponseCallback<byte[]> callback) {
        // This is the only start method that also records hasECG and hasPPG, both taken from the
        // real-time configuration and not the offline one.
        parseAllData = realtimeConfigure.isParseData();
        hasECG = realtimeConfigure.isCollectEcg();
        hasPPG = realtimeConfigure.isCollectPpg();
        // Picks the MultiConfigCommandGenerator overload because both arguments are collect-type
        // configurations followed by a PPG configuration.
        CommandGenerator generator = buildConfigCommandGenerator(realtimeConfigure, offlineConfigure, ppgConfigure);
        LogUtils.info(TAG, "startActiveAndOfflineCustomData collect command:" + generator.generateUniteCommand());
        add(new SendTask(generator.generateUniteCommand().toUpperCase(Locale.US), new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                callback.onResponse(errorCode, null);
                if (errorCode == 100000) {
                    sendContinuousRealtimeCommand(realtimeConfigure.getRealtimeMesureTimeOut());
                }
            }
        }));
    }

    /**
     * 开始实时采集，多组配置 非存储文件类型
     * @param realtimeConfigure 实时采集配置
     * @param offlineConfigure 本地采集配置
     * @param ppgConfigure ppg模拟配置
     */
    public void startNewActiveAndOfflineCustomData(SensorProUniteCollectTypeConfigure realtimeConfigure,
                                                SensorProUniteCollectTypeConfigure offlineConfigure,
                                                SensorProUniteConfigure ppgConfigure,
                                                IBaseResponseCallback<byte[]> callback) {
        // Unlike startActiveAndOfflineCustomData, hasECG and hasPPG are left unchanged here.
        parseAllData = realtimeConfigure.isParseData();
        CommandGenerator generator = buildConfigCommandGenerator(realtimeConfigure, offlineConfigure, ppgConfigure);
        LogUtils.info(TAG, "startActiveAndOfflineCustomData collect command:" + generator.generateUniteCommand());
        add(new SendTask(generator.generateUniteCommand().toUpperCase(Locale.US), new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                callback.onResponse(errorCode, null);
                if (errorCode == 100000) {
                    sendContinuousRealtimeCommand(realtimeConfigure.getRealtimeMesureTimeOut());
                }
            }
        }));
    }

    /**
     * Starts the two-minute keep-alive loop only when the real-time duration is over 120000 ms; it
     * runs from a start reply, after sendCommand has already run init(), so sendHander exists.
     */
    private void sendContinuousRealtimeCommand(long realtimeMesureTime){

        LogUtils.info(TAG,"sendContinuousRealtimeCommand() realtimeMesureTime:" + realtimeMesureTime);
        // Zero or a negative duration turns the loop off; any positive value turns the flag on,
        // but values of 120000 ms or less never post the first message.
        isRealtimeFlag = realtimeMesureTime > 0;
        realtimeMesureTimeOut = realtimeMesureTime;
        if(isRealtimeFlag) {
            if (realtimeMesureTime > 120 * 1000) {//如果配置时间大于2分钟，才下发2分钟心率ppg
                // Example: a duration of 300000 sets the deadline 300 s ahead; ticks at 0, 120 and
                // 240 s each reschedule, and the tick at 360 s sends once more and then stops, so
                // four keep-alives go out.
                realtimeCommandTimeout = System.currentTimeMillis() + realtimeMesureTime;
                sendHander.sendEmptyMessage(REALTIME_COMMAND);
            }
        }
    }


    /**
     * 停止ECG采集
     */
    public void stopEcgCollectCustomConfigData(IBaseResponseCallback<byte[]> callback){
        // The stop callback is passed through directly, so unlike the start methods the caller
        // receives the reply bytes.
        ECGCommandGenerator generator = new ECGCommandGenerator();
        add(new SendTask(generator.generateStopCommand().toUpperCase(Locale.US), callback));
    }

    /**
     * 开始实时采集，非存储文件类型 此方法是测试用的 使用者不允许使用
     */
    public void startCollectCustomConfigDataDebug(String command, IBaseResponseCallback<byte[]> callback) {
        // Sends the given string unchanged apart from uppercasing; its reply bytes are replaced by
        // null, as in the other wrappers.
        LogUtils.debug(TAG, "startCollectCustomConfigDataTmp collect command:" + command);
        add(new SendTask(command.toUpperCase(Locale.US), new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                callback.onResponse(errorCode, null);
            }
        }));
    }


    /**
     * 停止采集自定义类型
     */
    public void stopCollectCustomConfigData(IBaseResponseCallback<byte[]> callback) {
        // Clearing the flag first makes the next keep-alive tick take the stop branch, so at most
        // one more keep-alive is sent after this.
        isRealtimeFlag = false;
        ConfigCommandGenerator generator = new ConfigCommandGenerator();
        add(new SendTask(generator.generateStopCommand().toUpperCase(Locale.US), callback));
    }

    /**
     * 清除Flash自定义类型存储的数据
     *
     * @param ppgIndex 用于指定回复的PPG of Index
     */
    public void clearCustomConfigCollectedData(int ppgIndex, IBaseResponseCallback<byte[]> callback) {
        // ppgIndex goes into the clear command unchanged; the reply bytes reach the caller as they
        // are.
        ConfigCommandGenerator generator = new ConfigCommandGenerator();
        add(new SendTask(generator.generateClearFlashCommand(ppgIndex).toUpperCase(Locale.US), callback));
    }


    /**
     * 获取当前采集任务的配置参数
     */
    public void readCollectConfigInfo(IBaseResponseCallback<CollectTaskStatus> callback) {
        // The reply is converted into a CollectTaskStatus by convert() before it reaches the
        // caller.
        ConfigCommandGenerator generator = new ConfigCommandGenerator();
        add(new SendTask(generator.generateConfigReadCommand().toUpperCase(Locale.US), convert(callback)));
    }


    //根据错误码进行失败回调
    private void onFail(int errorCode) {

        // Passes the device error code with null data to each registered parsed-data callback;
        // ecgDataCallback and byteCallback are not notified.
        if (hrCallback != null) {
            hrCallback.onResponse(errorCode, null);
        }
        if (rriCallback != null) {
            rriCallback.onResponse(errorCode, null);
        }
        if (spo2Callback != null) {
            spo2Callback.onResponse(errorCode, null);
        }
        if (ecgInfoCallback != null) {
            ecgInfoCallback.onResponse(errorCode, null);
        }
        if (sensorCallback != null) {
            sensorCallback.onResponse(errorCode, null);
        }
        if (featureCallback != null) {
            featureCallback.onResponse(errorCode, null);
        }
    }


    /**
     * 处理特征值数据类型
     */
    private void processFeatureData(byte[] data) {
        // An error packet is exactly 8 bytes with 0x7F at index 2; its error code is read as 4
        // bytes from offset 4, and the raw-bytes callback is skipped because of the return.
        if (data != null && data.length == 8 && data[2] == 0x7F) {//错误码处理
            onFail(ParaserUtil.byteArrayToInt4(4, data, false));
            return;
        }
        // Only packets of 13 to 359 bytes are unpacked; a packet outside that range and not an
        // error packet, for example 400 bytes, reaches byteCallback alone.
        if (data != null && data.length > 12 && data.length < 360) {//正常数据处理
            // Each typed callback below fires only if it is registered and its part of the packet
            // was present.
            FeatureData featureData = CustomPackageUtils.unPackageData(data);
            if (hrCallback != null && featureData.getHrData() != null) {
                hrCallback.onResponse(100000,featureData.getHrData());
            }
            if (rriCallback != null && featureData.getRealTimeRriData() != null) {
                rriCallback.onResponse(100000,featureData.getRealTimeRriData());
            }
            if (spo2Callback != null && featureData.getSpo2RawData() != null) {
                spo2Callback.onResponse(100000, featureData.getSpo2RawData());
            }
            if (ecgInfoCallback != null && featureData.getEcgInfo() != null) {
                ecgInfoCallback.onResponse(100000, featureData.getEcgInfo());
            }
            if (sensorCallback != null && featureData.getSensorData() != null) {
                sensorCallback.onResponse(100000, featureData.getSensorData());
            }
            // Called after the per-type callbacks, so listeners for single types always see a
            // packet before the combined listener does.
            if (featureCallback != null) {//最后回调综合数据
                featureCallback.onResponse(100000, featureData);
            }
        }
        // Reached for every packet that is not an error packet, whether or not it was unpacked.
        if (byteCallback != null) {
            byteCallback.onResponse(100000, data);
        }
    }


    /**
     * 一起解析实时数据
     */
    private void processAllFeatureData(byte[] data) {
        // Used when parseAllData is true; unlike processFeatureData it places no length limits on
        // non-error packets.
        if (data == null) {
            return;
        }
        //错误码处理
        if (data.length == 8 && data[2] == 0x7F) {
            // Same error-packet test as processFeatureData; error packets go to onFail only and
            // never to byteCallback.
            onFail(ParaserUtil.byteArrayToInt4(4, data, false));
        } else {
            // Every packet that is not an error packet is handed to unPackageAllData, whatever its
            // length.
            FeatureData featureData = CustomPackageUtils.unPackageAllData(data);
            if (hrCallback != null && featureData.getHrData() != null) {
                hrCallback.onResponse(100000, featureData.getHrData());
            }
            if (rriCallback != null && featureData.getRealTimeRriData() != null) {
                rriCallback.onResponse(100000, featureData.getRealTimeRriData());
            }
            if (spo2Callback != null && featureData.getSpo2RawData() != null) {
                spo2Callback.onResponse(100000, featureData.getSpo2RawData());
            }
            if (ecgInfoCallback != null && featureData.getEcgInfo() != null) {
                ecgInfoCallback.onResponse(100000, featureData.getEcgInfo());
            }
            if (sensorCallback != null && featureData.getSensorData() != null) {
                sensorCallback.onResponse(100000, featureData.getSensorData());

            }
            if (featureCallback != null) {//最后回调综合数据
                featureCallback.onResponse(100000, featureData);
            }
            // Here the raw-bytes callback sits inside the non-error branch, so it fires only after
            // unpacking succeeds; an exception from unpacking skips it.
            if (byteCallback != null) {
                byteCallback.onResponse(100000, data);
            }
        }
    }


    /**
     * Runs on the raw-data HandlerThread's looper, so parsing, user callbacks, keep-alives and
     * timeout handling all run one at a time on that thread.
     */
    private class SendHander extends Handler {
        public SendHander(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For REALTIME_COMMAND and TIMEOUT, obj is null and the cast gives null; those cases
            // never read data.
            byte[] data = (byte[]) msg.obj;
            switch (msg.what) {
                // Exceptions from parsing or from user callbacks are logged and swallowed so that
                // one bad packet does not stop the handler.
                case ECG: {
                    try {
                        if (ecgDataCallback != null) {
                            ecgDataCallback.onResponse(100000, ECGParserUtils.parse(data));
                        }
                        if (byteCallback != null) {
                            byteCallback.onResponse(100000, data);
                        }
                    } catch (Exception e) {
                        LogUtils.error(TAG, "ecgCallback:" + e.getMessage());
                    }
                    break;
                }
                // Each parser call is wrapped in its own try so an exception in a callback is
                // logged and the next message is still handled.
                case FEATURE_DATA:
                    try {
                        processFeatureData(data);
                    } catch (Exception e) {
                        LogUtils.error(TAG, "processFeatureData:" + e.getMessage());
                    }
                    break;
                case FEATURE_ALL_DATA:
                    try {
                        processAllFeatureData(data);
                    } catch (Exception e) {
                        LogUtils.error(TAG, "processAllFeatureData:" + e.getMessage());
                    }
                    break;
                case REALTIME_COMMAND:
                    LogUtils.info(TAG, "start send realtime command ");
                    // Sent straight through MaintenanceService, not through add(), so keep-alives
                    // neither wait for nor hold up queued commands.
                    MaintenanceService.getInstance().sendDeviceDataCommand(REALTIME_ALIVE_COMMAND, "hrKeepAlive", new IBaseResponseCallback<byte[]>() {
                        @Override
                        public void onResponse(int errorCode, byte[] data) {
                            LogUtils.info(TAG, "send realtime command resp:" + errorCode);
                        }
                    });
                    // Reschedules itself two minutes later while the flag is set and the deadline
                    // is in the future; otherwise it clears the state and removes any tick still
                    // pending.
                    if (isRealtimeFlag && System.currentTimeMillis() < realtimeCommandTimeout) {
                        sendHander.sendEmptyMessageDelayed(REALTIME_COMMAND,2 * 60 * 1000);
                        LogUtils.info(TAG, " send realtime command Delayed");
                    } else {
                        isRealtimeFlag = false;
                        realtimeCommandTimeout = 0;
                        LogUtils.info(TAG, " remove realtime command ");
                        if(sendHander.hasMessages(REALTIME_COMMAND)) {
                            sendHander.removeMessages(REALTIME_COMMAND);
                        }
                    }
                    break;
                case TIMEOUT:
                    // Removes any other pending timeout first so that only one advance happens for
                    // this expiry.
                    sendHander.removeMessages(TIMEOUT);
                    try {
                        // Moves on to the next queued command without calling the timed-out task's
                        // callback.
                        next();
                    } catch (Exception e) {
                        LogUtils.error(TAG, "processFeatureData:" + e.getMessage());
                    }
                    break;
            }
        }
    }


    /**
     * Adapts a status callback to the byte-reply form that SendTask expects; the error code is
     * always passed on unchanged.
     */
    private IBaseResponseCallback<byte[]> convert(IBaseResponseCallback<CollectTaskStatus> callback) {
        return new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                // A null reply reaches the caller as null; otherwise the bytes are parsed by
                // MainCommandUnpackage.queryConfigInfo.
                if (data == null) {
                    callback.onResponse(errorCode, null);
                } else {
                    callback.onResponse(errorCode, MainCommandUnpackage.getInstance().queryConfigInfo(data));
                }
            }
        };
    }


    /**
     * One queued command: the hex string to send and the callback that receives its reply.
     */
    private class SendTask {
        private String commandStr;//发送的指令
        private IBaseResponseCallback<byte[]> callback;

        SendTask(String str, IBaseResponseCallback callback) {
            this.commandStr = str;
            this.callback = callback;
        }
    }


    /**
     * Sending starts here only when no command is in flight. Otherwise it waits
     * until the running command's reply or timeout calls next().
     */
    private void add(SendTask sendTask) {
        LogUtils.info(TAG, "add sendtask:" + sendTask.commandStr);
        // Example: with the queue idle, adding A sets taskRunning and sends A at once; adding B
        // while A waits only queues B; A's reply calls next(), which sends B; B's reply finds the
        // queue empty and clears taskRunning.
        boolean idle;
        synchronized (lock) {
            taskQueue.add(sendTask);
            idle = !taskRunning;
            // Set inside the lock together with the idle check so that two callers cannot both
            // decide to start sending.
            taskRunning = true;
        }
        // Sending happens outside the lock so that the send call and any reply that comes quickly
        // do not run while the lock is held.
        if (idle) {
            next();
        }
    }

    /**
     * Called by add() when idle, by a reply, and by the TIMEOUT message; it takes one task from
     * the queue or marks the queue idle.
     */
    private void next() {
        SendTask task;
        synchronized (lock) {//只有队列有数据才取
            task = taskQueue.poll();
            // An empty queue turns taskRunning off, so the next add() starts sending by itself.
            taskRunning = task != null;
        }
        if (task != null) {
            sendCommand(task);
        }
    }

    /**
     * Lazy setup of the handler on ThreadManager's raw-data thread; once set, sendHander is never
     * replaced.
     */
    private void init() {
        if (sendHander == null) {
            HandlerThread rawDataHandlerThread = ThreadManager.getInstance().getRawDataHandlerThread();
            sendHander = new SendHander(rawDataHandlerThread.getLooper());
        }
    }

    private void sendCommand(SendTask task) {
        // Ensures sendHander exists before the timeout is posted and before the reply handler
        // below uses it.
        init();
        // Sent with the tag "other", unlike the keep-alive's "hrKeepAlive" tag.
        mMaintenanceService.sendDeviceDataCommand(task.commandStr, "other", new IBaseResponseCallback<byte[]>() {
            @Override
            public void onResponse(int errorCode, byte[] data) {
                LogUtils.info(TAG, "rec sendtask:" + task.commandStr);
                if (task.callback != null) {
                    // A throwing task callback is logged so that the queue still advances below.
                    try {
                        task.callback.onResponse(errorCode, data);
                    } catch (Exception e) {
                        LogUtils.error(TAG, "rec sendtask:" + e.getMessage());
                    }
                }
                // Cancels the pending timeout before advancing, so a reply that arrives in time
                // does not also trigger the timeout advance.
                sendHander.removeMessages(TIMEOUT);
                next();
            }
        });
        // Arms the 15-second limit for this command; if no reply arrives by then, the TIMEOUT case
        // advances the queue.
        sendHander.sendEmptyMessageDelayed(TIMEOUT, 15 * 1000);
    }

    /**
     * Only the scene field of the ECG configuration is used.
     */
    private ECGCommandGenerator buildECGGenerator(SensorProEcgSceneConfigure config){
        ECGCommandGenerator generator = new ECGCommandGenerator()
                .setScene(config.getScene());
        return generator;
    }

    /**
     * Copies every collect flag, the RRI interval, real-time timeout, storage flag and the
     * PPG/ACC/GYRO periods into one generator; the PPG configuration is optional.
     */
    private ConfigCommandGenerator buildConfigCommandGenerator(SensorProUniteCollectTypeConfigure configure,
                                                               SensorProUnitePPGConfigure ppgConfigure) {
        ConfigCommandGenerator cmdGenerator = new ConfigCommandGenerator()
                .buildCollectAcc(configure.isCollectAcc())
                .buildCollectPpg(configure.isCollectPpg())
                .buildCollectGyro(configure.isCollectGyro())
                .buildCollectEcg(configure.isCollectEcg())
                .buildCollectLightParam(configure.isCollectLightParam())
                .buildCollectHeartRate(configure.isCollectHr())
                .buildCollectSpo2(configure.isCollectSpo2())
                .buildCollectWearState(configure.isCollectWear())
                .buildCollectRri(configure.isCollectRRI(),configure.getRriInterval())
                .buildCollectTemperature(configure.isCollectTemperature())
                .buildCollectRespiration(configure.isCollectRespiration())
                .buildCollectMicropumpOperation(configure.isCollectMicropumpOperation())
                .buildCollectBloodPressure(configure.isCollectBloodPressure())
                .buildCheckWear(configure.isCheckWearCollect())
                .buildRealtimeMeasureTimeOut(configure.getRealtimeMesureTimeOut())
                .buildLocalCollect(configure.isStorageFile())
                .buildCollectPeriod(configure.getPpgPeriodConfig(), configure.getAccPeriodConfig(),
                        configure.getGyroPeriodConfig());
        // Without a PPG configuration, light mode, PPG sample rate and channel are left at the
        // generator's defaults.
        if (ppgConfigure != null) {
            cmdGenerator.openLightMode(ppgConfigure.getCollectLight().getValue())
                    .setCollectHZ(ppgConfigure.getCollectFrequency().getValue())
                    .setPpgChanelConfig(ppgConfigure.getCollectChanel().getValue());
        }
        return cmdGenerator;
    }

    /**
     * Same as the other two-argument builder but with magnetometer, run-posture and gait-posture
     * flags in place of the micropump and blood-pressure flags.
     */
    private ConfigCommandGenerator buildConfigCommandGenerator(SensorProUniteCollectTypeConfigure configure,
                                                               SensorProUniteConfigure uniteConfigure) {
        ConfigCommandGenerator cmdGenerator = new ConfigCommandGenerator()
                .buildCollectAcc(configure.isCollectAcc())
                .buildCollectPpg(configure.isCollectPpg())
                .buildCollectGyro(configure.isCollectGyro())
                .buildCollectEcg(configure.isCollectEcg())
                .buildCollectLightParam(configure.isCollectLightParam())
                .buildCollectHeartRate(configure.isCollectHr())
                .buildCollectSpo2(configure.isCollectSpo2())
                .buildCollectWearState(configure.isCollectWear())
                .buildCollectRri(configure.isCollectRRI(),configure.getRriInterval())
                .buildCollectTemperature(configure.isCollectTemperature())
                .buildCollectRespiration(configure.isCollectRespiration())
                .buildCollectMag(configure.isCollectMag())
                .buildCollectRunPosture(configure.isCollectRunPosture())
                .buildCollectGaitPosture(configure.isCollectGaitPosture())
                .buildCheckWear(configure.isCheckWearCollect())
                .buildRealtimeMeasureTimeOut(configure.getRealtimeMesureTimeOut())
                .buildLocalCollect(configure.isStorageFile())
                .buildCollectPeriod(configure.getPpgPeriodConfig(), configure.getAccPeriodConfig(),
                        configure.getGyroPeriodConfig());
        // Each part of the combined configuration (PPG, IMU, magnetometer) is applied only when
        // present, so a null part keeps that sensor at the generator's defaults.
        if (uniteConfigure != null && uniteConfigure.getPpgConfigure() != null) {
            cmdGenerator.openLightMode(uniteConfigure.getPpgConfigure().getCollectLight().getValue())
                    .setCollectHZ(uniteConfigure.getPpgConfigure().getCollectFrequency().getValue())
                    .setPpgChanelConfig(uniteConfigure.getPpgConfigure().getCollectChanel().getValue());
        }
        // The IMU frequency sets the generator's accelerometer rate.
        if (uniteConfigure != null && uniteConfigure.getImuConfigure() != null) {
            cmdGenerator.setAccCollectHZ(uniteConfigure.getImuConfigure().getCollectFrequency().getValue());
        }
        if (uniteConfigure != null && uniteConfigure.getMagConfigure() != null) {
            cmdGenerator.setMagCollectHZ(uniteConfigure.getMagConfigure().getCollectFrequency().getValue());
        }
        return cmdGenerator;
    }


    /**
     * Builds the two-set command from the real-time and offline configurations and adds offline
     * PPG settings only when a PPG configuration is given.
     */
    private MultiConfigCommandGenerator buildConfigCommandGenerator(SensorProUniteCollectTypeConfigure
                                                                            realtimeConfigure,
                                                                    SensorProUniteCollectTypeConfigure
                                                                            offlineConfigure, SensorProUnitePPGConfigure ppgConfigure) {
        MultiConfigCommandGenerator multiConfigCommandGenerator =
                new MultiConfigCommandGenerator()
                        .buildCollectCommand(realtimeConfigure, offlineConfigure);
        if (ppgConfigure != null) {
            multiConfigCommandGenerator.buildOfflinePpgCommand(ppgConfigure);
        }
        return multiConfigCommandGenerator;
    }

    /**
     * Combined-configuration variant: PPG light, rate and channel are set with the false flag, and
     * the IMU frequency then goes through setCollectHZ with the same flag.
     */
    private MultiConfigCommandGenerator buildConfigCommandGenerator(SensorProUniteCollectTypeConfigure
                                                                            realtimeConfigure,
                                                                    SensorProUniteCollectTypeConfigure
                                                                            offlineConfigure, SensorProUniteConfigure uniteConfigure) {
        MultiConfigCommandGenerator multiConfigCommandGenerator =
                new MultiConfigCommandGenerator()
                        .buildCollectCommand(realtimeConfigure, offlineConfigure);
        if (uniteConfigure != null && uniteConfigure.getPpgConfigure() != null) {
            multiConfigCommandGenerator.setOpenLightMode(uniteConfigure.getPpgConfigure().getCollectLight().getValue()
                            , false)
                    .setCollectHZ(uniteConfigure.getPpgConfigure().getCollectFrequency().getValue(), false)
                    .setPpgChanelConfig(uniteConfigure.getPpgConfigure().getCollectChanel().getValue(), false);
        }
        if (uniteConfigure != null && uniteConfigure.getImuConfigure() != null) {
            multiConfigCommandGenerator.setCollectHZ(uniteConfigure.getImuConfigure().getCollectFrequency().getValue(), false);
        }
        return multiConfigCommandGenerator;
    }

    //<editor-fold desc="功耗设置">
    private String getPower(int mode) {
        // Mode 0 and any mode not listed keep this all-zero payload; every branch returns 16 hex
        // characters, matching the length 8 in setPowerConsumption.
        String res = "0000000000000000";
        switch (mode) {
            case 0:
                break;
            case 1:
                res = "0000003C0000003C";
                break;
            case 2:
                res = "0000003C000000F0";
                break;
        }
        return res;
    }
    //</editor-fold>


}
