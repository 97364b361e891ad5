// Stand-in for the vendor HRV library: time-domain HRV from the RR intervals, no native code.
package com.huawei.hiresearch.sensorprosdk.jni;

public class HrvUtils {
    /**
     * Fills out[0] valid count, [1] mean heart rate, [3] SDNN, [4] pNN50, [5] RMSSD from the
     * intervals (ms) with sqi above 0 inside the window; 0 on success, 1 with fewer than two.
     */
    public static int calcHrv(int[] rri, int[] sqi, long startPoint, int duraSeconds, float[] out) {
        double sum = 0;
        double sumSq = 0;
        double diffSq = 0;
        int n = 0;
        int nn50 = 0;
        int last = -1;
        long elapsed = 0;
        for (int i = (int) startPoint; i < rri.length && elapsed < duraSeconds * 1000L; i++) {
            elapsed += rri[i];
            if (rri[i] <= 0 || (sqi != null && i < sqi.length && sqi[i] <= 0)) {
                continue;
            }
            if (last > 0) {
                diffSq += (double) (rri[i] - last) * (rri[i] - last);
                nn50 += Math.abs(rri[i] - last) > 50 ? 1 : 0;
            }
            last = rri[i];
            sum += rri[i];
            sumSq += (double) rri[i] * rri[i];
            n++;
        }
        if (n < 2) {
            return 1;
        }
        double mean = sum / n;
        out[0] = n;
        out[1] = (float) (60000 / mean);
        out[3] = (float) Math.sqrt(Math.max(0, sumSq / n - mean * mean));
        out[4] = 100f * nn50 / (n - 1);
        out[5] = (float) Math.sqrt(diffSq / (n - 1));
        return 0;
    }
}
