/*
 * Records which sensor data streams are being collected, as an int switchStatus plus sixteen
 * boolean flags. There is one flag per stream, such as acc, ppg, ecg, hr, spo2, rri and mag. A
 * newly built object has every flag false and switchStatus 0, so it reports nothing as collecting.
 * Each field is read and written only through its own getter and setter. No method keeps the flags
 * consistent with switchStatus or with each other, so a caller that changes one stream's state
 * must update every related field itself. toString prints all seventeen fields for logging.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.collectfile;

public class CollectTaskStatus {
    /**
     * An int, not a flag. Nothing in this class ties its value to the booleans below; setting it
     * leaves them unchanged, and the reverse also holds.
     */
    private int switchStatus;
    /**
     * The explicit false initializers here and on the following flags equal Java's default for
     * boolean fields. Removing them would not change the starting state.
     */
    private boolean accCollecting = false;
    private boolean ppgCollecting = false;
    private boolean gyroCollecting = false;
    private boolean ecgCollecting = false;
    private boolean lightParamCollecting = false;
    private boolean hrCollecting = false;
    private boolean spo2Collecting = false;
    private boolean wearCollecting = false;
    private boolean rriCollecting = false;
    /**
     * Independent of spo2Collecting: setting either flag leaves the other as it was.
     */
    private boolean osaSpoCollecting = false;
    private boolean temperatureCollecting = false;
    private boolean respirationCollecting = false;
    /**
     * Independent of temperatureCollecting: each flag has its own setter and neither updates the
     * other.
     */
    private boolean temperatureOriginCollecting = false;
    private boolean micropumpOperationCollecting = false;
    private boolean bloodPressureCollecting = false;
    private boolean magCollecting = false;

    /**
     * Leaves every field at its initial value. No constructor takes the flags, so callers set each
     * stream's state one call at a time after construction.
     */
    public CollectTaskStatus() {
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public boolean isAccCollecting() {
        return accCollecting;
    }

    public void setAccCollecting(boolean accCollecting) {
        this.accCollecting = accCollecting;
    }

    public boolean isPpgCollecting() {
        return ppgCollecting;
    }

    public void setPpgCollecting(boolean ppgCollecting) {
        this.ppgCollecting = ppgCollecting;
    }

    public boolean isGyroCollecting() {
        return gyroCollecting;
    }

    public void setGyroCollecting(boolean gyroCollecting) {
        this.gyroCollecting = gyroCollecting;
    }

    public boolean isEcgCollecting() {
        return ecgCollecting;
    }

    public void setEcgCollecting(boolean ecgCollecting) {
        this.ecgCollecting = ecgCollecting;
    }

    public boolean isLightParamCollecting() {
        return lightParamCollecting;
    }

    public void setLightParamCollecting(boolean lightParamCollecting) {
        this.lightParamCollecting = lightParamCollecting;
    }

    public boolean isHrCollecting() {
        return hrCollecting;
    }

    public void setHrCollecting(boolean hrCollecting) {
        this.hrCollecting = hrCollecting;
    }

    public boolean isSpo2Collecting() {
        return spo2Collecting;
    }

    public void setSpo2Collecting(boolean spo2Collecting) {
        this.spo2Collecting = spo2Collecting;
    }

    public boolean isWearCollecting() {
        return wearCollecting;
    }

    public void setWearCollecting(boolean wearCollecting) {
        this.wearCollecting = wearCollecting;
    }

    public boolean isRriCollecting() {
        return rriCollecting;
    }

    public void setRriCollecting(boolean rriCollecting) {
        this.rriCollecting = rriCollecting;
    }

    public boolean isOsaSpoCollecting() {
        return osaSpoCollecting;
    }

    public void setOsaSpoCollecting(boolean osaSpoCollecting) {
        this.osaSpoCollecting = osaSpoCollecting;
    }

    public boolean isTemperatureCollecting() {
        return temperatureCollecting;
    }

    public void setTemperatureCollecting(boolean temperatureCollecting) {
        this.temperatureCollecting = temperatureCollecting;
    }

    public boolean isRespirationCollecting() {
        return respirationCollecting;
    }

    public void setRespirationCollecting(boolean respirationCollecting) {
        this.respirationCollecting = respirationCollecting;
    }

    public boolean isTemperatureOriginCollecting() {
        return temperatureOriginCollecting;
    }

    public void setTemperatureOriginCollecting(boolean temperatureOriginCollecting) {
        this.temperatureOriginCollecting = temperatureOriginCollecting;
    }

    public boolean isMicropumpOperationCollecting() {
        return micropumpOperationCollecting;
    }

    public void setMicropumpOperationCollecting(boolean micropumpOperationCollecting) {
        this.micropumpOperationCollecting = micropumpOperationCollecting;
    }

    public boolean isBloodPressureCollecting() {
        return bloodPressureCollecting;
    }

    /**
     * Like every other setter in this class, it writes only its own field and does no check
     * against the current switchStatus.
     */
    public void setBloodPressureCollecting(boolean bloodPressureCollecting) {
        this.bloodPressureCollecting = bloodPressureCollecting;
    }

    public boolean isMagCollecting() {
        return magCollecting;
    }

    public void setMagCollecting(boolean magCollecting) {
        this.magCollecting = magCollecting;
    }

    /**
     * Lists switchStatus first and then each flag in declaration order, printing booleans as true
     * or false. A new instance prints switchStatus=0 followed by sixteen entries equal to false.
     */
    @Override
    public String toString() {
        return "CollectTaskStatus{" +
                "switchStatus=" + switchStatus +
                ", accCollecting=" + accCollecting +
                ", ppgCollecting=" + ppgCollecting +
                ", gyroCollecting=" + gyroCollecting +
                ", ecgCollecting=" + ecgCollecting +
                ", lightParamCollecting=" + lightParamCollecting +
                ", hrCollecting=" + hrCollecting +
                ", spo2Collecting=" + spo2Collecting +
                ", wearCollecting=" + wearCollecting +
                ", rriCollecting=" + rriCollecting +
                ", osaSpoCollecting=" + osaSpoCollecting +
                ", temperatureCollecting=" + temperatureCollecting +
                ", respirationCollecting=" + respirationCollecting +
                ", temperatureOriginCollecting=" + temperatureOriginCollecting +
                ", micropumpOperationCollecting=" + micropumpOperationCollecting +
                ", bloodPressureCollecting=" + bloodPressureCollecting +
                ", magCollecting=" + magCollecting +
                '}';
    }
}
