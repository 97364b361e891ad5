/*
 * Holds one algorithm result made of scalar flags and probabilities plus several parallel arrays.
 * The arrays are copied on every path in and out. Constructors and setters store clones, and
 * getters return fresh clones, so a caller never shares an array with the bean. A null array is
 * kept as null internally, but its getter returns a new empty array, so callers see length 0
 * either way. The three constructors differ only in which scalar fields they fill. The length
 * fields are stored separately and never checked against the actual array lengths.
 */
package com.study.heart.model.bean;

public class HeartRateAlgResultBeanTest {
    /**
     * Unlike the other fields, algRstFlag, predict_value and predict_prob can be read even when
     * every array is null.
     */
    private byte algRstFlag;                  //算法检测结果标志 0:算法未执行 1:算法检测结果正常 2:算法检测结果异常 3:RRI小于最小限值 4:RRI大于最大限值 5:RR间期不足以计算HRV 6:数据处理中
    private float[] array_hr_data;            //心率个数，个数按照array_hr_len指定，数值按照实测心率数据填
    private byte predict_value;               //0-各种异常。1-房颤
    private float predict_prob;               //概率
    private byte isPremBeat;                  //0-各种异常；1-早博
    private float premPredictProb;            //早博概率
    private double[] feature;                 //特征数组，个数按照featureLen指定，数值按照实际输出特征填充
    private float[] array_hr;                 //实测心率数组，个数按照array_hr_len指定，数值按照实测心率数据填
    private byte[] array_type_idx;            //实测心率类型数组，个数按照array_hr_len指定，0-正常；1-异常
    private int[] array_hr_idx;               //实测心率对应的RR序号数组，个数按照array_hr_len指定，数值按照实型心率对应的RRI序号填充
    private double[] array_outside_rr;        //RR间期，滤除数值小于200或大于2500的数据，个数按照array_hr_len指定，数值按照实际输出的RR间期填充
    private double[] array_inside_rr;         //RR间期，不滤除任何数据，个数按照array_hr_len指定，数值按照实际输出的RR间期填充
    /**
     * The stored value is used as given. It is not compared with feature.length, and getFeature
     * returns the whole array whatever featureLen holds.
     */
    private short featureLen;                 // 特征数组的大小，对于新算法架构下包含前处理数
    private PointClone[] points;              // 点数组，可能为null
    private int[] rriDataIdx;                 // RRI点在SQI点中的对应下标
    private byte[] sqiDataIdx;                // SQI点在PPG点中的对应下标
    /**
     * This count is only stored. No constructor or setter compares it with the array lengths, and
     * the array setters do not update it.
     */
    private int array_hr_len;                 // 实测心率,实测心率对应的RR序号，实测心率类型，滤除的RR值，不滤除的RR值的数组的存储大小。

    private int sportStatus;                  // 运动状态
    private byte afFlag;                      // 0-不触发房颤云端算法；1-触发房颤云端算法
    private byte premFlag;                    // 0-不触发过早搏动云端算法；1-触发过早搏动云端算法

    /**
     * No constructor sets this field, so it stays null until setTypeArr is called.
     */
    private String typeArr;

    /**
     * This is the only constructor that sets sportStatus, afFlag, premFlag, isPremBeat and
     * premPredictProb. array_hr_data must be non-null here, because it is cloned directly, while
     * every other array argument may be null.
     */
    public HeartRateAlgResultBeanTest(float[] array_hr_data, byte predict_value, float predict_prob, double[] feature, short featureLen, float[] array_hr, int[] array_hr_idx, byte[] array_type_idx, int array_hr_len, double[] array_inside_rr, double[] array_outside_rr, int[] rriDataIdx, byte[] sqiDataIdx, byte algRstFlag, PointClone[] points, int sportStatus, byte afFlag, byte premFlag, byte isPremBeat, float premPredictProb) {
        this.array_hr_data = array_hr_data.clone();
        this.predict_value = predict_value;
        this.predict_prob = predict_prob;
        // Each nullable array follows the same rule: a clone is stored when the argument is
        // present, and null otherwise. Changes the caller later makes to its own array therefore
        // never reach the bean.
        if (null != feature) {
            this.feature = feature.clone();
        } else {
            this.feature = null;
        }
        this.featureLen = featureLen;
        if (array_hr != null) {
            this.array_hr = array_hr.clone();
        } else {
            this.array_hr = null;
        }

        if (array_hr_idx != null) {
            this.array_hr_idx = array_hr_idx.clone();
        } else {
            this.array_hr_idx = null;
        }

        if (array_type_idx != null) {
            this.array_type_idx = array_type_idx.clone();
        } else {
            this.array_type_idx = null;
        }
        this.array_hr_len = array_hr_len;

        if (array_inside_rr != null) {
            this.array_inside_rr = array_inside_rr.clone();
        } else {
            this.array_inside_rr = null;
        }

        if (array_outside_rr != null) {
            this.array_outside_rr = array_outside_rr.clone();
        } else {
            this.array_outside_rr = null;
        }

        if (null != rriDataIdx) {
            this.rriDataIdx = rriDataIdx.clone();
        } else {
            this.rriDataIdx = null;
        }

        if (sqiDataIdx != null) {
            this.sqiDataIdx = sqiDataIdx.clone();
        } else {
            this.sqiDataIdx = null;
        }

        this.algRstFlag = algRstFlag;
        if (points != null) {
            this.points = points.clone();
        } else {
            this.points = null;
        }

        this.sportStatus = sportStatus;
        this.afFlag = afFlag;
        this.premFlag = premFlag;
        this.isPremBeat = isPremBeat;
        this.premPredictProb = premPredictProb;
    }

    /**
     * sportStatus, afFlag, premFlag, isPremBeat and premPredictProb keep their default of zero
     * here, and typeArr stays null. Every array argument, including array_hr_data, may be null.
     */
    public HeartRateAlgResultBeanTest(float[] array_hr_data, byte predict_value, float predict_prob, double[] feature, short featureLen, float[] array_hr, int[] array_hr_idx, byte[] array_type_idx, int array_hr_len, double[] array_inside_rr, double[] array_outside_rr, int[] rriDataIdx, byte[] sqiDataIdx, byte algRstFlag, PointClone[] points) {
        this.predict_value = predict_value;
        this.predict_prob = predict_prob;
        this.featureLen = featureLen;
        this.array_hr_len = array_hr_len;
        this.algRstFlag = algRstFlag;

        if (array_hr != null) {
            this.array_hr = array_hr.clone();
        } else {
            this.array_hr = null;
        }

        if (array_hr_idx != null) {
            this.array_hr_idx = array_hr_idx.clone();
        } else {
            this.array_hr_idx = null;
        }

        if (array_type_idx != null) {
            this.array_type_idx = array_type_idx.clone();
        } else {
            this.array_type_idx = null;
        }

        if (array_inside_rr != null) {
            this.array_inside_rr = array_inside_rr.clone();
        } else {
            this.array_inside_rr = null;
        }

        if (array_outside_rr != null) {
            this.array_outside_rr = array_outside_rr.clone();
        } else {
            this.array_outside_rr = null;
        }

        if (rriDataIdx != null) {
            this.rriDataIdx = rriDataIdx.clone();
        } else {
            this.rriDataIdx = null;
        }

        if (sqiDataIdx != null) {
            this.sqiDataIdx = sqiDataIdx.clone();
        } else {
            this.sqiDataIdx = null;
        }

        if (array_hr_data != null) {
            this.array_hr_data = array_hr_data.clone();
        } else {
            this.array_hr_data = null;
        }

        if (feature != null) {
            this.feature = feature.clone();
        } else {
            this.feature = null;
        }


        // Cloning an object array is shallow: the new array refers to the same PointClone objects
        // the caller passed in.
        if (points != null) {
            this.points = points.clone();
        } else {
            this.points = null;
        }
    }

    /**
     * This is the same as the previous constructor except that it also sets sportStatus. afFlag,
     * premFlag, isPremBeat and premPredictProb stay zero.
     */
    public HeartRateAlgResultBeanTest(float[] array_hr_data, byte predict_value, float predict_prob, double[] feature, short featureLen, float[] array_hr, int[] array_hr_idx, byte[] array_type_idx, int array_hr_len, double[] array_inside_rr, double[] array_outside_rr, int[] rriDataIdx, byte[] sqiDataIdx, byte algRstFlag, PointClone[] points, int sportStatus) {
        this.predict_value = predict_value;
        this.predict_prob = predict_prob;
        this.featureLen = featureLen;
        this.array_hr_len = array_hr_len;
        this.algRstFlag = algRstFlag;
        this.sportStatus = sportStatus;

        if (array_hr != null) {
            this.array_hr = array_hr.clone();
        } else {
            this.array_hr = null;
        }

        if (array_hr_idx != null) {
            this.array_hr_idx = array_hr_idx.clone();
        } else {
            this.array_hr_idx = null;
        }

        if (array_type_idx != null) {
            this.array_type_idx = array_type_idx.clone();
        } else {
            this.array_type_idx = null;
        }

        if (array_inside_rr != null) {
            this.array_inside_rr = array_inside_rr.clone();
        } else {
            this.array_inside_rr = null;
        }

        if (array_outside_rr != null) {
            this.array_outside_rr = array_outside_rr.clone();
        } else {
            this.array_outside_rr = null;
        }

        if (rriDataIdx != null) {
            this.rriDataIdx = rriDataIdx.clone();
        } else {
            this.rriDataIdx = null;
        }

        if (sqiDataIdx != null) {
            this.sqiDataIdx = sqiDataIdx.clone();
        } else {
            this.sqiDataIdx = null;
        }

        if (array_hr_data != null) {
            this.array_hr_data = array_hr_data.clone();
        } else {
            this.array_hr_data = null;
        }

        if (feature != null) {
            this.feature = feature.clone();
        } else {
            this.feature = null;
        }


        if (points != null) {
            this.points = points.clone();
        } else {
            this.points = null;
        }
    }

    public byte getAlgRstFlag() {
        return algRstFlag;
    }

    public void setAlgRstFlag(byte algRstFlag) {
        this.algRstFlag = algRstFlag;
    }

    /**
     * For example, if array_hr holds {72f, 75f}, this returns a new {72f, 75f}. Writing to index 0
     * of the result leaves the bean unchanged. A stored null comes back as a new float[0].
     */
    public float[] getArray_hr() {
        if (array_hr != null) {
            return array_hr.clone();
        } else {
            return new float[0];
        }
    }

    /**
     * Passing null stores null, and getArray_hr then returns an empty array. array_hr_len is not
     * changed by this call.
     */
    public void setArray_hr(float[] array_hr) {
        if (array_hr != null) {
            this.array_hr = array_hr.clone();
        } else {
            this.array_hr = null;
        }
    }

    public int[] getArray_hr_idx() {
        if (array_hr_idx != null) {
            return array_hr_idx.clone();
        } else {
            return new int[0];
        }
    }

    public void setArray_hr_idx(int[] array_hr_idx) {
        if (array_hr_idx != null) {
            this.array_hr_idx = array_hr_idx.clone();
        } else {
            this.array_hr_idx = null;
        }
    }

    public byte[] getArray_type_idx() {
        if (array_type_idx != null) {
            return array_type_idx.clone();
        } else {
            return new byte[0];
        }
    }

    public void setArray_type_idx(byte[] array_type_idx) {
        if (array_type_idx != null) {
            this.array_type_idx = array_type_idx.clone();
        } else {
            this.array_type_idx = null;
        }
    }

    /**
     * This returns the stored count, which may differ from getArray_hr().length, for instance when
     * array_hr is null and the count is nonzero.
     */
    public int getArray_hr_len() {
        return array_hr_len;
    }

    public void setArray_hr_len(int array_hr_len) {
        this.array_hr_len = array_hr_len;
    }

    public double[] getArray_inside_rr() {
        if (array_inside_rr != null) {
            return array_inside_rr.clone();
        } else {
            return new double[0];
        }
    }

    public void setArray_inside_rr(double[] array_inside_rr) {
        if (array_inside_rr != null) {
            this.array_inside_rr = array_inside_rr.clone();
        } else {
            this.array_inside_rr = null;
        }
    }

    public double[] getArray_outside_rr() {
        if (array_outside_rr != null) {
            return array_outside_rr.clone();
        } else {
            return new double[0];
        }
    }

    public void setArray_outside_rr(double[] array_outside_rr) {
        if (array_outside_rr != null) {
            this.array_outside_rr = array_outside_rr.clone();
        } else {
            this.array_outside_rr = null;
        }
    }

    public int[] getRriDataIdx() {
        if (rriDataIdx != null) {
            return rriDataIdx.clone();
        } else {
            return new int[0];
        }
    }

    public void setRriDataIdx(int[] rriDataIdx) {
        if (rriDataIdx != null) {
            this.rriDataIdx = rriDataIdx.clone();
        } else {
            this.rriDataIdx = null;
        }
    }

    /**
     * Each index is a Java byte, so every element lies between -128 and 127.
     */
    public byte[] getSqiDataIdx() {
        if (sqiDataIdx != null) {
            return sqiDataIdx.clone();
        } else {
            return new byte[0];
        }
    }

    public void setSqiDataIdx(byte[] sqiDataIdx) {
        if (sqiDataIdx != null) {
            this.sqiDataIdx = sqiDataIdx.clone();
        } else {
            this.sqiDataIdx = null;
        }
    }

    public float[] getArray_hr_data() {
        if (array_hr_data != null) {
            return array_hr_data.clone();
        } else {
            return new float[0];
        }
    }

    public void setArray_hr_data(float[] array_hr_data) {
        if (array_hr_data != null) {
            this.array_hr_data = array_hr_data.clone();
        } else {
            this.array_hr_data = null;
        }
    }

    public byte getPredict_value() {
        return predict_value;
    }

    public void setPredict_value(byte predict_value) {
        this.predict_value = predict_value;
    }

    public double[] getFeature() {
        if (feature != null) {
            return feature.clone();
        } else {
            return new double[0];
        }
    }

    public void setFeature(double[] feature) {
        if (feature != null) {
            this.feature = feature.clone();
        } else {
            this.feature = null;
        }
    }

    public short getFeatureLen() {
        return featureLen;
    }

    public void setFeatureLen(short featureLen) {
        this.featureLen = featureLen;
    }

    public float getPredict_prob() {
        return predict_prob;
    }

    /**
     * This byte overload widens its argument to float, so (byte) 1 is stored as 1.0f. An int
     * argument such as 1 matches the float overload instead, because int cannot narrow to byte
     * without a cast.
     */
    public void setPredict_prob(byte predict_prob) {
        this.predict_prob = predict_prob;
    }

    public void setPredict_prob(float predict_prob) {
        this.predict_prob = predict_prob;
    }

    /**
     * The returned array is new, but its elements are the same PointClone objects the bean holds.
     */
    public PointClone[] getPoints() {
        if (points != null) {
            return points.clone();
        } else {
            return new PointClone[0];
        }
    }

    public void setPoints(PointClone[] points) {
        if (points != null) {
            this.points = points.clone();
        } else {
            this.points = null;
        }
    }

    /**
     * This is zero unless it was set by the 20- or 16-argument constructor or by setSportStatus.
     */
    public int getSportStatus() {
        return sportStatus;
    }

    public void setSportStatus(int sportStatus) {
        this.sportStatus = sportStatus;
    }

    public byte getAfFlag() {
        return afFlag;
    }

    public void setAfFlag(byte afFlag) {
        this.afFlag = afFlag;
    }

    public byte getPremFlag() {
        return premFlag;
    }

    public void setPremFlag(byte premFlag) {
        this.premFlag = premFlag;
    }

    /**
     * This is zero unless it was set by the 20-argument constructor or by setIsPremBeat.
     */
    public byte getIsPremBeat() {
        return isPremBeat;
    }

    public void setIsPremBeat(byte isPremBeat) {
        this.isPremBeat = isPremBeat;
    }

    public float getPremPredictProb() {
        return premPredictProb;
    }

    public void setPremPredictProb(float premPredictProb) {
        this.premPredictProb = premPredictProb;
    }

    /**
     * Returns null unless setTypeArr was called, since no constructor assigns this field.
     */
    public String getTypeArr() {
        return typeArr;
    }

    public void setTypeArr(String typeArr) {
        this.typeArr = typeArr;
    }
}
