/*
 * Describes OTA transfer settings as five int fields. Each field carries a TLVChild annotation
 * that gives its TLV type value and INT data type: 01 and 02 are the app-wait and device-restart
 * timeouts, 03 the unit size per packet, 04 the send interval and 05 the ack switch.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.ota;

import com.huawei.hiresearch.sensorprosdk.datatype.TLVChild;

public class OtaParameter {

    /**
     * Each type value from 01 to 05 is used once in this class. No units are stated here for the
     * two timeouts or the interval.
     */
    @TLVChild(typeValue = "01", dataType = TLVChild.DataType.INT)
    private int appWaitTimeout;

    @TLVChild(typeValue = "02", dataType = TLVChild.DataType.INT)
    private int deviceRestartTimeout;

    /**
     * OTA升级单包长度
     */
    @TLVChild(typeValue = "03", dataType = TLVChild.DataType.INT)
    private int otaUnitsize;

    /**
     * OTA升级发包间隔
     */
    @TLVChild(typeValue = "04", dataType = TLVChild.DataType.INT)
    private int interval;

    /**
     * OTA升级ack开关
     */
    @TLVChild(typeValue = "05", dataType = TLVChild.DataType.INT)
    private int ackenable;

    public int getAppWaitTimeout() {
        return appWaitTimeout;
    }

    public void setAppWaitTimeout(int appWaitTimeout) {
        this.appWaitTimeout = appWaitTimeout;
    }

    public int getDeviceRestartTimeout() {
        return deviceRestartTimeout;
    }

    public void setDeviceRestartTimeout(int deviceRestartTimeout) {
        this.deviceRestartTimeout = deviceRestartTimeout;
    }

    public int getOtaUnitsize() {
        return otaUnitsize;
    }

    public void setOtaUnitsize(int otaUnitsize) {
        this.otaUnitsize = otaUnitsize;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getAckenable() {
        return ackenable;
    }

    public void setAckenable(int ackenable) {
        this.ackenable = ackenable;
    }
}
