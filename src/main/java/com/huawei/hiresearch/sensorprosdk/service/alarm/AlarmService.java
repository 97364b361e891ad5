/*
 * Builds and sends alarm commands to the device under service id 0x08 and turns the device's
 * replies into results. configAlarmClock encodes each AlarmClock as nested TLV hex text: the
 * per-clock entries tagged 0x03 to 0x07 go inside a 0x82 block, and all the blocks go inside one
 * 0x81 block, which is sent with command 0x01. queryAlarmClock sends command 0x03. Replies come
 * back through convert, which picks a parser by the command id and hands 0x03 replies to
 * ClockUtils.getClock.
 */
package com.huawei.hiresearch.sensorprosdk.service.alarm;

import com.huawei.hiresearch.sensorprosdk.datatype.alarm.AlarmClock;
import com.huawei.hiresearch.sensorprosdk.devicemgr.dispatch.SensorBaseService;
import com.huawei.hiresearch.sensorprosdk.service.callback.IBaseResponseCallback;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.UnPackageUtils;

import java.util.List;

/**
 * 类的描述信息: 闹钟相关操作Service
 */
public class AlarmService extends SensorBaseService {
    private static final String TAG = "AlarmService";

    private static AlarmService instance;

    /**
     * Offset between a cycle day value and its bit position, so day value 1 maps to bit 0 and day
     * value 7 maps to bit 6.
     */
    private final int CYCLE = 1;

    private static final int SERVICE_ID_ALARM_SERVICE = 0x08;

    /**
     * 闹钟配置信息的主动功能码
     */
    private static final int COMMAND_ID_ALARM_CONFIG = 0x01;

    /*
     * 获取闹钟列表的主动功能码
     */
    private static final int COMMAND_ID_ALARM_QUERY = 0x03;

    /**
     * 构造函数，传入service_id
     */
    private AlarmService() {
        super(SERVICE_ID_ALARM_SERVICE);
    }

    /**
     * 获取类的对象
     * @return 类的对象
     */
    public static synchronized AlarmService getInstance() {
        // Creates the single instance lazily; the method is synchronized, so concurrent first
        // calls share one object.
        if (instance == null) {
            instance = new AlarmService();
        }
        return instance;
    }

    @Override
    public ReturnObject convert(int type, byte[] data) {
        // Byte 1 holds the command id, so data shorter than two bytes yields null; replies
        // carrying any other command id also yield null.
        if (data == null || data.length <= 1) {
            return null;
        }
        ReturnObject returnObject = null;
        LogUtils.info(TAG, "receive,data commandId=" + data[1]);
        if (data[1] == COMMAND_ID_ALARM_CONFIG) {
            return UnPackageUtils.getResult(data);
        } else if (data[1] == COMMAND_ID_ALARM_QUERY) {
            return ClockUtils.getClock(data);
        }
        return returnObject;
    }

    /**
     * 设置闹钟
     * @param alarmClocks 需要设置的闹钟列表
     * @param callback 结果回调
     */
    public void configAlarmClock(List<AlarmClock> alarmClocks, final IBaseResponseCallback callback) {
        // realValue collects the 0x82 blocks. Every length written is a byte count, taken as hex
        // length / 2 because two hex characters make one byte.
        StringBuffer realValue = new StringBuffer();
        for (AlarmClock clock : alarmClocks) {
            StringBuffer oneAlarmClock = new StringBuffer();
            // index
            if (clock.getIndex() <= 0) {
                // A non-positive index stops the whole list and reports 120003 with a message, so
                // none of the clocks is sent.
                callback.onResponse(120003, "alarm index must larger then 0");
                return;
            }
            oneAlarmClock.append(HEXUtils.intToHex(0x03));
            oneAlarmClock.append(HEXUtils.intToHex(1));
            oneAlarmClock.append(HEXUtils.intToHex(clock.getIndex()));

            // 开关
            if (clock.isAlarmEnable()) {
                oneAlarmClock.append(HEXUtils.intToHex(0x04));
                oneAlarmClock.append(HEXUtils.intToHex(1));
                oneAlarmClock.append(HEXUtils.intToHex(1));
            } else {
                oneAlarmClock.append(HEXUtils.intToHex(0x04));
                oneAlarmClock.append(HEXUtils.intToHex(1));
                oneAlarmClock.append(HEXUtils.intToHex(0));
            }
            // 时间
            oneAlarmClock.append(HEXUtils.intToHex(0x05));
            oneAlarmClock.append(HEXUtils.intToHex(2));
            // The hour goes in the high byte and the minute in the low byte. For 7:30 this gives 7
            // << 8 | 30 = 0x071E, written as two bytes.
            oneAlarmClock.append(HEXUtils.int2Uint16Hex(clock.getAlarmClockHour() << 8 | clock.getAlarmClockMin()));
            // 闹钟重复周期
            int cycle = 0;
            if (clock.getAlarmCycle() != null) {
                for (int item : clock.getAlarmCycle()) {
                    // Each listed day sets one bit, so days {1, 3} give 1 | 4 = 5.
                    cycle = cycle | (1 << (item - CYCLE));
                }
            }
            oneAlarmClock.append(HEXUtils.intToHex(0x06));
            oneAlarmClock.append(HEXUtils.intToHex(1));
            oneAlarmClock.append(HEXUtils.intToHex(cycle));

            // NAME
            String alarmName = HEXUtils.stringToHex(clock.getAlarmName());
            // 46 hex characters are 23 bytes of encoded name. A longer name aborts the whole call
            // with 120003 before anything is sent.
            if (alarmName.length() > 46) {
                callback.onResponse(120003, "alarm name too long.");
                return;
            }
            oneAlarmClock.append(HEXUtils.intToHex(0x07));
            oneAlarmClock.append(HEXUtils.intToHex(alarmName.length() / 2));
            oneAlarmClock.append(alarmName);
            // Each clock becomes 0x82, then its byte length, then its entries. With a name of n
            // bytes the body is 3 + 3 + 4 + 3 + 2 + n = 15 + n bytes.
            realValue = realValue.append(HEXUtils.intToHex(0x82))
                    .append(HEXUtils.intToHex(oneAlarmClock.length() / 2));
            realValue.append(oneAlarmClock);
        }
        // Wraps all the clock blocks in one 0x81 entry; an empty list still sends 0x81 with length
        // 0.
        String hex = HEXUtils.intToHex(0x81) + HEXUtils.intToHex(realValue.length() / 2) + realValue.toString();
        LogUtils.info(TAG, "configAlarmClock hex=" + hex);
        sendDeviceCommand(COMMAND_ID_ALARM_CONFIG, hex, callback);
    }

    /**
     * 获取当前设备上的闹钟信息
     * @param callback 结果回调
     */
    public void queryAlarmClock(final IBaseResponseCallback<List<AlarmClock>> callback) {
        // The query body is a single tag 0x01 with length 0.
        String hex = HEXUtils.intToHex(0x01) + HEXUtils.intToHex(0);
        sendDeviceCommand(COMMAND_ID_ALARM_QUERY, hex, callback);
    }

}
