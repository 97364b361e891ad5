// Stand-in for the vendor ECG filter library: a three-point moving average, no native code.
package com.example.createecgfilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcgFilterAlg {
    private static final EcgFilterAlg INSTANCE = new EcgFilterAlg();

    private JSONArray filtered = new JSONArray();

    public static EcgFilterAlg getInstance() {
        return INSTANCE;
    }

    public int ecgFilterInit(int hand) {
        filtered = new JSONArray();
        return 1;
    }

    /** Filters ecgData of the input; the result waits for getEcgSaveFilterAlgRst. */
    public String getEcgFilterAlgRst(String input, int code) {
        try {
            JSONArray ecg = new JSONObject(input).optJSONArray("ecgData");
            JSONArray out = new JSONArray();
            for (int i = 0; ecg != null && i < ecg.length(); i++) {
                int from = Math.max(0, i - 1);
                int to = Math.min(ecg.length() - 1, i + 1);
                double sum = 0;
                for (int j = from; j <= to; j++) {
                    sum += ecg.getDouble(j);
                }
                out.put(sum / (to - from + 1));
            }
            filtered = out;
            return new JSONObject().put("errorCode", code).toString();
        } catch (JSONException e) {
            return "{\"errorCode\":-1}";
        }
    }

    public String getEcgSaveFilterAlgRst() {
        return "{\"ecgSaveData\":" + filtered + "}";
    }
}
