/*
 * Parses the device's alarm list reply into AlarmClock objects, reversing the encoding that
 * AlarmService.configAlarmClock builds. getClock checks the error code, skips the two header bytes
 * and finds the 0x81 entry. It passes each inner entry to buildAlarmClock, which reads tags 0x03
 * to 0x07 into clock fields. getCycle turns the cycle bitmask back into day numbers.
 */
package com.huawei.hiresearch.sensorprosdk.service.alarm;

import com.huawei.hiresearch.sensorprosdk.datatype.alarm.AlarmClock;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.TLVUtils;
import com.huawei.hiresearch.sensorprosdk.utils.UnPackageUtils;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLV;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVException;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的描述信息: 闹钟数据解析工具类
 */
public class ClockUtils {

    /**
     * 获取设备返回的闹钟列表信息
     * @param data 设备返回的闹钟列表数据
     * @return 闹钟列表
     */
    public static ReturnObject<List<AlarmClock>> getClock(byte[] data) {
        // Any code other than 100000 is returned as the result code, with no list.
        int btErrorCode = UnPackageUtils.getBTErrorCode(data);
        if (btErrorCode != 100000) {
            return new ReturnObject<>(btErrorCode, null);
        }
        List<AlarmClock> clocks;
        String resultHex = HEXUtils.byteToHex(data);
        try {
            // The first four hex characters are bytes 0 and 1, with byte 1 being the command id as
            // AlarmService.convert reads it. A reply with nothing after them falls through to
            // 500001.
            if (4 < resultHex.length()) {
                List<TLV> list = TLVUtils.builderOneLayerTLV(resultHex.substring(4, resultHex.length()));
                for (TLV tlv : list) {
                    // Only the first 0x81 entry is used, since the method returns inside the loop.
                    // If no 0x81 entry exists, the result is 100000 with a null list.
                    if (Integer.parseInt(tlv.getTag(), 16) == 0x81) {
                        clocks = new ArrayList<>();
                        if (tlv.getValue() != null) {
                            List<TLV> tlvSets = TLVUtils.builderOneLayerTLV(tlv.getValue());
                            for (TLV tlvSet : tlvSets) {
                                // Inner entries whose value has 6 hex characters or fewer are
                                // skipped rather than parsed.
                                if (tlvSet.getValue() != null && tlvSet.getValue().length() > 6) {
                                    AlarmClock clock = buildAlarmClock(tlvSet.getValue());
                                    clocks.add(clock);
                                }
                            }
                        }
                        return new ReturnObject<>(btErrorCode, clocks);
                    }
                }
                return new ReturnObject<>(100000, null);
            }
        } catch (TLVException e) {
            // Malformed TLV text at any level, including inside buildAlarmClock, gives 500001.
            return new ReturnObject<>(500001, null);
        }

        return new ReturnObject<>(500001, null);
    }

    /**
     * Reads bits 0 to 6 only, so 5 (binary 101) gives [1, 3]. Higher bits are ignored, and 0 gives
     * an empty array.
     */
    private static int[] getCycle(int cycleData) {
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            if ((cycleData & (1 << (i - 1))) > 0) {
                list.add(i);
            }
        }

        int[] value = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            value[i] = list.get(i);
        }
        return value;
    }

    /**
     * Unlisted tags are ignored, and a missing tag leaves that field at its AlarmClock default.
     * The time value is read as an hour byte then a minute byte, so 071E gives 7:30.
     */
    private static AlarmClock buildAlarmClock(String content) throws TLVException {
        AlarmClock clock = new AlarmClock();
        List<TLV> tlvSets = TLVUtils.builderOneLayerTLV(content);
        for (TLV set : tlvSets) {
            if (Integer.parseInt(set.getTag(), 16) == 0x03) {
                clock.setIndex(Integer.parseInt(set.getValue(), 16));
            } else if (Integer.parseInt(set.getTag(), 16) == 0x04) {
                clock.setAlarmEnable(Integer.parseInt(set.getValue(), 16) == 1);
            } else if (Integer.parseInt(set.getTag(), 16) == 0x05) {
                String time = set.getValue();
                clock.setAlarmClockHour(Integer.parseInt(time.substring(0, 2), 16));
                clock.setAlarmClockMin(Integer.parseInt(time.substring(2, 4), 16));
            } else if (Integer.parseInt(set.getTag(), 16) == 0x06) {
                clock.setAlarmCycle(getCycle(Integer.parseInt(set.getValue(), 16)));
            } else if (Integer.parseInt(set.getTag(), 16) == 0x07) {
                String name = set.getValue();
                clock.setAlarmName(HEXUtils.hexToString(name));
            }
        }
        return clock;
    }
}
