// Stand-in for the vendor cardiovascular (PPG) library: PPG filtered by removing its mean.
package com.example.createvascularalg.alg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardiovascularAlg {
    public static int AlgInitPara(int channel, String config, float param) {
        return 0;
    }

    public static String getFiltPpgData(String input) {
        try {
            JSONArray ppg = new JSONObject(input).optJSONArray("ppgSignalS");
            int n = ppg == null ? 0 : ppg.length();
            double mean = 0;
            for (int i = 0; i < n; i++) {
                mean += ppg.getDouble(i) / n;
            }
            JSONArray out = new JSONArray();
            for (int i = 0; i < n; i++) {
                out.put(ppg.getDouble(i) - mean);
            }
            return new JSONObject().put("ppgFiltRes", out).toString();
        } catch (JSONException e) {
            return "{\"ppgFiltRes\":[]}";
        }
    }
}
