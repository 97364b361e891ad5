// Stand-in for the vendor SpO2 filter library: keeps values in 70..100 and averages them.
package com.huawei.hiresearch.sensorprosdk.jni;

import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2FilterData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2RawData;

public class Spo2FilterUtils {
    private static final Spo2FilterUtils INSTANCE = new Spo2FilterUtils();

    public static Spo2FilterUtils getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public Spo2FilterData[] callSpo2App(Spo2RawData[] raws) {
        Spo2FilterData[] result = new Spo2FilterData[raws.length];
        for (int i = 0; i < raws.length; i++) {
            int[] data = raws[i].getSpo2Data() == null ? new int[0] : raws[i].getSpo2Data();
            int[] view = new int[data.length];
            int sum = 0;
            int count = 0;
            for (int j = 0; j < data.length; j++) {
                view[j] = data[j] >= 70 && data[j] <= 100 ? data[j] : 0;
                sum += view[j];
                count += view[j] > 0 ? 1 : 0;
            }
            Spo2FilterData filtered = new Spo2FilterData();
            filtered.setStartTimeStamp(raws[i].getStartTimeStamp());
            filtered.setSpo2DataLen(data.length);
            filtered.setSpo2ViewData(view);
            filtered.setSpo2ViewAvgData(count == 0 ? 0 : sum / count);
            result[i] = filtered;
        }
        return result;
    }
}
