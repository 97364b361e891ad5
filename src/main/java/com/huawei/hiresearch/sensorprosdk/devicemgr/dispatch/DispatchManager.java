/*
 * Routes each packet received from a device to the service registered for it, keyed by the hex
 * string of the packet's first byte. Services register themselves once, and later registrations
 * under an existing key are ignored. dispatch looks up the service and calls its receive method,
 * either on the caller's thread or on a shared pool of four threads when the service asks for
 * that. A single instance is shared by all callers.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.dispatch;

import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.DeviceInfo;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DispatchManager {
    private static final String TAG = "DispatchManager";

    private Map<String, SensorBaseService> registerServiceMap = new HashMap<>();

    private ExecutorService pool = Executors.newFixedThreadPool(4);

    private DispatchManager() {

    }

    private static final DispatchManager ourInstance = new DispatchManager();

    public static DispatchManager getInstance() {
        return ourInstance;
    }

    /**
     * 分发数据，按服务设置在线程池或当前线程执行
     *
     * @param info 设备基本信息
     * @param full 大小包标志
     * @param data 接收数据
     */
    public void dispatch(DeviceInfo info, int full, byte[] data) {
        // A packet needs at least a service byte and a command byte; shorter or null packets are
        // logged and dropped, and packets for unregistered services are dropped silently.
        if (data != null && data.length > 1) {
            // The key is built with the same hex conversion and uppercasing used at registration,
            // so both sides must produce identical strings to match.
            String serviceId = HEXUtils.byteToStr(data[0]).toUpperCase();
            SensorBaseService service = registerServiceMap.get(serviceId);
            if (service != null) {
                if (service.runInExecutorPool()) {
                    pool.submit(() -> service.receive(info, full, data));
                } else {
                    service.receive(info, full, data);
                }
            }
        } else {
            LogUtils.error(TAG, "serviceId is null.");
        }
    }

    /**
     * 注册服务 serviceId 为16进制字符串
     */
    public void register(String serviceId, SensorBaseService service) {
        // Null or empty ids are ignored without a log; for a duplicate id the first registered
        // service keeps receiving data.
        if (serviceId != null && serviceId.length() >= 1) {
            if (registerServiceMap.containsKey(serviceId)) {
                LogUtils.error(TAG, "serviceId has exsit:" + serviceId);
            } else {
                registerServiceMap.put(serviceId, service);
            }
        }
    }
}
