/* Stand-in for the vendor posture library libshr_quaternion (PostureDataConvertUtils): orientation from gravity and the magnetic field. */
#include <jni.h>
#include <math.h>
#include <string.h>

#define MAX_SAMPLES 64
#define RECORD 31

/* The last window of each sensor type (0 acc, 1 gyro, 2 mag), x/y/z per sample. */
static int windows[3][MAX_SAMPLES * 3];
static int window_len[3];
static int use_mag = 1;
/* Orientation held from the last sample that had a gravity reading: rows east, north, up in body axes. */
static double held[3][3] = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};

static double norm3(double *v) {
    double n = sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    if (n > 0) {
        v[0] /= n; v[1] /= n; v[2] /= n;
    }
    return n;
}

static void cross3(const double *a, const double *b, double *out) {
    out[0] = a[1] * b[2] - a[2] * b[1];
    out[1] = a[2] * b[0] - a[0] * b[2];
    out[2] = a[0] * b[1] - a[1] * b[0];
}

/* Rotation from the body frame to east-north-up: up is the measured gravity reaction, east is
 * perpendicular to up and the magnetic field (or the body x axis when there is no field). */
static void orientation(const int *acc, const int *mag, double r[3][3]) {
    double up[3] = {acc[0], acc[1], acc[2]};
    double ref[3] = {mag[0], mag[1], mag[2]};
    double east[3];
    if (norm3(up) == 0) {
        memcpy(r, held, sizeof(held));
        return;
    }
    if (!use_mag || norm3(ref) == 0) {
        ref[0] = 1; ref[1] = 0; ref[2] = 0;
    }
    cross3(ref, up, east);
    if (norm3(east) < 1e-6) {
        double y[3] = {0, 1, 0};
        cross3(y, up, east);
        norm3(east);
    }
    memcpy(r[0], east, sizeof(east));
    cross3(up, east, r[1]);
    memcpy(r[2], up, sizeof(up));
    memcpy(held, r, sizeof(held));
}

static void quaternion(double r[3][3], float *q) {
    double t = r[0][0] + r[1][1] + r[2][2], w, x, y, z, s;
    if (t > 0) {
        s = sqrt(t + 1) * 2;
        w = s / 4; x = (r[2][1] - r[1][2]) / s; y = (r[0][2] - r[2][0]) / s; z = (r[1][0] - r[0][1]) / s;
    } else if (r[0][0] > r[1][1] && r[0][0] > r[2][2]) {
        s = sqrt(1 + r[0][0] - r[1][1] - r[2][2]) * 2;
        w = (r[2][1] - r[1][2]) / s; x = s / 4; y = (r[0][1] + r[1][0]) / s; z = (r[0][2] + r[2][0]) / s;
    } else if (r[1][1] > r[2][2]) {
        s = sqrt(1 + r[1][1] - r[0][0] - r[2][2]) * 2;
        w = (r[0][2] - r[2][0]) / s; x = (r[0][1] + r[1][0]) / s; y = s / 4; z = (r[1][2] + r[2][1]) / s;
    } else {
        s = sqrt(1 + r[2][2] - r[0][0] - r[1][1]) * 2;
        w = (r[1][0] - r[0][1]) / s; x = (r[0][2] + r[2][0]) / s; y = (r[1][2] + r[2][1]) / s; z = s / 4;
    }
    q[0] = (float) w; q[1] = (float) x; q[2] = (float) y; q[3] = (float) z;
}

JNIEXPORT void JNICALL Java_com_huawei_hiresearch_sensorprosdk_jni_PostureDataConvertUtils_startPostureDetection(
        JNIEnv *env, jclass cls, jint mode, jint isbz) {
    use_mag = isbz != 0;
    memset(window_len, 0, sizeof(window_len));
    double id[3][3] = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
    memcpy(held, id, sizeof(held));
}

JNIEXPORT void JNICALL Java_com_huawei_hiresearch_sensorprosdk_jni_PostureDataConvertUtils_stopPostureDetection(
        JNIEnv *env, jclass cls) {
    memset(window_len, 0, sizeof(window_len));
}

/* Keeps len samples (3 ints each) of one sensor type; returns the count kept, or -1 on bad input. */
JNIEXPORT jint JNICALL Java_com_huawei_hiresearch_sensorprosdk_jni_PostureDataConvertUtils_addSensorData(
        JNIEnv *env, jclass cls, jint id, jint type, jintArray data, jint len) {
    if (type < 0 || type > 2 || data == NULL || len < 0 || len > MAX_SAMPLES
            || (*env)->GetArrayLength(env, data) < len * 3) {
        return -1;
    }
    (*env)->GetIntArrayRegion(env, data, 0, len * 3, windows[type]);
    window_len[type] = len;
    return len;
}

/* One 31-float record per accelerometer sample: acc, gyro, mag, quaternion w/x/y/z, the
 * body-to-world matrix and its inverse (the transpose). The windows are consumed. */
JNIEXPORT jfloatArray JNICALL Java_com_huawei_hiresearch_sensorprosdk_jni_PostureDataConvertUtils_getPostureResult(
        JNIEnv *env, jclass cls, jint length) {
    int n = length < window_len[0] ? length : window_len[0];
    if (n <= 0) {
        return NULL;
    }
    float out[MAX_SAMPLES * RECORD];
    static const int zero[3];
    for (int i = 0; i < n; i++) {
        float *rec = out + i * RECORD;
        const int *mag = i < window_len[2] ? windows[2] + i * 3 : zero;
        double r[3][3];
        for (int k = 0; k < 3; k++) {
            rec[k] = (float) windows[0][i * 3 + k];
            rec[3 + k] = i < window_len[1] ? (float) windows[1][i * 3 + k] : 0;
            rec[6 + k] = (float) mag[k];
        }
        orientation(windows[0] + i * 3, mag, r);
        quaternion(r, rec + 9);
        for (int m = 0; m < 3; m++) {
            for (int k = 0; k < 3; k++) {
                rec[13 + m * 3 + k] = (float) r[m][k];
                rec[22 + m * 3 + k] = (float) r[k][m];
            }
        }
    }
    memset(window_len, 0, sizeof(window_len));
    jfloatArray result = (*env)->NewFloatArray(env, n * RECORD);
    if (result != NULL) {
        (*env)->SetFloatArrayRegion(env, result, 0, n * RECORD, out);
    }
    return result;
}
