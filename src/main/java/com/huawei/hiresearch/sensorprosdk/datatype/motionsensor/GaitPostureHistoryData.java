/*
 * Mutable record of one historical gait sample: the same 29 float measurements as GaitPostureData
 * plus a long timeStamp carried on the sample itself rather than on a surrounding list. It is
 * created empty and filled by setters, or created in one call by the 30-argument constructor, with
 * timeStamp first. Nothing is validated or derived, so every getter returns the value last stored.
 * toString prints all 30 fields in declaration order.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.motionsensor;

/**
 * 历史的步态姿态数据类，用于存储滑跑的历史步态数据。
 */
public class GaitPostureHistoryData {
    /**
     * 时间戳
     */
    private long timeStamp;

    /**
     * 运动状态
     */
    private float runningStatus;

    /**
     * 有效步数
     */
    private float validStride;

    /**
     * 速度
     */
    private float speed;

    /**
     * 步频
     */
    private float cadence;

    /**
     * 步幅
     */
    private float strideLength;

    /**
     * 触地时间
     */
    private float stanceTime;

    /**
     * 跨置时间
     */
    private float swingTime;

    /**
     * 双感知时间
     */
    private float bipedalTime;

    /**
     * 腾空时间
     */
    private float flightTime;

    /**
     * 触地偏转
     */
    private float touchAngle;

    /**
     * 离地偏转
     */
    private float toeoffAngle;

    /**
     * 触地横滚
     */
    private float touchRoll;

    /**
     * 离地横滚
     */
    private float toeoffRoll;

    /**
     * 区间横滚
     */
    private float platformRoll;

    /**
     * 触地冲击
     */
    private float touchImpact;

    /**
     * 离地冲击
     */
    private float toeoffImpact;

    /**
     * 合成加速度峰值
     */
    private float activePeak;

    /**
     * 低冲击幅值
     */
    private float g2Impact;

    /**
     * 低冲击次数
     */
    private float g2ImpactTimes;

    /**
     * 中低冲击幅值
     */
    private float g4Impact;

    /**
     * 中低冲击次数
     */
    private float g4ImpactTimes;

    /**
     * 中冲击幅值
     */
    private float g6Impact;

    /**
     * 中冲击次数
     */
    private float g6ImpactTimes;

    /**
     * 中高冲击幅值
     */
    private float g8Impact;

    /**
     * 中高冲击次数
     */
    private float g8ImpactTimes;

    /**
     * 高冲击幅值
     */
    private float g10Impact;

    /**
     * 高冲击次数
     */
    private float g10ImpactTimes;

    /**
     * 膝关节载荷
     */
    private float kneeLoad;

    /**
     * 区间时间
     */
    private float platformTime;

    /**
     * Leaves timeStamp at 0L and every float at 0.0f, so a sample whose setters were never called
     * cannot be told apart from one that recorded zeros.
     */
    public GaitPostureHistoryData() { };

    /**
     * 构造函数
     *
     * @param timeStamp      时间戳
     * @param runningStatus  运动状态（整体的）
     * @param validStride    有效步数（整体的）
     * @param speed          速度
     * @param cadence        步频
     * @param strideLength   步幅
     * @param stanceTime     触地时间
     * @param swingTime      跨置时间
     * @param bipedalTime    双阶段时间
     * @param flightTime     腾空时间
     * @param touchAngle     触地角度
     * @param toeoffAngle    离地角度
     * @param touchRoll      触地横滚
     * @param toeoffRoll     离地横滚
     * @param platformRoll   平均横滚
     * @param touchImpact    触地冲击
     * @param toeoffImpact   离地冲击
     * @param activePeak     支撑相合成加速度峰值
     * @param g2Impact       有效落地平均冲击
     * @param g2ImpactTimes  低冲击平均次数
     * @param g4Impact       中低冲击平均值
     * @param g4ImpactTimes  中低冲击平均次数
     * @param g6Impact       中冲击平均值
     * @param g6ImpactTimes  中冲击平均次数
     * @param g8Impact       中高冲击平均值
     * @param g8ImpactTimes  中高冲击平均次数
     * @param g10Impact      最高冲击平均值
     * @param g10ImpactTimes 最高冲击平均次数
     * @param kneeLoad       膝关节负荷
     * @param platformTime   支撑时间
     */
    public GaitPostureHistoryData(long timeStamp, float runningStatus, float validStride, float speed, float cadence,
                                  float strideLength, float stanceTime, float swingTime, float bipedalTime,
                                  float flightTime, float touchAngle, float toeoffAngle, float touchRoll,
                                  float toeoffRoll, float platformRoll, float touchImpact, float toeoffImpact,
                                  float activePeak, float g2Impact, float g2ImpactTimes, float g4Impact,
                                  float g4ImpactTimes, float g6Impact, float g6ImpactTimes, float g8Impact,
                                  float g8ImpactTimes, float g10Impact, float g10ImpactTimes, float kneeLoad,
                                  float platformTime) {
        // timeStamp comes first, then the 29 floats in the same order as GaitPostureData's
        // constructor; a misplaced float argument compiles and lands in the wrong field, while a
        // float cannot be passed as timeStamp without a cast.
        this.timeStamp = timeStamp;
        this.runningStatus = runningStatus;
        this.validStride = validStride;
        this.speed = speed;
        this.cadence = cadence;
        this.strideLength = strideLength;
        this.stanceTime = stanceTime;
        this.swingTime = swingTime;
        this.bipedalTime = bipedalTime;
        this.flightTime = flightTime;
        this.touchAngle = touchAngle;
        this.toeoffAngle = toeoffAngle;
        this.touchRoll = touchRoll;
        this.toeoffRoll = toeoffRoll;
        this.platformRoll = platformRoll;
        this.touchImpact = touchImpact;
        this.toeoffImpact = toeoffImpact;
        this.activePeak = activePeak;
        this.g2Impact = g2Impact;
        this.g2ImpactTimes = g2ImpactTimes;
        this.g4Impact = g4Impact;
        this.g4ImpactTimes = g4ImpactTimes;
        this.g6Impact = g6Impact;
        this.g6ImpactTimes = g6ImpactTimes;
        this.g8Impact = g8Impact;
        this.g8ImpactTimes = g8ImpactTimes;
        this.g10Impact = g10Impact;
        this.g10ImpactTimes = g10ImpactTimes;
        this.kneeLoad = kneeLoad;
        // The constructor copies without converting, so a GaitPostureData can be turned into a
        // history entry by passing a stamp followed by its getters in field order.
        this.platformTime = platformTime;

    }

    /**
     * Held as a long with no unit fixed here; nothing in this class computes or truncates it,
     * unlike HrData, whose one-argument constructor stores whole seconds as an int.
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * No ordering is enforced: an earlier stamp than before is accepted, so a caller building a
     * series must sort or check stamps itself.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * The status is a float with no defined set of values in this class, so compare it using
     * rounding or a tolerance rather than exact equality.
     */
    public float getRunningStatus() {
        return runningStatus;
    }

    public void setRunningStatus(float runningStatus) {
        this.runningStatus = runningStatus;
    }

    /**
     * Step and impact counts are floats, so round before using one as an integer; for example,
     * Math.round(7.6f) gives 8.
     */
    public float getValidStride() {
        return validStride;
    }

    public void setValidStride(float validStride) {
        this.validStride = validStride;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Setters never affect other fields; changing speed leaves cadence and strideLength as they
     * were.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getCadence() {
        return cadence;
    }

    public void setCadence(float cadence) {
        this.cadence = cadence;
    }

    public float getStrideLength() {
        return strideLength;
    }

    public void setStrideLength(float strideLength) {
        this.strideLength = strideLength;
    }

    /**
     * stanceTime, swingTime, bipedalTime and flightTime are independent fields, with no check that
     * they sum to any cycle length.
     */
    public float getStanceTime() {
        return stanceTime;
    }

    public void setStanceTime(float stanceTime) {
        this.stanceTime = stanceTime;
    }

    public float getSwingTime() {
        return swingTime;
    }

    public void setSwingTime(float swingTime) {
        this.swingTime = swingTime;
    }

    public float getBipedalTime() {
        return bipedalTime;
    }

    public void setBipedalTime(float bipedalTime) {
        this.bipedalTime = bipedalTime;
    }

    public float getFlightTime() {
        return flightTime;
    }

    public void setFlightTime(float flightTime) {
        this.flightTime = flightTime;
    }

    /**
     * Angles and rolls are kept unnormalised, so -5.0f or 400.0f is returned exactly as stored.
     */
    public float getTouchAngle() {
        return touchAngle;
    }

    public void setTouchAngle(float touchAngle) {
        this.touchAngle = touchAngle;
    }

    public float getToeoffAngle() {
        return toeoffAngle;
    }

    public void setToeoffAngle(float toeoffAngle) {
        this.toeoffAngle = toeoffAngle;
    }

    public float getTouchRoll() {
        return touchRoll;
    }

    public void setTouchRoll(float touchRoll) {
        this.touchRoll = touchRoll;
    }

    public float getToeoffRoll() {
        return toeoffRoll;
    }

    public void setToeoffRoll(float toeoffRoll) {
        this.toeoffRoll = toeoffRoll;
    }

    /**
     * Not computed from touchRoll and toeoffRoll here; each roll value is set separately.
     */
    public float getPlatformRoll() {
        return platformRoll;
    }

    public void setPlatformRoll(float platformRoll) {
        this.platformRoll = platformRoll;
    }

    public float getTouchImpact() {
        return touchImpact;
    }

    public void setTouchImpact(float touchImpact) {
        this.touchImpact = touchImpact;
    }

    public float getToeoffImpact() {
        return toeoffImpact;
    }

    public void setToeoffImpact(float toeoffImpact) {
        this.toeoffImpact = toeoffImpact;
    }

    /**
     * Returned unchanged; no method compares it with touchImpact or toeoffImpact.
     */
    public float getActivePeak() {
        return activePeak;
    }

    public void setActivePeak(float activePeak) {
        this.activePeak = activePeak;
    }

    /**
     * Each gN band pairs a magnitude with an ImpactTimes count; the two are written and read
     * separately, so keeping them consistent is up to the caller.
     */
    public float getG2Impact() {
        return g2Impact;
    }

    public void setG2Impact(float g2Impact) {
        this.g2Impact = g2Impact;
    }

    public float getG2ImpactTimes() {
        return g2ImpactTimes;
    }

    public void setG2ImpactTimes(float g2ImpactTimes) {
        this.g2ImpactTimes = g2ImpactTimes;
    }

    public float getG4Impact() {
        return g4Impact;
    }

    public void setG4Impact(float g4Impact) {
        this.g4Impact = g4Impact;
    }

    public float getG4ImpactTimes() {
        return g4ImpactTimes;
    }

    public void setG4ImpactTimes(float g4ImpactTimes) {
        this.g4ImpactTimes = g4ImpactTimes;
    }

    public float getG6Impact() {
        return g6Impact;
    }

    public void setG6Impact(float g6Impact) {
        this.g6Impact = g6Impact;
    }

    public float getG6ImpactTimes() {
        return g6ImpactTimes;
    }

    public void setG6ImpactTimes(float g6ImpactTimes) {
        this.g6ImpactTimes = g6ImpactTimes;
    }

    public float getG8Impact() {
        return g8Impact;
    }

    public void setG8Impact(float g8Impact) {
        this.g8Impact = g8Impact;
    }

    public float getG8ImpactTimes() {
        return g8ImpactTimes;
    }

    public void setG8ImpactTimes(float g8ImpactTimes) {
        this.g8ImpactTimes = g8ImpactTimes;
    }

    /**
     * This is the last of the five bands; adding a band means adding the field, its accessors, a
     * constructor parameter and a toString entry, in both this class and GaitPostureData, so the
     * two stay aligned.
     */
    public float getG10Impact() {
        return g10Impact;
    }

    public void setG10Impact(float g10Impact) {
        this.g10Impact = g10Impact;
    }

    public float getG10ImpactTimes() {
        return g10ImpactTimes;
    }

    public void setG10ImpactTimes(float g10ImpactTimes) {
        this.g10ImpactTimes = g10ImpactTimes;
    }

    /**
     * Stored as given; nothing here derives it from the impact fields.
     */
    public float getKneeLoad() {
        return kneeLoad;
    }

    public void setKneeLoad(float kneeLoad) {
        this.kneeLoad = kneeLoad;
    }

    /**
     * This is the last field in declaration, constructor and toString order; a new field appended
     * after it should take that same position in all three.
     */
    public float getPlatformTime() {
        return platformTime;
    }

    public void setPlatformTime(float platformTime) {
        this.platformTime = platformTime;
    }

    @Override
    public String toString() {
        // Prints the prefix GaitPostureData{ rather than this class's own name, so in logs the two
        // types differ only by the leading timeStamp entry, as in GaitPostureData{timeStamp=0,
        // runningStatus=0.0, ...}; floats use Java's default formatting.
        return "GaitPostureData{"
                + "timeStamp=" + timeStamp
                + ", runningStatus=" + runningStatus
                + ", validStride=" + validStride
                + ", speed=" + speed
                + ", cadence=" + cadence
                + ", strideLength=" + strideLength
                + ", stanceTime=" + stanceTime
                + ", swingTime=" + swingTime
                + ", bipedalTime=" + bipedalTime
                + ", flightTime=" + flightTime
                + ", touchAngle=" + touchAngle
                + ", toeoffAngle=" + toeoffAngle
                + ", touchRoll=" + touchRoll
                + ", toeoffRoll=" + toeoffRoll
                + ", platformRoll=" + platformRoll
                + ", touchImpact=" + touchImpact
                + ", toeoffImpact=" + toeoffImpact
                + ", activePeak=" + activePeak
                + ", g2Impact=" + g2Impact
                + ", g2ImpactTimes=" + g2ImpactTimes
                + ", g4Impact=" + g4Impact
                + ", g4ImpactTimes=" + g4ImpactTimes
                + ", g6Impact=" + g6Impact
                + ", g6ImpactTimes=" + g6ImpactTimes
                + ", g8Impact=" + g8Impact
                + ", g8ImpactTimes=" + g8ImpactTimes
                + ", g10Impact=" + g10Impact
                + ", g10ImpactTimes=" + g10ImpactTimes
                + ", kneeLoad=" + kneeLoad
                + ", platformTime=" + platformTime
                + '}';
    }
}
