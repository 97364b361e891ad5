// Stand-in for the vendor sleep-apnea library: counts SpO2 drops of 3 points or more.
package com.study.apnea.utils.jni;

import com.study.apnea.model.bean.algorithm.OsaAppInputS;
import com.study.apnea.model.bean.algorithm.OsaAppOutputS;
import com.study.apnea.model.bean.algorithm.OsaSpo2DataBufferS;

public class OsaCalUtils {
    private static final OsaCalUtils INSTANCE = new OsaCalUtils();

    public static OsaCalUtils getInstance() {
        return INSTANCE;
    }

    public OsaAppOutputS osaCalAppResult(OsaAppInputS input) {
        int events = 0;
        for (int b = 0; input.getSpo2Buffer() != null && b < input.getSpo2BufferLen(); b++) {
            OsaSpo2DataBufferS buffer = input.getSpo2Buffer()[b];
            int baseline = 0;
            for (int i = 0; i < buffer.getSpo2DataLen(); i++) {
                int value = buffer.getSpo2Data()[i];
                if (value <= 0) {
                    continue;
                }
                if (baseline - value >= 3) {
                    events++;
                    baseline = value;
                } else if (value > baseline) {
                    baseline = value;
                }
            }
        }
        OsaAppOutputS output = new OsaAppOutputS();
        output.setDesaturationCount(events);
        return output;
    }
}
