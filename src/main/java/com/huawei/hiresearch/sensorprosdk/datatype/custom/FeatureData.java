/*
 * Bundles one snapshot of device features: heart rate, real-time RRI, spo2 raw data, ECG info,
 * sensor, temperature and posture data. Any subset may be filled, through the seven-argument
 * constructor or the setters; the class only stores references and does no checking or combining.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

import com.huawei.hiresearch.sensorprosdk.datatype.aragorn.TemperatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.ecg.EcgInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.hr.HrData;
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.PostureData;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RRIData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.SensorData;
import com.huawei.hiresearch.sensorprosdk.datatype.spo2.RealTimeSpo2Data;

public class FeatureData {
    /**
     * Each part may be null independently of the others.
     */
    private HrData hrData;

    private RRIData realTimeRriData;

    private RealTimeSpo2Data spo2RawData;

    private EcgInfo ecgInfo;

    private SensorData sensorData;

    private TemperatureData temperatureData;

    private PostureData postureData;

    /**
     * Leaves all seven parts null, and the getters return null until a setter runs.
     */
    public FeatureData() {
    }

    /**
     * Arguments are stored by reference in the order listed; null is accepted for any part.
     */
    public FeatureData(HrData hrData, RRIData realTimeRriData, RealTimeSpo2Data spo2RawData, EcgInfo ecgInfo,
          SensorData sensorData, TemperatureData temperatureData, PostureData postureData) {
        this.hrData = hrData;
        this.realTimeRriData = realTimeRriData;
        this.spo2RawData = spo2RawData;
        this.ecgInfo = ecgInfo;
        this.sensorData = sensorData;
        this.temperatureData = temperatureData;
        this.postureData = postureData;
    }

    public HrData getHrData() {
        return hrData;
    }

    public void setHrData(HrData hrData) {
        this.hrData = hrData;
    }

    public RRIData getRealTimeRriData() {
        return realTimeRriData;
    }

    public void setRealTimeRriData(RRIData realTimeRriData) {
        this.realTimeRriData = realTimeRriData;
    }

    /**
     * The spo2 part is typed RealTimeSpo2Data, though its accessors say RawData.
     */
    public RealTimeSpo2Data getSpo2RawData() {
        return spo2RawData;
    }

    public void setSpo2RawData(RealTimeSpo2Data spo2RawData) {
        this.spo2RawData = spo2RawData;
    }

    public EcgInfo getEcgInfo() {
        return ecgInfo;
    }

    public void setEcgInfo(EcgInfo ecgInfo) {
        this.ecgInfo = ecgInfo;
    }

    public SensorData getSensorData() {
        return sensorData;
    }

    public void setSensorData(SensorData sensorData) {
        this.sensorData = sensorData;
    }

    public TemperatureData getTemperatureData() {
        return temperatureData;
    }

    public void setTemperatureData(TemperatureData temperatureData) {
        this.temperatureData = temperatureData;
    }

    public PostureData getPostureData() {
        return postureData;
    }

    public void setPostureData(PostureData postureData) {
        this.postureData = postureData;
    }

    @Override
    public String toString() {
        // Builds its text from each part's own toString, and string concatenation prints null for
        // an empty part, so a partly filled object still prints.
        return "FeatureData{" + "hrData=" + hrData + ", realTimeRriData=" + realTimeRriData + ", spo2RawData="
          + spo2RawData + ", ecgInfo=" + ecgInfo + ", sensorData=" + sensorData + ", temperatureData="
          + temperatureData + ", postureData=" + postureData + '}';
    }
}
