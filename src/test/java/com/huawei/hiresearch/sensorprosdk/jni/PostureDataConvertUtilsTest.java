/*
 * Runs two ten-sample batches of accelerometer, gyroscope and magnetometer values through
 * getBoltParseResult and reads the results as JSON through Gson. The first call returns nothing
 * and the second returns all twenty samples, so the converter keeps samples between calls and the
 * batches must be fed in this order. Each result's native feature echoes its input values, while
 * the rotation matrix and the quaternion show the orientation derived from them.
 */
package com.huawei.hiresearch.sensorprosdk.jni;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.FeatureData;
import com.huawei.hiresearch.sensorprosdk.datatype.motionsensor.PostureData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.AccData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.AccDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.GyroData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.GyroDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.MagData;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.MagDataArray;
import com.huawei.hiresearch.sensorprosdk.datatype.sensor.SensorData;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Robolectric supplies the Android classes the converter needs, with a plain Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PostureDataConvertUtilsTest {
    /** Ten samples of a sensor, north on body x: lying flat (gravity on z) or on its side (gravity on x). */
    private static FeatureData batch(boolean flat) {
        AccData[] acc = new AccData[10];
        GyroData[] gyro = new GyroData[10];
        MagData[] mag = new MagData[10];
        for (int i = 0; i < 10; i++) {
            acc[i] = new AccData();
            if (flat) {
                acc[i].setAccZ(1000);
            } else {
                acc[i].setAccX(1000);
            }
            gyro[i] = new GyroData();
            gyro[i].setGyroZ(5);
            mag[i] = new MagData();
            // 300.9f comes back as 300, so the magnetometer x value is cut to a whole number on
            // the way through.
            mag[i].setMagX(300.9f);
            mag[i].setMagZ(-400);
        }
        AccDataArray accArray = new AccDataArray();
        accArray.setAccValueArray(acc);
        GyroDataArray gyroArray = new GyroDataArray();
        gyroArray.setGyroValueArray(gyro);
        SensorData sensor = new SensorData();
        sensor.setAccDataArray(accArray);
        sensor.setGyroDataArray(gyroArray);
        PostureData posture = new PostureData();
        posture.setMagDataArray(new MagDataArray(0, mag, null));
        FeatureData data = new FeatureData();
        data.setSensorData(sensor);
        data.setPostureData(posture);
        return data;
    }

    @Test
    public void twoBatchesGiveOneWindowOfOrientations() {
        // Ten samples are not yet enough for a result, so the first call returns an empty list.
        assertEquals(0, PostureDataConvertUtils.getBoltParseResult(batch(true), true).size());
        List<PostureResult> results = PostureDataConvertUtils.getBoltParseResult(batch(false), true);
        assertEquals(20, results.size());
        // the first batch (flat) fills samples 0-9, the second (on its side) samples 10-19
        for (int i : new int[] {0, 10, 19}) {
            JsonObject feature = new Gson().toJsonTree(results.get(i)).getAsJsonObject();
            assertEquals(1000, feature.getAsJsonObject("nativeFeature").getAsJsonObject("acc")
                .get(i < 10 ? "z" : "x").getAsDouble(), 0);
            // Row 2 of the rotation matrix follows gravity: its column 2 (z) is 1 while the sensor
            // lies flat, and its column 0 (x) is 1 while it lies on its side.
            assertEquals(1, feature.getAsJsonObject("postureExFeature").getAsJsonArray("mat")
                .get(2).getAsJsonArray().get(i < 10 ? 2 : 0).getAsDouble(), 1e-5);
        }
        JsonObject first = new Gson().toJsonTree(results.get(0).getNativeFeature()).getAsJsonObject();
        double half = Math.sqrt(0.5);
        // qw = qz = sqrt(0.5) is a 90-degree turn about z, since qw = cos(45°).
        assertEquals(half, first.getAsJsonObject("quat").get("qw").getAsDouble(), 1e-5);
        assertEquals(half, first.getAsJsonObject("quat").get("qz").getAsDouble(), 1e-5);
        assertEquals(300, first.getAsJsonObject("mag").get("x").getAsDouble(), 0);
        assertEquals(5, first.getAsJsonObject("gyro").get("z").getAsDouble(), 0);
    }
}
