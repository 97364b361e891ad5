/*
 * Holds one sleep-algorithm result: an overall error code, a list of error entries, a list of
 * statistic entries and a list of sample entries, each read and set through plain accessors.
 */
package com.huawei.hiresearch.sensorprosdk.sleep.datatype;

import com.huawei.hiresearch.sensorprosdk.sleep.datatype.detailsleep.AlgErrorCode;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.detailsleep.SleepAlgSampleData;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.detailsleep.SleepAlgStatisticData;

import java.util.List;

public class SleepAlgDetailData {
    private int errorCode;
    private List<AlgErrorCode> errCodeArr;
    private List<SleepAlgStatisticData> sleepAlgStatisticDataArray;
    private List<SleepAlgSampleData> sleepAlgSampleDataArray;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<AlgErrorCode> getErrCodeArr() {
        return errCodeArr;
    }

    /**
     * The setters keep the list reference they are given, so later changes the caller makes to
     * that list show up here.
     */
    public void setErrCodeArr(List<AlgErrorCode> errCodeArr) {
        this.errCodeArr = errCodeArr;
    }

    public List<SleepAlgStatisticData> getSleepAlgStatisticDataArray() {
        return sleepAlgStatisticDataArray;
    }

    public void setSleepAlgStatisticDataArray(List<SleepAlgStatisticData> sleepAlgStatisticDataArray) {
        this.sleepAlgStatisticDataArray = sleepAlgStatisticDataArray;
    }

    public List<SleepAlgSampleData> getSleepAlgSampleDataArray() {
        return sleepAlgSampleDataArray;
    }

    public void setSleepAlgSampleDataArray(List<SleepAlgSampleData> sleepAlgSampleArray) {
        this.sleepAlgSampleDataArray = sleepAlgSampleArray;
    }

    @Override
    public String toString() {
        // The statistic list prints under the label statusInDayArr and the sample list under
        // statusInMinuteArr, not under their field names.
        return "DetailSleep{" +
                "errorCode=" + errorCode +
                ", errCodeArr=" + arrayToString(errCodeArr) +
                ", statusInDayArr=" + arrayToString(sleepAlgStatisticDataArray) +
                ", statusInMinuteArr=" + arrayToString(sleepAlgSampleDataArray) +
                "}" ;
    }

    /**
     * Joins each element's toString inside brackets with no separator, so two elements A and B
     * give [AB]. A null list prints as [].
     */
    private <T> String arrayToString(List<T> array) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (null != array){
            for (T info : array) {
                sb.append(info.toString());
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
