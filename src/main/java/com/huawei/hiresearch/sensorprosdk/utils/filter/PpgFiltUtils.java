/*
 * Counts incoming PPG sample blocks and, once more than 17 have arrived, passes each new block
 * with its timestamp as JSON to the native CardiovascularAlg filter and returns the filtered
 * values as ints. The call count lives in a static field shared by all callers, and clear resets
 * it so the warm-up starts over.
 */
package com.huawei.hiresearch.sensorprosdk.utils.filter;

import android.os.Build;

import com.example.createvascularalg.alg.CardiovascularAlg;
import com.google.gson.Gson;
import com.huawei.hiresearch.sensorprosdk.datatype.ppg.PpgFiltRstBean;
import com.huawei.hiresearch.sensorprosdk.datatype.ppg.PpgRawData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Utility class for filtering PPG data
 *
 */
public class PpgFiltUtils {
    //接收次数超过该值后才进行滤波处理
    private static final int FILTER_SIZE = 17;

    //实际接收数据的次数
    public static int mRecvDataSize = 0;

    /**
     * 对接收到的PPG数据进行累积过滤处理
     *
     * @param timeStamp 时间戳
     * @param data      输入数据
     * @return 滤波结果，未进行滤波时为null
     */
    public static int[] addPpgFilterData(long timeStamp, int[] data) {
        int[] result = null;
        // The stream conversion needs API level 24; on older devices nothing is counted and null
        // is always returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //将int[]类型数据转换为list
            List<Integer> list = Arrays.stream(data).boxed().collect(Collectors.toList());
            mRecvDataSize++;
            // Calls 1 to 17 return null and their data is not passed on; the 18th call is the
            // first one filtered.
            if (mRecvDataSize > FILTER_SIZE) {
                //计算过程在Native层
                result = filterPPG(timeStamp, list);
            }
        }
        return result;
    }

    /**
     * 计算过程在Native层，进行实时滤波计算
     *
     * @param timeStamp 时间戳
     * @param list      输入list
     * @return result
     */
    private static int[] filterPPG(long timeStamp, List<Integer> list) {
        List<Double> filtRstData = new ArrayList<>();
        //实例化滤波需要的输入对象Bean
        PpgRawData ppgRawData = new PpgRawData();
        //设置时间戳
        ppgRawData.setPpgTimeStamp(timeStamp);
        //设置输入的PPG数据rawDataList
        ppgRawData.setPpgSignalS(list);
        String filter = CardiovascularAlg.getFiltPpgData(new Gson().toJson(ppgRawData));
        // Any nan text in the native output is turned into 0 before Gson reads it, so those
        // entries come back as 0.
        String filterData = filter.replace("nan", "0");
        PpgFiltRstBean ppgFiltRstBean = new Gson().fromJson(filterData, PpgFiltRstBean.class);
        if (ppgFiltRstBean != null) {
            filtRstData.addAll(ppgFiltRstBean.getPpgFiltRes());
        }
        // An empty array results when Gson yields null; each double is truncated toward zero, e.g.
        // 12.9 gives 12.
        int[] result = new int[filtRstData.size()];
        for (int i = 0; i < filtRstData.size(); i++) {
            result[i] = new Double(filtRstData.get(i)).intValue();
        }
        return result;
    }

    /**
     * 清除滤波累计数据
     */
    public static void clear() {
        mRecvDataSize = 0;
    }
}
