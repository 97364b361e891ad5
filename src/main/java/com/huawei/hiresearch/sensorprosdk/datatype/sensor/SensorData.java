/*
 * Bundles one PPGDataArray, one GyroDataArray and one AccDataArray so that a single object can
 * carry a combined reading. Each part is set separately and may stay null.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.sensor;

public class SensorData {
    private PPGDataArray ppgDataArray;
    private GyroDataArray gyroDataArray;
    private AccDataArray accDataArray;

    public PPGDataArray getPpgDataArray() {
        return ppgDataArray;
    }

    public void setPpgDataArray(PPGDataArray ppgDataArray) {
        this.ppgDataArray = ppgDataArray;
    }

    public GyroDataArray getGyroDataArray() {
        return gyroDataArray;
    }

    public void setGyroDataArray(GyroDataArray gyroDataArray) {
        this.gyroDataArray = gyroDataArray;
    }

    public AccDataArray getAccDataArray() {
        return accDataArray;
    }

    public void setAccDataArray(AccDataArray accDataArray) {
        this.accDataArray = accDataArray;
    }

    @Override
    public String toString() {
        // String concatenation calls each part's own toString, so the output nests their formats;
        // a part that was never set prints as null.
        return "SensorData{" +
                "ppgDataArray=" + ppgDataArray +
                ", gyroDataArray=" + gyroDataArray +
                ", accDataArray=" + accDataArray +
                '}';
    }
}
