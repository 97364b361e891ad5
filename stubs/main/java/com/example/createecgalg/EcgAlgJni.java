// Stand-in for the vendor ECG arrhythmia library: heart rate from R peaks, no native code.
package com.example.createecgalg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcgAlgJni {
    /** Samples per second of the ECG it reads. */
    private static final int SAMPLE_RATE = 250;

    private static final EcgAlgJni INSTANCE = new EcgAlgJni();

    public static EcgAlgJni getInstance() {
        return INSTANCE;
    }

    public int EcgArrhyInit(int hand) {
        return 1;
    }

    /** Counts rises above 60% of the peak value in ecgData; result code is the given one. */
    public String EcgArrhyAlg(String input, int code) {
        try {
            JSONArray ecg = new JSONObject(input).optJSONArray("ecgData");
            int n = ecg == null ? 0 : ecg.length();
            double max = 0;
            for (int i = 0; i < n; i++) {
                max = Math.max(max, ecg.getDouble(i));
            }
            int peaks = 0;
            for (int i = 1; i < n; i++) {
                if (ecg.getDouble(i) > 0.6 * max && ecg.getDouble(i - 1) <= 0.6 * max) {
                    peaks++;
                }
            }
            int heartRate = n == 0 ? 0 : peaks * 60 * SAMPLE_RATE / n;
            return new JSONObject().put("errorCode", code)
                .put("ecgAlgRst", new JSONObject().put("heartRate", heartRate).put("predictRes", 0)).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
