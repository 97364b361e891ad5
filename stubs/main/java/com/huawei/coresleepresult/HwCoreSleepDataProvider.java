// Stand-in for the vendor sleep-staging library: no staging, an empty result for any input.
package com.huawei.coresleepresult;

public class HwCoreSleepDataProvider {
    private int age;

    private int gender;

    public void SetUserInfo(int age, int gender) {
        this.age = age;
        this.gender = gender;
    }

    /** errCode 0 with no stages when there is state data, 1 when there is none. */
    public String GetSleepResult(byte[] states, byte[] data, int zoneTime) {
        int errCode = states == null || states.length == 0 ? 1 : 0;
        return "{\"errCode\":" + errCode + ",\"errCodeArr\":[],\"statusInDayArr\":[],\"statusInMinuteArr\":[]}";
    }
}
