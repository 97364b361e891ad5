/*
 * Buffers accelerometer, gyroscope and magnetometer samples from successive FeatureData batches
 * into static 20-slot windows, passes each full window to a native quaternion library as flat int
 * arrays, and turns the float output into PostureResult objects. Each accepted call to
 * getBoltParseResult fills one half of a window (10 samples). Every second accepted call pushes
 * the windows through addSensorData and then reads getPostureResult. All state is static and the
 * shown code has no synchronization, so interleaved calls would mix samples from different batches
 * into one window. Results build up in one list, and every call returns that list.
 */
package com.huawei.hiresearch.sensorprosdk.jni;

import com.huawei.hiresearch.sensorprosdk.datatype.custom.FeatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.AccData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.GyroData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.MagData;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
* 将获取到的传感器原始数据转换为算法库中的int类型
*/
public class PostureDataConvertUtils {
    private static final String TAG = "PostureDataConvertUtils";
    /**
     * Each window holds 20 samples. Slots 0–9 come from the first batch of a pair and slots 10–19
     * from the second. Slots that are never written, or whose sample was null, stay null and are
     * sent as zeros.
     */
    private static AccData[] accDataArray = new AccData[20];
    private static GyroData[] gyroDataArray = new GyroData[20];
    private static MagData[] magDataArray = new MagData[20];
    /**
     * Holds 0, 10 or 20, the end index of the half just filled. It reaches 20 on every second
     * accepted batch and is then reset to 0.
     */
    private static int lengthAccAndGyro;
    private static int lengthMAG;
    /**
     * Every call returns this same list instance, and it is only ever appended to, so it holds the
     * results of all windows processed since the class was loaded.
     */
    private static List<PostureResult> boltPostureResultList = new ArrayList<>();
    private static boolean flag = true;
    private static boolean isCbMagIsChecked;

    static {
        // Loads the native library behind the native methods declared below. This runs once, when
        // the class is initialized, before any of those methods can be called.
        System.loadLibrary("shr_quaternion");
    }

    private PostureDataConvertUtils() {
    }

    /**
     * 获取处理后的传感器数据
     *
     * @param featureData 特征数据集合
     * @param cbMagIsChecked 是否启用地磁算法
     * @return 返回传感器数据处理后的结果集合
     */
    public static List<PostureResult> getBoltParseResult(FeatureData featureData, boolean cbMagIsChecked) {
        isCbMagIsChecked = cbMagIsChecked;
        // A batch without acc data is rejected before either counter moves, so it does not use up
        // half of the window. The caller still gets the accumulated result list.
        if (featureData == null || featureData.getSensorData() == null
            || null == featureData.getSensorData().getAccDataArray()) {
            LogUtils.info(TAG, "didn't parse the algorithm");
            return boltPostureResultList;
        }
        return handlePostureData(featureData);
    }

    /**
     * 传感器数据处理
     *
     * @param featureData 特征数据集合
     * @return 算法计算后的结果集合
     */
    private static List<PostureResult> handlePostureData(FeatureData featureData) {
        // The counter moves first, so lengthAccAndGyro - 10 + i addresses this batch's half. On
        // the second batch of a pair the counter is 20, so sample 3 lands in slot 13.
        lengthAccAndGyro += 10;
        LogUtils.info(TAG, " lengthAccAndGyro = " + lengthAccAndGyro);
        // If the acc value array is null, nothing is copied, but the counter has already advanced.
        // This half then stays empty and is sent as zeros.
        if (null != featureData.getSensorData().getAccDataArray().getAccValueArray()) {
            // The first 10 samples go to this batch's half of the window; any further samples are dropped.
            if (featureData.getSensorData().getAccDataArray().getAccValueArray().length >= 10) {
                // Gyro samples are read at the same indices as acc samples, so this branch relies
                // on the gyro value array also holding at least 10 entries.
                for (int i = 0; i < 10; i++) {
                    if (null != featureData.getSensorData().getAccDataArray().getAccValueArray()[i]) {
                        accDataArray[lengthAccAndGyro - 10 + i] = new AccData();
                        accDataArray[lengthAccAndGyro - 10 + i].setAccX(
                            featureData.getSensorData().getAccDataArray().getAccValueArray()[i].getAccX());
                        accDataArray[lengthAccAndGyro - 10 + i].setAccY(
                            featureData.getSensorData().getAccDataArray().getAccValueArray()[i].getAccY());
                        accDataArray[lengthAccAndGyro - 10 + i].setAccZ(
                            featureData.getSensorData().getAccDataArray().getAccValueArray()[i].getAccZ());
                    } else {
                        LogUtils.info(TAG, "handlePostureData >=10 ACC data is null");
                    }
                    if (null != featureData.getSensorData().getGyroDataArray().getGyroValueArray()[i]) {
                        gyroDataArray[lengthAccAndGyro - 10 + i] = new GyroData();
                        gyroDataArray[lengthAccAndGyro - 10 + i].setGyroX(
                            featureData.getSensorData().getGyroDataArray().getGyroValueArray()[i].getGyroX());
                        gyroDataArray[lengthAccAndGyro - 10 + i].setGyroY(
                            featureData.getSensorData().getGyroDataArray().getGyroValueArray()[i].getGyroY());
                        gyroDataArray[lengthAccAndGyro - 10 + i].setGyroZ(
                            featureData.getSensorData().getGyroDataArray().getGyroValueArray()[i].getGyroZ());
                    } else {
                        LogUtils.info(TAG, "handlePostureData >=10 Gyro data is null");
                    }
                }
            } else {
                // With fewer than 10 acc samples, only the first slots of the half are filled. For
                // example, 6 samples on the first batch leave slots 6–9 null, and they become
                // zeros in the flattened array.
                for (int i = 0; i < featureData.getSensorData().getAccDataArray().getAccValueArray().length; i++) {
                    if (null != featureData.getSensorData().getAccDataArray().getAccValueArray()[i]) {
                        accDataArray[lengthAccAndGyro - 10 + i] = new AccData();
                        accDataArray[lengthAccAndGyro - 10 + i].setAccX(
                            featureData.getSensorData().getAccDataArray().getAccValueArray()[i].getAccX());
                        accDataArray[lengthAccAndGyro - 10 + i].setAccY(
                            featureData.getSensorData().getAccDataArray().getAccValueArray()[i].getAccY());
                        accDataArray[lengthAccAndGyro - 10 + i].setAccZ(
                            featureData.getSensorData().getAccDataArray().getAccValueArray()[i].getAccZ());
                    } else {
                        LogUtils.info(TAG, "handlePostureData <10 ACC data is null");
                    }
                }
                // Here gyro is copied over its own array length, independently of the acc count,
                // so the two sensors can fill different numbers of slots in the same half.
                for (int i = 0; i < featureData.getSensorData().getGyroDataArray().getGyroValueArray().length; i++) {
                    if (null != featureData.getSensorData().getGyroDataArray().getGyroValueArray()[i]) {
                        gyroDataArray[lengthAccAndGyro - 10 + i] = new GyroData();
                        gyroDataArray[lengthAccAndGyro - 10 + i].setGyroX(
                            featureData.getSensorData().getGyroDataArray().getGyroValueArray()[i].getGyroX());
                        gyroDataArray[lengthAccAndGyro - 10 + i].setGyroY(
                            featureData.getSensorData().getGyroDataArray().getGyroValueArray()[i].getGyroY());
                        gyroDataArray[lengthAccAndGyro - 10 + i].setGyroZ(
                            featureData.getSensorData().getGyroDataArray().getGyroValueArray()[i].getGyroZ());
                    } else {
                        LogUtils.info(TAG, "handlePostureData <10 Gyro data is null");
                    }
                }
            }
        } else {
            LogUtils.info(TAG, "AccValueArray is null");
        }
        // This counter is advanced whether or not mag data is present, and it is reset together
        // with lengthAccAndGyro, so both windows always cover the same pair of batches.
        lengthMAG += 10;
        if (featureData.getPostureData() == null || featureData.getPostureData().getMagDataArray() == null ||
            featureData.getPostureData().getMagDataArray().getMagValueArray() == null) {
            LogUtils.info(TAG, "Mag data is null");
        } else {
            if (featureData.getPostureData().getMagDataArray().getMagValueArray().length >= 10) {
                // Mag uses the same layout as acc: the first 10 mag samples fill slots lengthMAG -
                // 10 to lengthMAG - 1.
                for (int i = 0; i < 10; i++) {
                    if (null != featureData.getPostureData().getMagDataArray().getMagValueArray()[i]) {
                        magDataArray[lengthMAG - 10 + i] = new MagData();
                        magDataArray[lengthMAG - 10 + i].setMagX(
                            featureData.getPostureData().getMagDataArray().getMagValueArray()[i].getMagX());
                        magDataArray[lengthMAG - 10 + i].setMagY(
                            featureData.getPostureData().getMagDataArray().getMagValueArray()[i].getMagY());
                        magDataArray[lengthMAG - 10 + i].setMagZ(
                            featureData.getPostureData().getMagDataArray().getMagValueArray()[i].getMagZ());
                    } else {
                        LogUtils.info(TAG, "handlePostureData >=10 Mag data is null");
                    }
                }
            } else {
                for (int i = 0; i < featureData.getPostureData().getMagDataArray().getMagValueArray().length; i++) {
                    if (null != featureData.getPostureData().getMagDataArray().getMagValueArray()[i]) {
                        magDataArray[lengthMAG - 10 + i] = new MagData();
                        magDataArray[lengthMAG - 10 + i].setMagX(
                            featureData.getPostureData().getMagDataArray().getMagValueArray()[i].getMagX());
                        magDataArray[lengthMAG - 10 + i].setMagY(
                            featureData.getPostureData().getMagDataArray().getMagValueArray()[i].getMagY());
                        magDataArray[lengthMAG - 10 + i].setMagZ(
                            featureData.getPostureData().getMagDataArray().getMagValueArray()[i].getMagZ());
                    } else {
                        LogUtils.info(TAG, "handlePostureData <10 Mag data is null");
                    }
                }
            }
        }
        // Only a complete pair of batches is flattened. Sample i goes to indices 3i, 3i+1 and 3i+2
        // as x, y, z, so sample 7 fills barr[21..23], and a null slot leaves its three entries at
        // zero.
        if (lengthAccAndGyro == 20) {
            int[] barr = new int[60];
            if (accDataArray != null) {
                for (int i = 0; i < 20; i++) {
                    if (accDataArray[i] != null) {
                        barr[i * 3] = accDataArray[i].getAccX(); // X acc data 填充
                        barr[i * 3 + 1] = accDataArray[i].getAccY(); // Y acc data 填充
                        barr[i * 3 + 2] = accDataArray[i].getAccZ(); // Z acc data 填充
                    }
                }
            }
            int[] xarr = new int[60];
            if (gyroDataArray != null) {
                for (int i = 0; i < 20; i++) {
                    if (gyroDataArray[i] != null) {
                        xarr[i * 3] = gyroDataArray[i].getGyroX(); // X gyro data 填充
                        xarr[i * 3 + 1] = gyroDataArray[i].getGyroY(); // Y gyro data 填充
                        xarr[i * 3 + 2] = gyroDataArray[i].getGyroZ(); // Z gyro data 填充
                    }
                }
            }
            // 传感器数据补零后填充
            addSensorData(0, 0, barr, 20);
            // The second argument selects the sensor: 0 for acc above, 1 for gyro here, and 2 for
            // mag below. The last argument counts samples (20), not the 60 ints in the array.
            addSensorData(0, 1, xarr, 20);
        }
        if (lengthMAG == 20) {
            int[] magIntArray = new int[60];
            if (null != magDataArray) {
                for (int i = 0; i < 20; i++) {
                    if (null != magDataArray[i]) {
                        // Cast to int so the values fit the int array handed to the native side.
                        magIntArray[i * 3] = (int) magDataArray[i].getMagX();
                        magIntArray[i * 3 + 1] = (int) magDataArray[i].getMagY();
                        magIntArray[i * 3 + 2] = (int) magDataArray[i].getMagZ();
                    }
                }
            }
            // The mag window is added before getPostureResult is called below, keeping the
            // add-then-read order within the same window.
            addSensorData(0, 2, magIntArray, 20);
        }
        LogUtils.info(TAG, " lengthAccAndGyro = " + lengthAccAndGyro + "; lengthMAG = " + lengthMAG);
        // Results are read only when the acc/gyro window is full. The same condition triggers the
        // reset of all three windows and both counters further down.
        if (lengthAccAndGyro == 20) {
            List<PostureResult> result = new ArrayList<>();
            // 获取算法结果
            float[] alldata = getPostureResult(20);
            if (alldata != null) {
                // Each native record is 31 floats, read in order through the running count index:
                // acc, gyro and mag (3 each), the quaternion w, x, y, z (4), then two 3x3 matrices
                // (9 each).
                int resultLen = 31;
                // Integer division drops any trailing partial record. A 70-float array yields 2
                // records and its last 8 floats are ignored, and a null array yields no records.
                int datalen = alldata.length / resultLen;
                for (int i = 0; i < datalen; i++) {
                    int count = i * resultLen;
                    CPIMU cpacc = new CPIMU();
                    CPIMU cpgtr = new CPIMU();
                    CPIMU cpmag = new CPIMU();
                    CPQUAT cpquat = new CPQUAT();
                    PostureResult postureResult = new PostureResult();
                    PostureFeature postureFeature = new PostureFeature();
                    PostureExFeature posturePExFeature = new PostureExFeature();
                    cpacc.setX(alldata[count++]);
                    cpacc.setY(alldata[count++]);
                    cpacc.setZ(alldata[count++]);
                    cpgtr.setX(alldata[count++]);
                    cpgtr.setY(alldata[count++]);
                    cpgtr.setZ(alldata[count++]);
                    cpmag.setX(alldata[count++]);
                    cpmag.setY(alldata[count++]);
                    cpmag.setZ(alldata[count++]);
                    cpquat.setQw(alldata[count++]);
                    cpquat.setQx(alldata[count++]);
                    cpquat.setQy(alldata[count++]);
                    cpquat.setQz(alldata[count++]);
                    postureFeature.setAcc(cpacc);
                    postureFeature.setGyro(cpgtr);
                    postureFeature.setMag(cpmag);
                    postureFeature.setQuat(cpquat);
                    postureResult.setNativeFeature(postureFeature);
                    // Matrices are filled row by row, so floats 13–21 of a record form mat and
                    // floats 22–30 form invmat.
                    float[][] fGGQ = new float[3][3];
                    for (int m = 0; m < 3; m++) {
                        for (int n = 0; n < 3; n++) {
                            fGGQ[m][n] = alldata[count++];
                        }
                    }
                    posturePExFeature.setMat(fGGQ);
                    float[][] fGGTQ = new float[3][3];
                    for (int m = 0; m < 3; m++) {
                        for (int n = 0; n < 3; n++) {
                            fGGTQ[m][n] = alldata[count++];
                        }
                    }
                    posturePExFeature.setInvmat(fGGTQ);
                    postureResult.setPostureExFeature(posturePExFeature);
                    result.add(postureResult);
                    // The same object goes into both lists. The local list only feeds the count
                    // logged below, while the static list is what callers receive.
                    boltPostureResultList.add(postureResult);
                }
            }
            LogUtils.info(TAG, "alg result = " + result.size());
            // Fresh arrays ensure that slots not written during the next pair of batches are null,
            // and so sent as zeros, rather than holding samples from this window.
            accDataArray = new AccData[20];
            gyroDataArray = new GyroData[20];
            magDataArray = new MagData[20];
            LogUtils.info(TAG, " result length--> 0 ");
            // Both counters return to 0 together, so the next accepted batch starts again at slot
            // 0 of every window.
            lengthAccAndGyro = 0;
            lengthMAG = 0;
        }
        return boltPostureResultList;
    }

    /**
     * 获取算法结果
     *
     * @param length 数组长度
     * @return 算法结果返回值
     */
    public static native float[] getPostureResult(int length);

    /**
     * 开启算法入口
     *
     * @param mode 算法包含类型
     * @param isbz 是否包含地磁数据
     */
    public static native void startPostureDetection(int mode, int isbz);

    /**
     * 结束算法入口
     */
    public static native void stopPostureDetection();

    /**
     * 算法原始数据集合
     *
     * @param id 传感器id
     * @param type 传感器数据类型
     * @param dataArray 传感器数据集合
     * @param len 数据集合长度
     * @return 算法返回值
     */
    public static native int addSensorData(int id, int type, int[] dataArray, int len);
}
