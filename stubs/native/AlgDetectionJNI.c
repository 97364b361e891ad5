/* Stand-in for the vendor heart-rhythm library libAlgDetectionJNI: beats from PPG peaks, heart rate and rhythm rules on the RR intervals. */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#ifndef ALG_CLASS
#define ALG_CLASS AlgDetectionJNI
#endif
#define JNI_NAME2(c, n) Java_com_study_heart_core_jni_##c##_##n
#define JNI_NAME1(c, n) JNI_NAME2(c, n)
#define FN(n) JNI_NAME1(ALG_CLASS, n)
#define BEAN "com/study/heart/model/bean/"
#define MAX_RR 1024

/* PPG samples with the device ticks (ms) that give their sampling rate. */
typedef struct {
    double *v;
    int n, cap, span_n;
    long long t0, span_ms;
} Series;

/* Rhythm analysis of one RR sequence (ms). */
typedef struct {
    int n, valid, shortRr, longRr, abnormal, prem;
    double inside[MAX_RR], outside[MAX_RR];
    float hr[MAX_RR], hrData[3];
    int hrIdx[MAX_RR];
    jbyte type[MAX_RR];
    double feature[3];
    float prob, premProb;
    jbyte flag, af, isPrem;
} Rhythm;

static Series measure;
static int configuredRate = 25;
static jint algFlag;
static int badChecks;
static int sportStatus;

static void series_add(Series *s, long long tick, int value, int firstOfItem) {
    if (firstOfItem) {
        if (s->n == 0) {
            s->t0 = tick;
        } else if (tick > s->t0) {
            s->span_ms = tick - s->t0;
            s->span_n = s->n;
        }
    }
    if (s->n == s->cap) {
        s->cap = s->cap ? s->cap * 2 : 256;
        s->v = realloc(s->v, sizeof(double) * s->cap);
    }
    s->v[s->n++] = value;
}

static double series_rate(const Series *s) {
    double fs = s->span_ms > 0 ? s->span_n * 1000.0 / s->span_ms : 0;
    return fs >= 5 && fs <= 1000 ? fs : configuredRate;
}

static int list_size(JNIEnv *env, jobject list) {
    jclass c = (*env)->FindClass(env, "java/util/List");
    return (*env)->CallIntMethod(env, list, (*env)->GetMethodID(env, c, "size", "()I"));
}

static jobject list_get(JNIEnv *env, jobject list, int i) {
    jclass c = (*env)->FindClass(env, "java/util/List");
    return (*env)->CallObjectMethod(env, list, (*env)->GetMethodID(env, c, "get", "(I)Ljava/lang/Object;"), i);
}

static int list_int(JNIEnv *env, jobject list, int i) {
    jobject boxed = list_get(env, list, i);
    jclass c = (*env)->FindClass(env, "java/lang/Number");
    int v = boxed ? (*env)->CallIntMethod(env, boxed, (*env)->GetMethodID(env, c, "intValue", "()I")) : 0;
    (*env)->DeleteLocalRef(env, boxed);
    return v;
}

static jobject field(JNIEnv *env, jobject o, const char *name, const char *sig) {
    return (*env)->GetObjectField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, sig));
}

static long long long_field(JNIEnv *env, jobject o, const char *name) {
    return (*env)->GetLongField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "J"));
}

/* Appends the PPG values of len AtrialDataInfoClone items; 0 when the list does not hold len items. */
static int add_items(JNIEnv *env, jobject list, int len, Series *s) {
    if (list == NULL || len < 0 || list_size(env, list) != len) {
        return 0;
    }
    for (int i = 0; i < len; i++) {
        jobject item = list_get(env, list, i);
        jobject ppg = item ? field(env, item, "ppg_data_list", "Ljava/util/List;") : NULL;
        int m = ppg ? list_size(env, ppg) : 0;
        for (int k = 0; k < m; k++) {
            series_add(s, long_field(env, item, "sys_tick"), list_int(env, ppg, k), k == 0);
        }
    }
    return 1;
}

/* Pulse peaks of the signal less its one-second moving average; returns the RR intervals (ms)
 * and the sample index of each beat. */
static int beats(const Series *s, double *rr, int *at) {
    double fs = series_rate(s), top = 0;
    int w = (int) fs / 2, n = s->n, count = 0, last = -1;
    double *d = malloc(sizeof(double) * (n ? n : 1));
    for (int i = 0; i < n; i++) {
        double sum = 0;
        int lo = i - w < 0 ? 0 : i - w, hi = i + w >= n ? n - 1 : i + w;
        for (int k = lo; k <= hi; k++) {
            sum += s->v[k];
        }
        d[i] = s->v[i] - sum / (hi - lo + 1);
        top = d[i] > top ? d[i] : top;
    }
    for (int i = 1; i + 1 < n && top > 0; i++) {
        if (d[i] > top / 2 && d[i] >= d[i - 1] && d[i] > d[i + 1] && (last < 0 || i - last >= 0.25 * fs)) {
            if (last >= 0 && count < MAX_RR) {
                rr[count] = (i - last) * 1000.0 / fs;
                at[count++] = i;
            }
            last = i;
        }
    }
    free(d);
    return count;
}

/* Valid RR lie in 200..2500 ms. A beat is abnormal when it is 20% off the mean; the rhythm is
 * irregular (AF) when at least half of the successive intervals differ by more than 15% of the
 * mean; a short interval followed by a long one is a premature beat. */
static void analyse(const double *rr, int n, Rhythm *r) {
    double sum = 0, sq = 0, succ = 0, mean;
    int jumps = 0;
    memset(r, 0, sizeof(*r));
    r->n = n > MAX_RR ? MAX_RR : n;
    for (int i = 0; i < r->n; i++) {
        r->inside[i] = rr[i];
        if (rr[i] < 200) {
            r->shortRr++;
        } else if (rr[i] > 2500) {
            r->longRr++;
        } else {
            r->hrIdx[r->valid] = i;
            r->outside[r->valid++] = rr[i];
            sum += rr[i];
        }
    }
    if (r->valid < 5) {
        r->flag = r->shortRr > r->longRr ? 3 : r->longRr > 0 ? 4 : 5;
    }
    if (r->valid == 0) {
        return;
    }
    mean = sum / r->valid;
    r->hrData[1] = 1e9f;
    for (int i = 0; i < r->valid; i++) {
        double x = r->outside[i];
        r->hr[i] = (float) (60000.0 / x);
        r->hrData[0] = r->hr[i] > r->hrData[0] ? r->hr[i] : r->hrData[0];
        r->hrData[1] = r->hr[i] < r->hrData[1] ? r->hr[i] : r->hrData[1];
        r->type[i] = fabs(x - mean) > 0.2 * mean;
        r->abnormal += r->type[i];
        sq += (x - mean) * (x - mean);
        if (i > 0) {
            double diff = x - r->outside[i - 1];
            succ += diff * diff;
            jumps += fabs(diff) > 0.15 * mean;
            if (i + 1 < r->valid && x < 0.8 * mean && r->outside[i + 1] > 1.1 * mean) {
                r->prem++;
            }
        }
    }
    r->hrData[2] = (float) (60000.0 / mean);
    r->feature[0] = mean;
    r->feature[1] = sqrt(sq / r->valid);
    r->feature[2] = r->valid > 1 ? sqrt(succ / (r->valid - 1)) : 0;
    r->prob = r->valid > 1 ? (float) jumps / (r->valid - 1) : 0;
    r->af = r->valid >= 5 && r->prob >= 0.5f;
    r->isPrem = !r->af && r->prem > 0;
    r->premProb = (float) r->prem / r->valid;
    if (r->valid >= 5) {
        r->flag = r->af || r->isPrem ? 2 : 1;
    }
}

#define NEW_ARRAY(env, T, t, n, src) ({ t##Array a_ = (*env)->New##T##Array(env, n); \
    (*env)->Set##T##ArrayRegion(env, a_, 0, n, src); a_; })

static jobject result_bean(JNIEnv *env, const Rhythm *r, const int *beatIdx, const jbyte *sqi) {
    jclass c = (*env)->FindClass(env, BEAN "HeartRateAlgResultBeanTest");
    jmethodID init = (*env)->GetMethodID(env, c, "<init>",
        "([FBF[DS[F[I[BI[D[D[I[BB[L" BEAN "PointClone;IBBBF)V");
    int idx[MAX_RR];
    jbyte sqiValid[MAX_RR];
    for (int i = 0; i < r->valid; i++) {
        idx[i] = beatIdx[r->hrIdx[i]];
        sqiValid[i] = sqi ? sqi[r->hrIdx[i]] : 0;
    }
    return (*env)->NewObject(env, c, init, NEW_ARRAY(env, Float, jfloat, 3, r->hrData), r->af, r->prob,
        NEW_ARRAY(env, Double, jdouble, 3, r->feature), (jshort) 3, NEW_ARRAY(env, Float, jfloat, r->valid, r->hr),
        NEW_ARRAY(env, Int, jint, r->valid, r->hrIdx), NEW_ARRAY(env, Byte, jbyte, r->valid, r->type), r->valid,
        NEW_ARRAY(env, Double, jdouble, r->n, r->inside), NEW_ARRAY(env, Double, jdouble, r->valid, r->outside),
        NEW_ARRAY(env, Int, jint, r->valid, idx), sqi ? NEW_ARRAY(env, Byte, jbyte, r->valid, sqiValid) : NULL,
        r->flag, NULL, sportStatus, r->af, r->isPrem, r->isPrem, r->premProb);
}

static void set_int(JNIEnv *env, jobject o, const char *name, int v) {
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"), v);
}

JNIEXPORT jbyte JNICALL FN(calErrorNumBeforeCountDown)(JNIEnv *env, jclass cls) {
    return (jbyte) badChecks;
}

/* recordTime 0 starts a new measurement; measureStatus 2 (error) drops it. Returns 1, or 0 with
 * the flag set when the list does not hold len items. */
JNIEXPORT jbyte JNICALL FN(setSingleMeasureData)(JNIEnv *env, jclass cls, jbyte recordTime, jbyte measureStatus,
        jobject list, jbyte len) {
    if (recordTime == 0 || measureStatus == 2) {
        measure.n = measure.span_n = 0;
        measure.span_ms = 0;
    }
    if (measureStatus == 2) {
        return 1;
    }
    algFlag = add_items(env, list, len, &measure) ? 6 : 0;
    return algFlag != 0;
}

/* Signal quality of one batch: 1 when it shows pulses at 30..220 bpm, 2 when not, 0 on bad input. */
JNIEXPORT jbyte JNICALL FN(getSqiResult)(JNIEnv *env, jclass cls, jobject list, jbyte len, jint flag) {
    Series s = {0};
    double rr[MAX_RR], mean = 0;
    int at[MAX_RR], n;
    if (flag == 0) {
        badChecks = 0;
    }
    if (!add_items(env, list, len, &s)) {
        free(s.v);
        algFlag = 0;
        return 0;
    }
    n = beats(&s, rr, at);
    free(s.v);
    for (int i = 0; i < n; i++) {
        mean += rr[i] / n;
    }
    if (n >= 2 && mean >= 60000.0 / 220 && mean <= 60000.0 / 30) {
        return 1;
    }
    badChecks++;
    return 2;
}

JNIEXPORT jint JNICALL FN(getAlgRstFlag)(JNIEnv *env, jclass cls) {
    return algFlag;
}

JNIEXPORT jstring JNICALL FN(testJni)(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "stand-in rhythm library");
}

/* The result of the measured PPG; the counts go into the first history slot. */
JNIEXPORT jobject JNICALL FN(getAlgRstTest)(JNIEnv *env, jclass cls, jobjectArray history, jint historyLen,
        jbyte recordTime, jbyte measureStatus) {
    static Rhythm r;
    double rr[MAX_RR];
    int at[MAX_RR];
    analyse(rr, beats(&measure, rr, at), &r);
    algFlag = r.flag;
    if (history != NULL && historyLen > 0 && (*env)->GetArrayLength(env, history) > 0) {
        jobject h = (*env)->GetObjectArrayElement(env, history, 0);
        const char *group = r.af ? "af" : r.isPrem ? "prem" : "normal";
        char name[32];
        set_int(env, h, "validActiveCount", r.flag == 1 || r.flag == 2);
        set_int(env, h, "afActiveCount", r.af);
        set_int(env, h, "premActiveCount", r.isPrem);
        snprintf(name, sizeof(name), "%sAllHeartBeat", group);
        set_int(env, h, name, r.valid);
        snprintf(name, sizeof(name), "%sAbnormalHeartBeat", group);
        set_int(env, h, name, r.abnormal);
        snprintf(name, sizeof(name), "%sPremHeartBeat", group);
        set_int(env, h, name, r.prem);
    }
    return result_bean(env, &r, at, NULL);
}

/* The fifteen counts of each history slot, two bytes each, little-endian. */
JNIEXPORT jbyteArray JNICALL FN(getTransHistoryInfo)(JNIEnv *env, jclass cls, jobjectArray history, jbyte len) {
    static const char *names[] = {"validActiveCount", "afActiveCount", "validPeriodCount", "afPeriodCount",
        "premActiveCount", "premPeriodCount", "normalAllHeartBeat", "normalAbnormalHeartBeat", "normalPremHeartBeat",
        "afAllHeartBeat", "afAbnormalHeartBeat", "afPremHeartBeat", "premAllHeartBeat", "premAbnormalHeartBeat",
        "premPremHeartBeat"};
    int n = history == NULL || len < 0 ? 0 : (*env)->GetArrayLength(env, history) < len ? (*env)->GetArrayLength(env, history) : len;
    jbyte out[127 * 30];
    for (int i = 0; i < n; i++) {
        jobject h = (*env)->GetObjectArrayElement(env, history, i);
        for (int k = 0; k < 15; k++) {
            int v = h ? (*env)->GetIntField(env, h, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, h), names[k], "I")) : 0;
            v = v < 0 ? 0 : v > 0xFFFF ? 0xFFFF : v;
            out[i * 30 + k * 2] = (jbyte) (v & 0xFF);
            out[i * 30 + k * 2 + 1] = (jbyte) (v >> 8);
        }
    }
    return NEW_ARRAY(env, Byte, jbyte, n * 30, out);
}

/* RR intervals (ms, any separators) to the heart rates to draw, comma separated. */
JNIEXPORT jstring JNICALL FN(getDrawData)(JNIEnv *env, jclass cls, jstring rrText) {
    const char *p = rrText ? (*env)->GetStringUTFChars(env, rrText, NULL) : NULL;
    char out[8192] = "";
    size_t used = 0;
    for (const char *q = p; q && *q;) {
        char *end;
        double rr = strtod(q, &end);
        if (end == q) {
            q++;
        } else {
            if (rr > 0 && used + 12 < sizeof(out)) {
                used += snprintf(out + used, sizeof(out) - used, used ? ",%d" : "%d", (int) lround(60000.0 / rr));
            }
            q = end;
        }
    }
    if (p) {
        (*env)->ReleaseStringUTFChars(env, rrText, p);
    }
    return (*env)->NewStringUTF(env, out);
}

/* The status points name the device's motion: any status point means it is moving. */
JNIEXPORT jbyte JNICALL FN(setDeviceSportStatus)(JNIEnv *env, jclass cls, jobject first, jobject second,
        jint firstLen, jint secondLen) {
    sportStatus = secondLen > 0;
    return 1;
}

JNIEXPORT jbyte JNICALL FN(setProductModelPara)(JNIEnv *env, jclass cls, jint samplingRate, jboolean fsEn,
        jstring versionId, jstring productModel, jstring extraInfo, jboolean ppgTest, jint para1, jint para2) {
    if (samplingRate <= 0) {
        return 0;
    }
    configuredRate = samplingRate;
    return 1;
}
