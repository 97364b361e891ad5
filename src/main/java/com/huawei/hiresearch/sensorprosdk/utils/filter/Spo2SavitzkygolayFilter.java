/*
 * Smooths blocks of SpO2 readings in three steps and clamps the smoothed output to 0..10000. Each
 * reading first passes a step limiter that rejects large jumps. A smoother then fits a degree-4
 * polynomial over a 31-point window spanning the previous and current block, and the block's
 * positive values are averaged. OSA_AppSpo2Init must run first to seed the limiter and mark the
 * next block as the first; the limiter's last value and the last unsmoothed block stay in fields
 * between calls, so one instance serves one ordered stream.
 */
package com.huawei.hiresearch.sensorprosdk.utils.filter;

import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2FilterData;
import com.huawei.hiresearch.sensorprosdk.datatype.osa.Spo2RawFeatureData;

/**
 * savitzkygolay filter
 */
public class Spo2SavitzkygolayFilter {
    /* spo2 cash buffer*/
    private double[] g_SpoBuffer;
    /* spo2 normalization biophase buffer*/
    private double[] g_SpoViewBuffer;
    /* spo2 minute count*/
    private int g_MinuteSpo2;
    /* spo36hz filter *4 value*/
    private int FilterSpoValue;
    /* spo36hz filter  4 normalization  biophase*/
    private int FilterViewSpoValue;

    //OSA_SPO2ALG  single value array
    private int xxSpo2[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
            19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31};

    /**
     * 初始化数据
     */
    public void OSA_AppSpo2Init() {
        // g_MinuteSpo2 of 0 makes the next OSA_CalSpo2App only store its block as smoothing
        // history; 9800 is the value the first reading is limited against.
        g_MinuteSpo2 = 0;
        FilterSpoValue = 9800;
        FilterViewSpoValue = 9800;
    }

    /**
     * Get the processed SPO2 array
     *
     * @param struOSASpo2_In struOSASpo2_In
     * @return Spo2FilterData Spo2FilterData
     */
    public Spo2FilterData OSA_CalSpo2App(Spo2RawFeatureData struOSASpo2_In) {
        Spo2FilterData sxFtSpo2_out;
        // Holds up to 70 readings, so getCnt must be 1..70; slots past getCnt stay 0, which
        // getAvgValue ignores. Each reading is limited against the previous limited reading, and
        // the first against the value carried over from the last call.
        int[] filterEndSpoT = new int[70];
        for (int i = 0; i < struOSASpo2_In.getCnt(); i++) {
            if (i == 0) {
                filterEndSpoT[i] = One_ViewSpo_Filter(this.FilterViewSpoValue, struOSASpo2_In.getSpo2DataArray()[i]);
            } else {
                filterEndSpoT[i] = One_ViewSpo_Filter(filterEndSpoT[i - 1], struOSASpo2_In.getSpo2DataArray()[i]);
            }
        }
        // Saves the last limited reading so the next block continues the chain.
        this.FilterViewSpoValue = filterEndSpoT[struOSASpo2_In.getCnt() - 1];
        // On the first block SGFilterSpo2 only stores the values as history and leaves them
        // unsmoothed; later blocks are smoothed against the stored previous block. Both paths then
        // fill the same output fields.
        if (this.g_MinuteSpo2 == 0) {
            SGFilterSpo2(filterEndSpoT, g_MinuteSpo2, 1);
            sxFtSpo2_out = new Spo2FilterData();
            sxFtSpo2_out.setSpo2DataLen(struOSASpo2_In.getCnt());
            sxFtSpo2_out.setStartTimeStamp(struOSASpo2_In.getStartTimeStamp() - 15000L);
            sxFtSpo2_out.setSpo2ViewAvgData(getAvgValue(filterEndSpoT));
            g_MinuteSpo2++;
            return sxFtSpo2_out;
        }
        SGFilterSpo2(filterEndSpoT, g_MinuteSpo2, 1);
        g_MinuteSpo2++;
        sxFtSpo2_out = new Spo2FilterData();
        sxFtSpo2_out.setSpo2DataLen(struOSASpo2_In.getCnt());
        sxFtSpo2_out.setStartTimeStamp(struOSASpo2_In.getStartTimeStamp() - 15000L);
        sxFtSpo2_out.setSpo2ViewAvgData(getAvgValue(filterEndSpoT));
        return sxFtSpo2_out;
    }

    /**
     * Integer mean of the positive entries among all 70 slots, truncated; e.g. 9800 and 9700 with
     * the rest 0 give 19500 / 2 = 9750, and no positive entry gives 0.
     */
    private int getAvgValue(int[] values) {
        int i;
        int avgTemp = 0;
        int count = 0;
        int length = 70;
        for (i = 0; i < length; i++) {
            if (values[i] > 0) {
                avgTemp += values[i];
                count++;
            }
        }
        if (count > 0) {
            avgTemp = avgTemp / count;
        } else {
            avgTemp = 0;
        }
        return avgTemp;
    }

    /**
     * Least-squares fit of a polynomial of degree p = SpoPolyNum to SpoNumber points by the normal
     * equations. Yi1 collects the power sums of x^i for i = 0..2p, Yi4 the sums of y*x^i for i =
     * 0..p, and Yi5 is the (p+1) x (p+1) matrix whose entry [i][j] is Yi1[i+j]. The fixed array
     * sizes allow at most 31 points and degree 4. The coefficients, lowest power first, are
     * written into SpoAFitOut, which is also returned.
     */
    private double[] PolyFitSpo2(int SpoNumber, int[] SpoX, double[] SpoY, int SpoPolyNum, double[] SpoAFitOut) {
        double[] Yi = new double[31];
        double[] Yi1 = new double[9];
        double[] Yi2 = new double[31];
        double[] Yi4 = new double[5];
        double[] Yi5 = new double[25];
        int i;
        //Number of valid data
        for (i = 0; i < SpoNumber; i++) {
            Yi[i] = 1;
            Yi2[i] = SpoY[i];
        }

        for (i = 0; i < 2 * SpoPolyNum + 1; i++) {
            Yi1[i] = 0;
            for (int j = 0; j < SpoNumber; j++) {
                Yi1[i] += Yi[j];
                // Yi[j] steps through 1, x, x^2 and so on, so each outer pass adds the next power.
                Yi[j] = Yi[j] * SpoX[j];
            }
        }

        for (i = 0; i < SpoPolyNum + 1; i++) {
            Yi4[i] = 0;
            for (int j = 0; j < SpoNumber; j++) {
                Yi4[i] += Yi2[j];
                Yi2[j] = Yi2[j] * SpoX[j];
            }
        }

        for (i = 0; i < SpoPolyNum + 1; i++) {
            for (int j = 0; j < SpoPolyNum + 1; j++) {
                Yi5[i * (SpoPolyNum + 1) + j] = Yi1[i + j];
            }
        }

        GaussSolveSpo2(SpoPolyNum + 1, Yi5, SpoAFitOut, Yi4);
        return SpoAFitOut;
    }

    /**
     * Solves the n x n system GaussA * x = SpoGaussInB, stored row-major with n = SpoGaussInput,
     * by forward elimination then back substitution, changing GaussA and SpoGaussInB in place.
     * Below-diagonal entries are not zeroed, but back substitution reads only entries right of the
     * diagonal. A zero pivot gives Infinity or NaN, since double division does not throw.
     */
    void GaussSolveSpo2(int SpoGaussInput, double[] GaussA, double[] SpoGaussOutX, double[] SpoGaussInB) {
        int i;
        for (int k = 0; k < SpoGaussInput - 1; k++) {
            int c_is = k;
            // The pivot row is chosen among rows k up to n-2 by the largest magnitude of its own
            // diagonal entry, then swapped with row k together with its right-hand side.
            double temp_k2 = Math.abs(GaussA[k * SpoGaussInput + k]);
            for (i = k + 1; i < SpoGaussInput - 1; i++) {
                double temp = Math.abs(GaussA[i * SpoGaussInput + i]);
                if (temp_k2 < temp) {
                    temp_k2 = temp;
                    c_is = i;
                }
            }

            if (c_is != k) {
                for (i = 0; i < SpoGaussInput; i++) {
                    double temp_t2 = GaussA[k * SpoGaussInput + i];
                    GaussA[k * SpoGaussInput + i] = GaussA[c_is * SpoGaussInput + i];
                    GaussA[c_is * SpoGaussInput + i] = temp_t2;
                }

                double tempb = SpoGaussInB[k];
                SpoGaussInB[k] = SpoGaussInB[c_is];
                SpoGaussInB[c_is] = tempb;
            }

            for (i = k + 1; i < SpoGaussInput; i++) {
                for (int j = k + 1; j < SpoGaussInput; j++) {
                    GaussA[i * SpoGaussInput + j] = GaussA[i * SpoGaussInput + j] - GaussA[i * SpoGaussInput + k] * GaussA[k * SpoGaussInput + j] / GaussA[k * SpoGaussInput + k];
                }

                SpoGaussInB[i] = SpoGaussInB[i] - GaussA[i * SpoGaussInput + k] * SpoGaussInB[k] / GaussA[k * SpoGaussInput + k];
            }
        }

        // Back substitution from the last row: x[i] = (b[i] minus the sum of A[i][j] * x[j] for j
        // > i) / A[i][i].
        i = SpoGaussInput - 1;
        while (i >= 0) {
            SpoGaussOutX[i] = SpoGaussInB[i];
            for (int j = i + 1; j < SpoGaussInput; ++j) {
                SpoGaussOutX[i] -= GaussA[i * SpoGaussInput + j] * SpoGaussOutX[j];
            }
            SpoGaussOutX[i] /= GaussA[i * SpoGaussInput + i];
            --i;
        }
    }

    /**
     * Works on the first 60 entries of inputArray; type picks g_SpoBuffer (0) or g_SpoViewBuffer
     * (1) as history. With count 0 the buffer is created and filled and inputArray is left
     * unchanged; otherwise that type's buffer must already exist.
     */
    private void SGFilterSpo2(int[] inputArray, int count, int type) {
        int i;
        int len = 60;
        double[] filterOutputArray = new double[60];
        // This copy is taken before smoothing, so the history stored below is the unsmoothed
        // block.
        for (i = 0; i < len; i++) {
            filterOutputArray[i] = inputArray[i];
        }
        int isum = 2 * len;
        int ii = 8;
        int jj = 15;
        int kk = 31;
        int pp = 4;
        int ll = pp + 1;
        int end;
        int start;
        double[] bb = new double[isum];
        double[] data = new double[len];
        double[] curvature = new double[kk];
        double[] fit = new double[ll];
        if (count == 0) {
            if (type == 0) {
                this.g_SpoBuffer = new double[len];
            } else {
                this.g_SpoViewBuffer = new double[len];
            }

            for (i = 0; i < len; i++) {
                if (type == 0) {
                    this.g_SpoBuffer[i] = filterOutputArray[i];
                } else {
                    this.g_SpoViewBuffer[i] = filterOutputArray[i];
                }
            }
        } else {
            for (i = 0; i < len; i++) {
                if (type == 0) {
                    bb[i] = this.g_SpoBuffer[i];
                } else {
                    bb[i] = this.g_SpoViewBuffer[i];
                }
            }

            for (i = 0; i < len; i++) {
                bb[i + len] = filterOutputArray[i];
            }

            // bb holds the previous block followed by the current one, 120 values. Positions k =
            // 44..103 are smoothed, each from the 31 values bb[k-15..k+15] fitted against x =
            // 1..31 and evaluated at the centre x = 16 (2 * ii). Output i therefore stands for
            // bb[44 + i]: the last 16 values of the previous block followed by the first 44 of the
            // current one.
            start = len - 16;
            end = 2 * len;

            for (int k = 0; k < end; k++) {
                if (k >= start && k < start + len) {
                    int m = k - jj;

                    for (i = 0; i < kk; i++) {
                        curvature[i] = bb[m];
                        ++m;
                    }

                    fit = PolyFitSpo2(kk, this.xxSpo2, curvature, pp, fit);

                    for (i = 0; i < ll; i++) {
                        // Evaluates the fitted polynomial at x = 16 as the sum of fit[i] * 16^i;
                        // data is new and zeroed on each call.
                        data[k - start] += Math.pow(2 * ii, i) * fit[i];
                    }
                }
            }

            // Stores the current unsmoothed block as history for the next call.
            for (i = 0; i < len; i++) {
                if (type == 0) {
                    this.g_SpoBuffer[i] = filterOutputArray[i];
                } else {
                    this.g_SpoViewBuffer[i] = filterOutputArray[i];
                }
            }

            // Smoothed values are truncated to int and clamped to 0..10000, e.g. 10012.7 gives
            // 10000 and -3.2 gives 0.
            for (i = 0; i < len; i++) {
                if ((int) data[i] > 10000) {
                    inputArray[i] = 10000;
                } else if ((int) data[i] < 0) {
                    inputArray[i] = 0;
                } else {
                    inputArray[i] = (int) data[i];
                }
            }

        }
    }

    /**
     * The new value is taken if it rises by at most 2000 or falls by at most 500; otherwise the
     * last value is kept, e.g. 9800 then 9200 keeps 9800.
     */
    private int One_Spo_Filter(int lastValue, int newValue) {
        int filterOutputValue = lastValue;
        int temp = newValue - lastValue;
        if ((temp >= 0) && (temp <= 2000)) {
            filterOutputValue = newValue;
        } else if (temp < 0 && temp >= -500) {
            filterOutputValue = newValue;
        }

        return filterOutputValue;
    }

    /**
     * Limiter for the view output: a rise of up to 2000 is accepted, and a larger one keeps the
     * last value. A drop of any size is accepted when the new value is 9500 or more; otherwise the
     * drop may be at most 250 for 9000..9499, at most 300 for 8000..8999 and at most 500 below
     * 8000. E.g. last 9800 and new 9400 is a drop of 400 in the 9000 band, so 9800 is kept.
     */
    int One_ViewSpo_Filter(int lastValue, int newValue) {
        int filterOutputValue;
        filterOutputValue = lastValue;
        int temp = newValue - lastValue;
        if (temp >= 0) {
            if (temp <= 2000) {
                filterOutputValue = newValue;
            }
        } else if (temp >= 0) {
            filterOutputValue = 0;
        } else if (newValue < 9500) {
            if (newValue >= 9000) {
                if (temp >= -250) {
                    filterOutputValue = newValue;
                }
            } else if (newValue >= 8000) {
                if (temp >= -300) {
                    filterOutputValue = newValue;
                }
            } else {
                if (temp >= -500) {
                    filterOutputValue = newValue;
                }
            }
        } else {
            filterOutputValue = newValue;
        }
        return filterOutputValue;
    }
}
