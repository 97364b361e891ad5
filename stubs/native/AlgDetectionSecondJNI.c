/* Stand-in for the vendor heart-rhythm library libAlgDetectionSecondJNI: the same rules as AlgDetectionJNI.c, plus period results of the atrial history. */
#define ALG_CLASS AlgDetectionSecondJNI
#include "AlgDetectionJNI.c"

/* Per history period: the RR intervals between the device's pulse peaks (ms on the period's
 * timeline; the zero padding ends them), their rhythm, and whether the period's PPG shows a signal. */
JNIEXPORT jobject JNICALL FN(getPeriodAlgRst)(JNIEnv *env, jclass cls, jobject info, jint fs, jint num, jbyte rstFlag,
        jobjectArray history, jint historyLen, jbyte recordTime, jbyte measureStatus) {
    jclass beanClass = (*env)->FindClass(env, BEAN "PeriodAlgRstBean");
    jclass ppgClass = (*env)->FindClass(env, BEAN "PeriodPpgRstBean");
    jclass rriClass = (*env)->FindClass(env, BEAN "PeriodRriRstBean");
    jobject bean = (*env)->AllocObject(env, beanClass);
    jobject rriList = field(env, info, "rriList", "Ljava/util/List;");
    jobject ppgList = field(env, info, "ppgList", "Ljava/util/List;");
    int n = rriList && ppgList ? fs : 0, analysed = 0, abnormal = 0;
    static Rhythm r;
    n = rriList && list_size(env, rriList) < n ? list_size(env, rriList) : n;
    n = ppgList && list_size(env, ppgList) < n ? list_size(env, ppgList) : n;
    n = n < num ? n : num;
    jobjectArray ppgBeans = (*env)->NewObjectArray(env, n, ppgClass, NULL);
    jobjectArray rriBeans = (*env)->NewObjectArray(env, n, rriClass, NULL);
    for (int i = 0; i < n; i++) {
        jobject rri = list_get(env, rriList, i), ppg = list_get(env, ppgList, i);
        jobject peaks = field(env, rri, "peakDataIdxes", "Ljava/util/List;");
        jobject sqiAf = field(env, rri, "sqiAf", "Ljava/util/List;");
        jobject points = field(env, ppg, "dataArray", "Ljava/util/List;");
        int m = peaks ? list_size(env, peaks) : 0, count = 0, at[MAX_RR], lo = 0, hi = 0, seen = 0;
        double rr[MAX_RR];
        jbyte sqi[MAX_RR];
        for (int k = 0, prev = 0; k < m && count < MAX_RR; k++) {
            int idx = list_int(env, peaks, k);
            if (k > 0 && idx <= prev) {
                break;
            }
            if (k > 0) {
                sqi[count] = (jbyte) (sqiAf && k < list_size(env, sqiAf) ? list_int(env, sqiAf, k) : 0);
                at[count] = idx;
                rr[count++] = idx - prev;
            }
            prev = idx;
        }
        analyse(rr, count, &r);
        for (int k = 0, np = points ? list_size(env, points) : 0; k < np; k++) {
            jobject values = field(env, list_get(env, points, k), "dataArray", "Ljava/util/List;");
            for (int j = 0, nv = values ? list_size(env, values) : 0; j < nv; j++) {
                int v = list_int(env, values, j);
                lo = seen && v > lo ? lo : v;
                hi = seen && v < hi ? hi : v;
                seen = 1;
            }
        }
        jobject result = result_bean(env, &r, at, sqi);
        jbyte select = (jbyte) (hi > lo && (r.flag == 1 || r.flag == 2));
        analysed += r.flag == 1 || r.flag == 2;
        abnormal += r.flag == 2;
        jobject ppgBean = (*env)->AllocObject(env, ppgClass);
        (*env)->SetLongField(env, ppgBean, (*env)->GetFieldID(env, ppgClass, "timeStamp", "J"), long_field(env, ppg, "timeStamp"));
        (*env)->SetByteField(env, ppgBean, (*env)->GetFieldID(env, ppgClass, "selectFlag", "B"), select);
        (*env)->SetObjectField(env, ppgBean, (*env)->GetFieldID(env, ppgClass, "heartRateAlgResultBeanTest",
            "L" BEAN "HeartRateAlgResultBeanTest;"), result);
        (*env)->SetObjectArrayElement(env, ppgBeans, i, ppgBean);
        jobject rriBean = (*env)->NewObject(env, rriClass, (*env)->GetMethodID(env, rriClass, "<init>", "(JBII[BIB[I[BF)V"),
            long_field(env, rri, "timeStamp"), r.af, (jint) lroundf(r.hrData[2]), sportStatus,
            NEW_ARRAY(env, Byte, jbyte, r.valid, r.type), r.valid, r.isPrem, NEW_ARRAY(env, Int, jint, count, at),
            NEW_ARRAY(env, Byte, jbyte, count, sqi), r.prob);
        (*env)->SetObjectArrayElement(env, rriBeans, i, rriBean);
        (*env)->DeleteLocalRef(env, ppgBean);
        (*env)->DeleteLocalRef(env, rriBean);
        (*env)->DeleteLocalRef(env, result);
    }
    algFlag = analysed == 0 ? 0 : abnormal > 0 ? 2 : 1;
    (*env)->SetByteField(env, bean, (*env)->GetFieldID(env, beanClass, "algRstFlag", "B"), (jbyte) algFlag);
    (*env)->SetObjectField(env, bean, (*env)->GetFieldID(env, beanClass, "ppgRstBeans", "[L" BEAN "PeriodPpgRstBean;"), ppgBeans);
    (*env)->SetObjectField(env, bean, (*env)->GetFieldID(env, beanClass, "rriRstBeans", "[L" BEAN "PeriodRriRstBean;"), rriBeans);
    return bean;
}
