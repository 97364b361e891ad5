/*
 * Decodes fixed-size 957-byte sensor packets into acceleration, PPG, gyroscope and ECG arrays. It
 * also drives a real-time ECG session through two native algorithms: a filter whose output is
 * streamed to the callback, and an arrhythmia detector that reports one final result. Session
 * state lives in static fields shared by every call: a packet counter, the start time, the
 * accumulated filtered samples and a flag that stops reporting after the first final result.
 * initAlg must succeed before packets are fed to compositeEcgData, and clearSaveData must run
 * between sessions to reset that state.
 */
package com.huawei.hiresearch.sensorprosdk.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.example.createecgalg.EcgAlgJni;
import com.example.createecgalg.bean.AccSignal;
import com.example.createecgfilter.EcgFilterAlg;
import com.example.createecgfilter.bean.OutPutRstBean;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.EcgAtrialActiveData;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.EcgRawData;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.EcgSaveDataBean;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.FeatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.OutPutRstAlgBean;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.OutPutRstFilterBean;
import com.huawei.hiresearch.sensorprosdk.datatype.ecg.ActiveAtrialEcgInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.ecg.EcgData;
import com.huawei.hiresearch.sensorprosdk.datatype.ecg.EcgInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.AccData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.AccDataArray;
import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProRealtimeAtrialCallback;

import java.util.ArrayList;
import java.util.List;

public class ECGParserUtils {
    private static final String TAG = "ECGParserUtils";

    /**
     * Exact packet size parse accepts. The ECG section ends here, so its room is 957 - 11 - 620 =
     * 326 bytes, at most 81 samples.
     */
    private static final int ECG_DATA_LENGTH = 957;

    /**
     * Bytes before the header; every section offset in parse is relative to this.
     */
    private static final int ECG_DATA_CONTROL_LENGTH = 11;

    private static final int ACC_NORMAL_LEN = 10;

    private static final int ECG_NORMAL_LEN = 50;

    /**
     * Packet threshold: filtered output is forwarded and the arrhythmia detector runs only once
     * mRecvDataSize exceeds 16, that is from the 17th packet on.
     */
    private static final int FILTER_SIZE = 16;

    public static final int CHECK_TIME = 30;

    public static final int DETECTING = 1;

    public static final int HAVE_MOVE = 2;

    public static final int POOR_SIGNAL_QUALITY = 3;

    public static final int POOR_SIGNAL = 7;

    public static final int SUCCESS = 0;

    public static final int FILTERING_FAILED = 101;

    public static final int FILTERING_ALGORITHM_FAILED = 102;

    public static final int SETTING_SQI_FAILED = 103;

    public static final int ECG_NULL = 104;

    /**
     * Wall-clock time of the first packet after a reset, reported as the result timestamp.
     */
    private static long startTime;

    /**
     * Reused result object passed to onResponse; clearSaveData swaps in a fresh instance, so the
     * next session does not overwrite one already handed out.
     */
    private static EcgAtrialActiveData ecgResultData = new EcgAtrialActiveData();

    /**
     * Packets received since the last clearSaveData, counted even when a packet carries no ECG
     * data.
     */
    public static int mRecvDataSize = 0;

    /**
     * Filtered ECG samples accumulated across the session and serialized into the final result.
     */
    private static final List<Double> mEcgDrawDatas = new ArrayList<>(300);

    private static final List<OutPutRstFilterBean> mFilterRstBeans = new ArrayList<>(316);

    /**
     * Set once a final result has been handled; later results are ignored until clearSaveData.
     */
    private static boolean getEcgResult = false;

    /**
     * Returns null unless the array is exactly 957 bytes and every declared section fits its fixed
     * slot.
     */
    public static EcgData parse(byte[] data) {
        int i, j;
        EcgData ecgData = new EcgData();
        if (null == data || data.length != ECG_DATA_LENGTH) {
            LogUtils.error(TAG, "data is not correct");
            return null;
        }
        int count = 0;
        // The header stores each section's size in bytes as a little-endian 16-bit value, divided
        // here by the item size. For example, 0x0140 = 320 ECG bytes gives 80 samples, and
        // leftover bytes are dropped (91 / 6 = 15).
        ecgData.setAccDataLength(bytes2Int2(data, count + ECG_DATA_CONTROL_LENGTH) / 6);
        ecgData.setPpgDataLength(bytes2Int2(data, count + ECG_DATA_CONTROL_LENGTH+2) / 8);
        ecgData.setGyroDataLength(bytes2Int2(data, count + ECG_DATA_CONTROL_LENGTH+4) / 6);
        ecgData.setEcgDataLength(bytes2Int2(data, count + ECG_DATA_CONTROL_LENGTH+6) / 4);
        // Four 8-byte little-endian timestamps follow the sizes, at offsets 19, 27, 35 and 43.
        ecgData.setAccTimeStamp(bytes2Long(data,count + ECG_DATA_CONTROL_LENGTH+8));
        ecgData.setPpgTimeStamp(bytes2Long(data,count + ECG_DATA_CONTROL_LENGTH+16));
        ecgData.setGyroTimeStamp(bytes2Long(data,count + ECG_DATA_CONTROL_LENGTH+24));
        ecgData.setEcgTimeStamp(bytes2Long(data,count + ECG_DATA_CONTROL_LENGTH+32));
        // Each slot has a fixed size, so a longer declared length would read into the next section
        // or past the array. The limits are: acc 90 bytes (15 samples), PPG 400 (50), gyro 90
        // (15), ECG 326 (81).
        if (!fitsSection(ecgData.getAccDataLength(), 6, 40, 130)
                || !fitsSection(ecgData.getPpgDataLength(), 8, 130, 530)
                || !fitsSection(ecgData.getGyroDataLength(), 6, 530, 620)
                || !fitsSection(ecgData.getEcgDataLength(), 4, 620, ECG_DATA_LENGTH - ECG_DATA_CONTROL_LENGTH)) {
            LogUtils.error(TAG, "data is not correct");
            return null;
        }

        // each section starts at a fixed offset in the packet
        long[] accDataList = new long[ecgData.getAccDataLength()];
        count = ECG_DATA_CONTROL_LENGTH +40;
        for (i = 0; i < ecgData.getAccDataLength(); i++) {
            // Each acc sample is 6 little-endian bytes packed unsigned into one long.
            accDataList[i] = bytes2Long6(data, count);
            count += 6;
        }
        ecgData.setAccData(accDataList);

        int[] ppgDataGreen = new int[ecgData.getPpgDataLength()];
        int[] ppgDataRed = new int[ecgData.getPpgDataLength()];

        count = ECG_DATA_CONTROL_LENGTH + 130;
        for (j = 0; j < ecgData.getPpgDataLength(); j++) {

            // PPG items interleave the channels: 4 bytes green, then 4 bytes red, per 8-byte item.
            ppgDataGreen[j] = bytes2Int4(data, count);
            count += 4;
            ppgDataRed[j] = bytes2Int4(data, count);
            count += 4;

        }
        ecgData.setPpgDataGreen(ppgDataGreen);
        ecgData.setPpgDataRed(ppgDataRed);


        long[] gyroDataList = new long[ecgData.getGyroDataLength()];
        count = ECG_DATA_CONTROL_LENGTH + 530;
        for (i = 0; i < ecgData.getGyroDataLength(); i++) {
            gyroDataList[i] = bytes2Long6(data, count);
            count += 6;
        }
        ecgData.setGyroData(gyroDataList);

        float[] ecgDataList = new float[ecgData.getEcgDataLength()];
        count = ECG_DATA_CONTROL_LENGTH + 620;
        for (i = 0; i < ecgData.getEcgDataLength(); i++) {
            // ECG values are signed 32-bit integers divided by 1000, e.g. 1500 becomes 1.5f.
            ecgDataList[i] = ((float) bytes2Int4(data, count)) / 1000;
            count += 4;
        }
        ecgData.setEcgData(ecgDataList);
        return ecgData;
    }

    private static boolean fitsSection(int length, int itemSize, int start, int end) {
        // The long product keeps length * itemSize from overflowing int before it is compared with
        // the slot size end - start.
        return length >= 0 && (long) length * itemSize <= end - start;
    }

    /**
     * Assembles 4 little-endian bytes into IEEE-754 float bits. Each mask clears the sign
     * extension a negative byte leaves above the bytes read so far: a first byte 0x80 is -128 and
     * becomes 128 after & 0xff. The top byte needs no mask because the int cast drops the higher
     * bits.
     */
    public static float byte2float(byte[] bb, int index) {
        int  l;
        l = bb[index + 0];
        l &= 0xff;
        l |= ((long) bb[index + 1] << 8);
        l &= 0xffff;
        l |= ((long) bb[index + 2] << 16);
        l &= 0xffffff;
        l |= ((long) bb[index + 3] << 24);
        return Float.intBitsToFloat((int) l);
    }

    private static int bytes2Int2(byte[] byteNum, int byteIndex) {
        return calc(byteNum,byteIndex,2);
    }

    private static long bytes2Long(byte[] byteNum, int byteIndex) {
        return calcLong(byteNum,byteIndex,8);
    }

    private static long bytes2Long6(byte[] byteNum, int byteIndex) {
        return calcLong(byteNum,byteIndex,6);
    }

    private static int bytes2Int3(byte[] byteNum, int byteIndex) {
        return calc(byteNum,byteIndex,3);
    }

    private static int bytes2Int4(byte[] byteNum, int byteIndex) {
        return calc(byteNum,byteIndex,4);
    }


    /**
     * Builds an int from unsigned bytes in little-endian order. With length 4 the last byte can
     * set the sign bit, so the result may be negative; lengths 2 and 3 are never negative.
     * Example: {0x40, 0x01} gives 0x0140 = 320.
     */
    public static int calc(byte[] data, int start, int length){
        int res = 0;
        for (int i = 0; i < length; i++) {
            res |= (data[start+i] & 0xff) << 8 * i;
        }
        return res;
    }

    /**
     * Same as calc, but each byte is widened to long before shifting. An int shift uses only the
     * low 5 bits of the count, so the sixth byte's shift of 40 would wrap to 8.
     */
    public static long calcLong(byte[] data, int start, int length){
        long res = 0;
        for (int i = 0; i < length; i++) {
            res |= (long) (data[start+i] & 0xff) << 8 * i;
        }
        return res;
    }

    /**
     * Initializes the native arrhythmia algorithm, then the filter, for the given hand. A return
     * of 0 from either means failure, and the filter is not initialized when the first step fails.
     */
    public static boolean initAlg( int hand) {
        boolean result = true;
        int arrhyResult = EcgAlgJni.getInstance().EcgArrhyInit(hand);
        LogUtils.info(TAG,"EcgArrhyInit:"+arrhyResult+", hand:"+hand);
        if (arrhyResult == 0){
            LogUtils.error(TAG,"ecg算法初始化失败");
            result = false;
            return result;
        }
        int ecgFilterInit = EcgFilterAlg.getInstance().ecgFilterInit(hand);
        LogUtils.info(TAG,"ecgFilterInit:"+ecgFilterInit);
        if (ecgFilterInit == 0){
            LogUtils.error(TAG,"ecg滤波算法初始化失败");
            result = false;
            return result;
        }
        return result;
    }


    public static void compositeEcgData(int hand,FeatureData feature, SensorProRealtimeAtrialCallback callBack) {
        // The first packet of a session stamps the start time reported with the result.
        if (mRecvDataSize == 0) {
            startTime = System.currentTimeMillis();
            LogUtils.info(TAG,"startTime ="+startTime);
        }
        mRecvDataSize++;
        EcgRawData ecgRawData = new EcgRawData();
        if (feature.getEcgInfo() == null){
            LogUtils.error(TAG,"FeatureData ecg数据为空");
        }else {
            // Order matters. First the raw values and acc data are set. The filter step then
            // rewrites the ECG list scaled by 1/1000 and sends it. The second setEcgData restores
            // the unscaled values, so the arrhythmia input keeps the acc data but carries raw ECG.
            setEcgData(feature.getEcgInfo(),ecgRawData);
            if (feature.getSensorData()!=null && feature.getSensorData().getAccDataArray()!=null){
                setAccData(feature.getSensorData().getAccDataArray(),ecgRawData);
            }
            getEcgFilterResult(feature.getEcgInfo(),ecgRawData, callBack);
            setEcgData(feature.getEcgInfo(),ecgRawData);
            // The detector runs only from the 17th packet on, the same threshold saveFilterAlgRst
            // uses.
            if (mRecvDataSize > FILTER_SIZE){
                calEcgArrhyAlg(hand,GsonUtils.getSpecialGson().toJson(ecgRawData),callBack);
            }
        }
    }

    /**
     * Leaves ecgRaw holding the scaled samples, and its JSON also carries any acc data already
     * set. A null parse of the filter reply returns quietly; only error code 0 leads to fetching
     * the saved filtered output.
     */
    public static void getEcgFilterResult(EcgInfo ecgInfo, EcgRawData ecgRaw, SensorProRealtimeAtrialCallback callback) {
        List<Double> ecgDataList = new ArrayList<>(0);
        for (int i = 0; i < ecgInfo.getEcgData().length; i++) {
            // Divides each sample by 1000, e.g. 1500 becomes 1.5.
            ecgDataList.add(ecgInfo.getEcgData()[i] / 1000.0);
        }
        ecgRaw.setEcgData(ecgDataList);
        ecgRaw.setEcgTimeStamp(ecgInfo.getEcgTimeStamp());
        ecgRaw.setEcgLen(ecgDataList.size());
        String inputStr = GsonUtils.getSpecialGson().toJson(ecgRaw);
        String outPutRstStr = EcgFilterAlg.getInstance().getEcgFilterAlgRst(inputStr, SUCCESS);
        OutPutRstBean ecgAlgRst = GsonUtils.getSpecialGson().fromJson(outPutRstStr,OutPutRstBean.class);
        if (ecgAlgRst == null) {
            LogUtils.error(TAG, "getEcgFilterAlgRst outPutRstStr is null");
            return;
        }
        LogUtils.info(TAG, "ECG滤波算法code:" + ecgAlgRst.getErrorCode()+", count:"+mRecvDataSize);
        if (ecgAlgRst.getErrorCode() == SUCCESS) {
            saveFilterAlgRst(callback,ecgInfo.getEcgTimeStamp());
        }
    }

    /**
     * Pulls the filtered samples kept by the native filter. Output from the first 16 packets is
     * dropped. Later batches are both appended to mEcgDrawDatas and pushed to the callback, which
     * must be non-null here.
     */
    private static void saveFilterAlgRst(SensorProRealtimeAtrialCallback callback,long timeStamp) {
        String outPutStr = EcgFilterAlg.getInstance().getEcgSaveFilterAlgRst();
        if (TextUtils.isEmpty(outPutStr)) {
            return;
        }
        EcgSaveDataBean saveDataBean = GsonUtils.getSpecialGson().fromJson(outPutStr, EcgSaveDataBean.class);
        if (saveDataBean!=null && saveDataBean.getEcgSaveData()!=null && mRecvDataSize > FILTER_SIZE) {
            mEcgDrawDatas.addAll(saveDataBean.getEcgSaveData());
            ActiveAtrialEcgInfo atrialEcgInfo = new ActiveAtrialEcgInfo();
            atrialEcgInfo.setEcgTimeStamp(timeStamp);
            atrialEcgInfo.setEcgData(saveDataBean.getEcgSaveData());
            callback.onDataChanged(atrialEcgInfo);
            LogUtils.info("ECGParserUtils"," featureData 滤波后ecg = "+atrialEcgInfo);
        }
    }


    /**
     * Runs the arrhythmia detector on JSON built from raw ECG and acc data. An empty reply is
     * reported as ECG_NULL (104); otherwise the parsed result goes to dealRst.
     */
    public static void calEcgArrhyAlg(int hand,String inputData, SensorProRealtimeAtrialCallback callBack) {
        LogUtils.info("ECGParserUtils","inputData = "+inputData);
        String outPutRstStr  = EcgAlgJni.getInstance().EcgArrhyAlg(inputData,SUCCESS);
        if (TextUtils.isEmpty(outPutRstStr)){
            LogUtils.error("ECGParserUtils","EcgArrhyAlg outPutRstStr is null");
            callBack.onError(ECG_NULL);
        }else {
            LogUtils.info("ECGParserUtils","outPutRstStr result = "+JSON.toJSONString(outPutRstStr));
            OutPutRstAlgBean bean = GsonUtils.getSpecialGson().fromJson(outPutRstStr,OutPutRstAlgBean.class);
            dealRst(hand,bean,callBack);
        }
    }

    /**
     * Copies the samples unscaled as doubles, replacing any list already on ecgData, and sets the
     * length to the sample count.
     */
    public static void setEcgData(EcgInfo info, EcgRawData ecgData){
        List<Double> ecgDataList = new ArrayList<>(0);
        for (int i = 0; i < info.getEcgData().length; i++) {
            ecgDataList.add((double) info.getEcgData()[i]);
        }
        ecgData.setEcgData(ecgDataList);
        ecgData.setEcgTimeStamp(info.getEcgTimeStamp());
        ecgData.setEcgLen(ecgDataList.size());
    }

    private static void setAccData(AccDataArray dataArray, EcgRawData ecgData) {
        // Converts each acc reading to an x, y, z AccSignal and records the count and timestamp
        // alongside.
        List<AccSignal> accDataList = new ArrayList<>(dataArray.getAccValueArray().length);
        for (AccData data : dataArray.getAccValueArray()) {
            accDataList.add(new AccSignal(data.getAccX(), data.getAccY(), data.getAccZ()));
        }
        ecgData.setAccData(accDataList);
        ecgData.setAccLen(accDataList.size());
        ecgData.setAccTimeStamp(dataArray.getTimeStamp());
    }

    /**
     * Handles one detector result. Codes 1, 2 and 3 mean detection is still running and are
     * ignored. The first other code ends reporting for the session, even when callBack is null.
     * Any code other than 0 goes to onError(code), e.g. 101. With code 0, predictRes 7 goes to
     * onError(7), and a non-zero heart rate fills ecgResultData and calls onResponse. In any other
     * case no callback is made.
     */
    public static void dealRst(int hand,OutPutRstAlgBean ecgAlgRst, SensorProRealtimeAtrialCallback callBack) {
        int code = ecgAlgRst.getErrorCode();
        if (!isContinue(code) && !getEcgResult) {
            getEcgResult = true;
            LogUtils.info(TAG,"ECG检测结束，code:" + code +", predictRes:"+ecgAlgRst.getEcgAlgRst().getPredictRes()+";hr = "+ecgAlgRst.getEcgAlgRst().getHeartRate());
            if (callBack != null) {
                if (isError(code)) {
                    callBack.onError(code);
                } else if (ecgAlgRst.getEcgAlgRst().getPredictRes() == POOR_SIGNAL){
                    callBack.onError(POOR_SIGNAL);
                } else if (ecgAlgRst.getErrorCode() == SUCCESS && ecgAlgRst.getEcgAlgRst().getHeartRate()!= 0){
                    ecgResultData.setHandSelection(hand);
                    ecgResultData.setTimeStamp(startTime);
                    getEcgDetectResultBean(ecgResultData, ecgAlgRst);
                    callBack.onResponse(code, ecgResultData);
                }
            }
        }
    }

    public static void getEcgDetectResultBean(EcgAtrialActiveData bean, OutPutRstAlgBean ecgAlgRst) {
        // Snapshots all filtered samples accumulated so far as a JSON array string, together with
        // heart rate and prediction.
        List<Double> mEcgPrimaryFilter = new ArrayList<>(mEcgDrawDatas);
        bean.setEcgFilterData(GsonUtils.getSpecialGson().toJson(mEcgPrimaryFilter));
        bean.setHeartRate(ecgAlgRst.getEcgAlgRst().getHeartRate());
        bean.setPredictRes(ecgAlgRst.getEcgAlgRst().getPredictRes());
    }

    /**
     * Resets all session state. Without it, the next session keeps the old start time, keeps
     * appending to the filtered samples and, once a result was reported, ignores every new result.
     */
    public static void clearSaveData() {
        startTime = 0;
        mRecvDataSize = 0;
        ecgResultData = new EcgAtrialActiveData();
        mFilterRstBeans.clear();
        mEcgDrawDatas.clear();
        getEcgResult = false;
    }

    /**
     * Codes form three disjoint groups: isContinue is true only for 1 to 3, isError for anything
     * outside 0 to 3, and 0 is neither.
     */
    public static final boolean isContinue(int code) {
        return code == DETECTING || code == HAVE_MOVE || code == POOR_SIGNAL_QUALITY;
    }

    public static final boolean isError(int code) {
        return code != SUCCESS && code != DETECTING && code != HAVE_MOVE && code != POOR_SIGNAL_QUALITY;
    }

}
