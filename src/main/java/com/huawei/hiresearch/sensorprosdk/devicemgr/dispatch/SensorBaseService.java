/*
 * Base for each device service: it registers itself with DispatchManager on construction, sends
 * commands to the device and matches replies to the callbacks waiting for them. Outgoing calls
 * with a callback store it in cmdCallback under a "command_time" key before the command is sent.
 * Incoming packets reach receive, which lets a subclass claim pushed data, checks the error code,
 * converts the payload and hands the result to procCallback. procCallback takes the oldest waiting
 * callback for that command, or for service 10 command 10 one matched by its keepAlive tag.
 * Entries older than two minutes are pruned whenever a new one is added, and destory fails all
 * remaining ones.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.dispatch;

import com.huawei.hiresearch.sensorprosdk.devicemgr.DeviceStatusMonitor;
import com.huawei.hiresearch.sensorprosdk.devicemgr.HWDeviceMgr;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.BTDeviceCommand;
import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.UnPackageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class SensorBaseService {
    /**
     * 打印TAG
     */
    private static final String TAG = "SensorBaseService";

    /**
     * 服务ID
     */
    private int serviceId;

    /**
     * 回调，key值为命令ID+"_"+时间戳
     */
    private Map<String, IBaseResponseCallback> cmdCallback = new HashMap<>();

    /**
     * Static, so the latest keepAlive tag from any instance is the one procCallback matches
     * against.
     */
    private static String HR_KEEP_ALIVE = "";
    /**
     * Plain string order; since all keys compared share the same command prefix, this orders them
     * by their time part, oldest first when the times have the same number of digits.
     */
    private Comparator comparator = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }

        @Override
        public boolean equals(Object obj) {
            return false;
        }
    };

    /**
     * 构造函数
     *
     * @param serviceId 服务ID
     */
    public SensorBaseService(int serviceId) {
        this.serviceId = serviceId;
        // Registration happens during construction, so the instance can receive data even before
        // the subclass constructor finishes.
        DispatchManager.getInstance().register(HEXUtils.intToHex(serviceId).toUpperCase(Locale.US), this);
        // getDeviceListener is called from here, before subclass fields are initialised, so an
        // override must not depend on them.
        if (getDeviceListener() != null) {
            DeviceStatusMonitor.getListener().addListener(String.valueOf(serviceId), getDeviceListener());
        }
    }

    /**
     * 接收数据
     */
    public void receive(DeviceInfo info, int full, byte[] data) {
        try {
            if (data == null || data.length <= 1) {
                LogUtils.warn(TAG, "discard the receive msg! ");
                return;
            }

            // The second byte is the command id; as a Java byte it is signed, so values above 0x7F
            // become negative.
            int command = data[1];

            LogUtils.info(TAG, "receive,data commandId=" + command + ",serviceid=" + serviceId);

            //主动上报
            if (dispatchPassiveData(data)) {
                return;
            }

            //解析错误码，不成功则不用解析数据
            int error = UnPackageUtils.getBTErrorCode(data);
            ReturnObject<?> returnObject = null;
            if (100000 == error) {
                returnObject = convert(full, data);
            } else {
                returnObject = new ReturnObject<>(error, null);
                //错误码上报，给使用开发者
                reportError(command, error);
            }

            // A subclass convert that returns null leaves the waiting callback in place until it
            // expires or is destroyed.
            if (returnObject != null) {
                procCallback(command, returnObject.getErrorCode(), returnObject.getReturnObject());
            }

        } catch (Exception e) {
            // Any exception while handling a packet is logged and swallowed, so one bad packet
            // does not stop later dispatches.
            e.printStackTrace();
            LogUtils.error(TAG, "receive data error:" + e.getLocalizedMessage());
        }
    }

    /**
     * 被动上报接收设备，默认无需实现
     *
     * @param data 原始设备主动上报数据
     * @return false：不拦截，继续处理 其他：拦截，通用处理不触发
     */
    public boolean dispatchPassiveData(byte[] data) {
        return false;
    }

    protected IBaseResponseCallback<DeviceInfo> getDeviceListener() {
        return null;
    }

    /**
     * 将数据转化成APP模块层可以理解的类型
     *
     * @param full 判断是否为一包数据
     * @param data 原始设备数据
     * @return APP可以理解的类型
     */
    public abstract ReturnObject<byte[]> convert(int full, byte[] data);

    /**
     * 是否在线程池执行，线程池最大数量4
     */
    public boolean runInExecutorPool() {
        return false;
    }

    /**
     * echo错误码上报
     */
    public void reportError(int command, int error) {

    }

    /**
     * 是否支持命令，比如是否支持某个设备型号，或者某个类型，详情有请组件自行扩展
     *
     * @param cmd 设备下发命令ID
     */
    public boolean isSupportCommand(int cmd) {
        return true;
    }

    /**
     * 检测设备健康状况
     *
     * @return true: 检测通过; false: 检测异常, 设备未处于已连接状态
     */
    public boolean checkDeviceHealth() {
        // Only connection state 2 counts as healthy; every send path checks this first and does
        // not send otherwise.
        if (HWDeviceMgr.getInstance().getmDeviceConnectState() != 2) {
            return false;
        }
        return true;
    }
    /**
     * 获取服务ID
     *
     * @return 服务ID
     */
    public int getServiceId() {
        return serviceId;
    }

    /**
     * 单向命令下发指令，不需要回调返回
     *
     * @param command 命令ID
     * @param tlv     带下发的数据
     */
    public boolean sendDeviceCommand(int command, String tlv) {
        if (!checkDeviceHealth()) {
            LogUtils.info(TAG, "device status error.");
            return false;
        }

        BTDeviceCommand btDeviceCommand = new BTDeviceCommand();
        btDeviceCommand.setServiceID(serviceId);
        btDeviceCommand.setCommandID(command);

        // The length is taken from the decoded bytes, so it counts bytes, not hex characters, e.g.
        // "0A1B" gives 2.
        btDeviceCommand.setDataLen(HEXUtils.hexToBytes(tlv).length);
        LogUtils.info(TAG, "111sendDeviceCommand,seviceid=" + serviceId + ",the commandid=" + command
            + "the commandTLV str=" + tlv);
        btDeviceCommand.setDataContent(HEXUtils.hexToBytes(tlv.toUpperCase(Locale.US)));

        HWDeviceMgr.getInstance().sendDeviceData(btDeviceCommand);
        return true;
    }

    public boolean sendDeviceCommand(int command, byte[] tlv) {
        if (!checkDeviceHealth()) {
            LogUtils.info(TAG, "device status error.");
            return false;
        }

        BTDeviceCommand btDeviceCommand = new BTDeviceCommand();
        btDeviceCommand.setServiceID(serviceId);
        btDeviceCommand.setCommandID(command);

        // A null array throws NullPointerException here, after the health check has passed.
        btDeviceCommand.setDataLen(tlv.length);
        LogUtils.info(TAG, "222sendDeviceCommand,seviceid= " + serviceId + ",the commandid=" + command
            + "the command str=" + tlv);
        btDeviceCommand.setDataContent(tlv);

        HWDeviceMgr.getInstance().sendDeviceData(btDeviceCommand);
        return true;
    }

    public <T> void sendDeviceCommand(int command, String tlv, IBaseResponseCallback<T> callback) {
        if (!checkDeviceHealth()) {
            // When the device is not connected the callback gets 120007 at once and is never
            // stored.
            callback.onResponse(120007, null);
            return;
        }

        LogUtils.info(TAG, "333sendDeviceCommand,seviceid=" + serviceId + ",the commandid=" + command
            + "the commandTLV addToList str=" + tlv);
        // The callback is stored before sending so a reply arriving right after the send can find
        // it.
        addToList(command, callback);
        sendDeviceCommand(command, tlv);

    }

    /**
     * @param keepAlive 回调匹配标识，保存为静态变量
     */
    public <T> void sendDeviceCommand(int command, String tlv, String keepAlive, IBaseResponseCallback<T> callback) {
        // Set before the health check, so the shared tag changes even if this command is never
        // sent.
        HR_KEEP_ALIVE = keepAlive;
        if (!checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }

        LogUtils.info(TAG, "333sendDeviceCommand,seviceid=" + serviceId + ",the commandid=" + command
            + "the commandTLV addToList str=" + tlv);
        // This key has a third part, the keepAlive tag, and unlike the two-argument form has no
        // loop to avoid reusing an existing key in the same millisecond.
        addToList(command, keepAlive, callback);
        sendDeviceCommand(command, tlv);
    }

    public <T> void sendDeviceCommand(int command, byte[] tlv, IBaseResponseCallback<T> callback) {
        if (!checkDeviceHealth()) {
            callback.onResponse(120007, null);
            return;
        }

        addToList(command, callback);
        sendDeviceCommand(command, tlv);
    }

    protected <T> void addToList(int command, IBaseResponseCallback<T> callback) {
        //记录回调，移除两分钟前的过期数据，避免内存无限增长
        if (callback != null) {
            LogUtils.info(TAG, "addToList,seviceid=" + serviceId + ",the commandid=" + command);
            synchronized (cmdCallback) {
                removeInvalidCallback();
                // Two callbacks for the same command in the same millisecond would share a key, so
                // the later one takes the next free millisecond.
                long time = System.currentTimeMillis();
                // Example: if "5_1000" is already waiting, a second command 5 at time 1000 is
                // stored as "5_1001".
                while (cmdCallback.containsKey(command + "_" + time)) {
                    time++;
                }
                cmdCallback.put(command + "_" + time, callback);
            }
        }
    }
    protected <T> void addToList(int command, String keepAlive, IBaseResponseCallback<T> callback) {
        //记录回调，移除两分钟前的过期数据，避免内存无限增长
        if (callback != null) {
            LogUtils.info(TAG, "addToList,seviceid=" + serviceId + ",the commandid=" + command);
            synchronized (cmdCallback) {
                removeInvalidCallback();
                cmdCallback.put(command + "_" + System.currentTimeMillis()+ "_" + keepAlive, callback);
            }
        }
    }

    /**
     * 移除过期数据，分割key，查询时间
     */
    private void removeInvalidCallback() {
        Iterator<Map.Entry<String, IBaseResponseCallback>> iterator = cmdCallback.entrySet().iterator();
        // Timestamps are compared as strings. Example: at time 500000 the cutoff is "380000", so
        // an entry stamped "370000" is removed and one stamped "390000" is kept.
        String cutOff = String.valueOf(System.currentTimeMillis() - 60 * 2 * 1000);
        while (iterator.hasNext()) {
            Map.Entry<String, IBaseResponseCallback> entry = iterator.next();
            String cmdTime = entry.getKey();
            String[] keys = cmdTime.split("_");
            // Every key has at least a command and a time part, so index 1 is always the
            // timestamp.
            String time = keys[1];

            if (cutOff.compareTo(time) >= 0) {
                iterator.remove();
            }
        }
    }

    /**
     * destory，回收资源，组件不用可回调给提示给调用方
     */
    protected void destory() {
        // Each pending caller is told with 120012 that no reply will come, then the map is
        // emptied.
        synchronized (cmdCallback) {
            if (!cmdCallback.isEmpty()) {
                for (IBaseResponseCallback callback : cmdCallback.values()) {
                    callback.onResponse(120012, null);
                }
            }
            cmdCallback.clear();
        }
    }

    protected <T> void procCallback(int command, int error, T returnObject) {
        LogUtils.info(TAG, "procCallback callback seviceid=" + serviceId + ",commandid=" + command + " error=" + error);

        if (isSupportCommand(command)) {
            List<String> keys = new ArrayList<>();
            synchronized (cmdCallback) {
                // Keys are matched on the command part only, so replies for one command are never
                // given to callbacks waiting on another.
                for (String cmd : cmdCallback.keySet()) {
                    String id = cmd.split("_")[0];
                    if (String.valueOf(command).equals(id)) {
                        keys.add(cmd);
                    }
                }
            }

            if (!keys.isEmpty()) {
                Collections.sort(keys, comparator);
                String key = "";
                //服务10的命令10按keepAlive标识匹配回调
                if (serviceId == 10 && 10 == command) {
                    for (String cmd : keys) {
                        if (cmd.endsWith(HR_KEEP_ALIVE)) {
                            key = cmd;
                        }
                    }
                }else {
                    // Oldest waiting request for this command receives this reply.
                    key = keys.get(0);
                }
                //服务器回复结果FIFO回调
                IBaseResponseCallback callbackFIFO;
                // The callback is removed under the lock but invoked outside it, so a callback can
                // send new commands without blocking on cmdCallback.
                synchronized (cmdCallback) {
                    callbackFIFO = cmdCallback.remove(key);
                }
                if (callbackFIFO != null) {
                    try {
                        callbackFIFO.onResponse(error, returnObject);
                    } catch (Exception exception) {
                        LogUtils.error(TAG, "on response error, ex=" + exception.getMessage());
                    }
                }

                synchronized (cmdCallback) {
                    cmdCallback.remove(key);
                }
            }
        } else {
            // Unsupported commands leave their callbacks stored until they expire or destory runs.
            LogUtils.info(TAG, "not support seviceid=" + serviceId + " cmd=" + command + " error=" + error);
        }
    }
}
