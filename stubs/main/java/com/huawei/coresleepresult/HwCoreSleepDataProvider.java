// Stand-in for the vendor sleep-staging library: a plain staging of each minute from the band's activity counts.
package com.huawei.coresleepresult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class HwCoreSleepDataProvider {
    private int age;

    private int gender;

    public void SetUserInfo(int age, int gender) {
        this.age = age;
        this.gender = gender;
    }

    /**
     * States: 16-byte records (start, end seconds, ...); data: records 01 xx time(4) activity(2)
     * check(1) and 02 len(2) PPG. Each minute of a state is 1 deep (activity under 10), 2 light
     * (under 50) or 4 awake. errCode 1 when there is no state.
     */
    public String GetSleepResult(byte[] states, byte[] data, int zoneTime) {
        ByteBuffer s = ByteBuffer.wrap(states == null ? new byte[0] : states).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer d = ByteBuffer.wrap(data == null ? new byte[0] : data).order(ByteOrder.LITTLE_ENDIAN);
        Map<Long, Integer> activity = new HashMap<>();
        while (d.remaining() >= 3) {
            int flag = d.get();
            if (flag == 1 && d.remaining() >= 8) {
                d.get();
                long minute = (d.getInt() & 0xFFFFFFFFL) / 60;
                activity.merge(minute, d.getShort() & 0xFFFF, Integer::sum);
                d.get();
            } else if (flag == 2) {
                int length = d.getShort() & 0xFFFF;
                d.position(Math.min(d.limit(), d.position() + length));
            }
        }
        StringBuilder minutes = new StringBuilder();
        StringBuilder days = new StringBuilder();
        while (s.remaining() >= 16) {
            long start = s.getInt() & 0xFFFFFFFFL;
            long end = s.getInt() & 0xFFFFFFFFL;
            s.position(s.position() + 8);
            StringBuilder status = new StringBuilder();
            long asleep = -1;
            int deepParts = 0;
            int slept = 0;
            for (long m = start / 60; m < end / 60; m++) {
                int a = activity.getOrDefault(m, 0);
                char stage = a < 10 ? '1' : a < 50 ? '2' : '4';
                deepParts += stage == '1' && (status.length() == 0 || status.charAt(status.length() - 1) != '1') ? 1 : 0;
                slept += stage == '4' ? 0 : 1;
                asleep = asleep < 0 && stage != '4' ? m * 60 : asleep;
                status.append(stage);
            }
            if (status.length() == 0) {
                continue;
            }
            asleep = asleep < 0 ? end : asleep;
            int efficiency = slept * 100 / status.length();
            minutes.append(minutes.length() == 0 ? "" : ",").append(String.format(
                "{\"startTime\":%d,\"endTime\":%d,\"status\":\"%s\"}", start * 1000, end * 1000, status));
            days.append(days.length() == 0 ? "" : ",").append(String.format("{\"goBedTime\":%d,\"startTime\":%d,"
                + "\"fallAsleepTime\":%d,\"wakeUpTime\":%d,\"deepSleepPartCnt\":%d,\"sleepEfficiency\":%d,\"sleepLatency\":%d,"
                + "\"sleepScore\":%d,\"sleepScoreOrign\":%d,\"snoreFreq\":0,\"validData\":1.0}", start * 1000, start * 1000,
                asleep * 1000, end * 1000, deepParts, efficiency, (asleep - start) / 60, efficiency, efficiency));
        }
        int errCode = minutes.length() == 0 ? 1 : 0;
        return "{\"errCode\":" + errCode + ",\"errCodeArr\":[],\"statusInDayArr\":[" + days + "],\"statusInMinuteArr\":[" + minutes + "]}";
    }
}
