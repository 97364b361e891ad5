/*
 * Holds the on/off switches that choose which sensor and derived data streams a combined
 * collection should gather. It also holds a few collection settings: an RRI interval that starts
 * at 10, the wear-check, file-storage and parse flags, a real-time measurement timeout that starts
 * at -1L, and optional PPG, ACC and gyro period configs that start as null. Every boolean starts
 * false, so a new instance requests nothing until callers turn items on. Most setters return this
 * for chaining. Eight of them return void and so end a chain: check-wear, micropump, blood
 * pressure, MAG, run posture, gait posture, parse data and the timeout. No value is validated or
 * checked against another.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

/**
 * 联采采集类型配置
 *
 */
public class SensorProUniteCollectTypeConfigure {
    // 是否采集ACC数据
    private boolean isCollectAcc = false;
    // 是否采集ppg数据
    private boolean isCollectPpg = false;
    // 是否采集gyro数据
    private boolean isCollectGyro = false;
    // 是否采集ecg数据
    private boolean isCollectEcg = false;
    // 是否采集透光量数据
    private boolean isCollectLightParam = false;
    // 是否采集hr
    private boolean isCollectHr = false;
    // 是否采集spo2
    private boolean isCollectSpo2 = false;
    // 是否采集wear
    private boolean isCollectWear = false;
    // 是否采集rri
    private boolean isCollectRRI = false;
    // 是否采集体温数据
    private boolean isCollectTemperature = false;
    // 是否采集呼吸率
    private boolean isCollectRespiration = false;

    /**
     * Micropump operation switch, false by default. Its setter returns void, so it cannot sit in
     * the middle of a fluent chain.
     */
    private boolean isCollectMicropumpOperation = false;
    // 血压采集开关
    private boolean isCollectBloodPressure = false;

    // 是否采集MAG数据
    private boolean isCollectMag = false;
    // 是否采集跑步姿态
    private boolean isCollectRunPosture = false;
    // 是否采集步态姿态
    private boolean isCollectGaitPosture = false;

    // rri采集间隔
    private int rriInterval = 10;
    // 是否检查佩戴采集
    private boolean checkWearCollect = false;
    // 采集的数据是否存储历史文件中
    private boolean isStorageFile = false;

    /**
     * Parse flag, false by default. It is read and written through isParseData and setParseData,
     * and it is printed by toString.
     */
    private boolean parseData = false;

    /**
     * Real-time measurement timeout, starting at -1L. No sign or range check is made here, so
     * whatever the setter receives is stored as is.
     */
    private long realtimeMesureTimeOut = -1L;

    // ppg周期性测量配置
    private PPGPeriodConfig ppgPeriodConfig = null;
    // acc周期性测量配置
    private ACCPeriodConfig accPeriodConfig = null;
    // gyro周期性测量配置
    private GYROPeriodConfig gyroPeriodConfig = null;

    /**
     * 是否采集acc数据
     *
     * @return 是否采集
     */
    public boolean isCollectAcc() {
        return isCollectAcc;
    }

    /**
     * 设置是否采集acc数据
     *
     * @param collectAcc 是否采集
     * @return 当前配置
     */
    public SensorProUniteCollectTypeConfigure setCollectAcc(boolean collectAcc) {
        // Returns this, so new
        // SensorProUniteCollectTypeConfigure().setCollectAcc(true).setCollectPpg(true) yields one
        // object with both flags true and all other flags still false. The accPeriodConfig field
        // is separate and is not touched by this call.
        this.isCollectAcc = collectAcc;
        return this;
    }

    /**
     * 是否采集ppg数据
     *
     * @return 是否采集
     */
    public boolean isCollectPpg() {
        return isCollectPpg;
    }

    /**
     * 设置是否采集ppg 数据
     *
     * @param collectPpg 是否采集
     * @return 当前配置
     */
    public SensorProUniteCollectTypeConfigure setCollectPpg(boolean collectPpg) {
        // Sets only the PPG flag; ppgPeriodConfig keeps whatever value it had, null unless set.
        this.isCollectPpg = collectPpg;
        return this;
    }

    /**
     * 是否采集gyro数据
     *
     * @return 是否采集
     */
    public boolean isCollectGyro() {
        return isCollectGyro;
    }

    /**
     * 设置是否采集gyro数据
     *
     * @param collectGyro 是否采集
     * @return 当前配置
     */
    public SensorProUniteCollectTypeConfigure setCollectGyro(boolean collectGyro) {
        // Sets only the gyro flag; gyroPeriodConfig is left as it was.
        this.isCollectGyro = collectGyro;
        return this;
    }

    /**
     * 是否采集ecg数据
     *
     * @return 是否采集
     */
    public boolean isCollectEcg() {
        return isCollectEcg;
    }

    /**
     * 设置是否采集ecg数据
     *
     * @param collectEcg 是否采集
     * @return 当前配置
     */
    public SensorProUniteCollectTypeConfigure setCollectEcg(boolean collectEcg) {
        this.isCollectEcg = collectEcg;
        return this;
    }

    /**
     * 是否采集透光量数据
     *
     * @return 是否采集
     */
    public boolean isCollectLightParam() {
        return isCollectLightParam;
    }

    /**
     * 设置是否采集透光量数据
     *
     * @param collectLightParam 是否采集
     * @return 当前配置
     */
    public SensorProUniteCollectTypeConfigure setCollectLightParam(boolean collectLightParam) {
        this.isCollectLightParam = collectLightParam;
        return this;
    }

    /**
     * 是否采集hr
     *
     * @return 是否采集
     */
    public boolean isCollectHr() {
        return isCollectHr;
    }

    /**
     * 设置是否采集hr
     *
     * @param collectHr 是否采集
     * @return 当前配置
     */
    public SensorProUniteCollectTypeConfigure setCollectHr(boolean collectHr) {
        this.isCollectHr = collectHr;
        return this;
    }

    /**
     * 是否采集spo2
     *
     * @return 是否采集
     */
    public boolean isCollectSpo2() {
        return isCollectSpo2;
    }

    /**
     * 设置是否采集spo2
     *
     * @param collectSpo2 是否采集
     * @return 当前配置
     */
    public SensorProUniteCollectTypeConfigure setCollectSpo2(boolean collectSpo2) {
        this.isCollectSpo2 = collectSpo2;
        return this;
    }

    /**
     * 是否采集wear
     *
     * @return 是否采集
     */
    public boolean isCollectWear() {
        return isCollectWear;
    }

    /**
     * 设置是否采集wear
     *
     * @param collectWear 是否采集
     * @return 当前配置
     */
    public SensorProUniteCollectTypeConfigure setCollectWear(boolean collectWear) {
        this.isCollectWear = collectWear;
        return this;
    }

    /**
     * 是否采集rri
     *
     * @return 是否采集
     */
    public boolean isCollectRRI() {
        return isCollectRRI;
    }

    /**
     * 设置是否采集rri
     *
     * @param collectRRI 是否采集
     * @return 当前配置
     */
    public SensorProUniteCollectTypeConfigure setCollectRRI(boolean collectRRI) {
        // Turning RRI on or off does not change rriInterval, which keeps its own value (10 unless
        // set).
        this.isCollectRRI = collectRRI;
        return this;
    }

    /**
     * Wear-check switch, read back exactly as last set and false by default.
     */
    public boolean isCheckWearCollect() {
        return checkWearCollect;
    }

    /**
     * Returns void, so in a chain this call must come last or be written as a separate statement.
     */
    public void setCheckWearCollect(boolean checkWearCollect) {
        this.checkWearCollect = checkWearCollect;
    }

    /**
     * 采集的数据是否存储历史文件中
     *
     * @return 是否存储
     */
    public boolean isStorageFile() {
        return isStorageFile;
    }

    /**
     * 设置采集的数据是否存储历史文件中
     *
     * @param storageFile 是否存储
     * @return 当前配置
     */
    public SensorProUniteCollectTypeConfigure setStorageFile(boolean storageFile) {
        // Only records the choice; this object holds no file path or storage details.
        this.isStorageFile = storageFile;
        return this;
    }

    /**
     * 获取rri上报间隔
     *
     * @return rri上报间隔
     */
    public int getRriInterval() {
        return rriInterval;
    }

    /**
     * 设置rri上报间隔
     *
     * @param rriInterval rri上报间隔
     * @return 当前配置
     */
    public SensorProUniteCollectTypeConfigure setRriInterval(int rriInterval) {
        // Stores the interval unchanged. Zero or negative values are kept as given, since no range
        // check is made.
        this.rriInterval = rriInterval;
        return this;
    }

    /**
     * 是否采集体温数据
     *
     * @return 是否采集
     */
    public boolean isCollectTemperature() {
        return isCollectTemperature;
    }

    /**
     * 设置是否采集体温数据
     *
     * @param collectTemperature 是否采集
     * @return 当前配置
     */
    public SensorProUniteCollectTypeConfigure setCollectTemperature(boolean collectTemperature) {
        // Returns this like the earlier flag setters, so temperature can be chained with them.
        isCollectTemperature = collectTemperature;
        return this;
    }

    /**
     * 是否采集呼吸率
     *
     * @return 是否采集
     */
    public boolean isCollectRespiration() {
        return isCollectRespiration;
    }

    /**
     * 设置是否采集呼吸率
     *
     * @param collectRespiration 是否采集
     * @return 当前配置
     */
    public SensorProUniteCollectTypeConfigure setCollectRespiration(boolean collectRespiration) {
        isCollectRespiration = collectRespiration;
        return this;
    }

    public boolean isCollectMicropumpOperation() {
        return isCollectMicropumpOperation;
    }

    /**
     * Returns void, unlike the temperature and respiration setters just above it.
     */
    public void setCollectMicropumpOperation(boolean collectMicropumpOperation) {
        isCollectMicropumpOperation = collectMicropumpOperation;
    }


    /**
     * 是否采集血压数据
     *
     * @return 是否采集
     */
    public boolean isCollectBloodPressure() {
        return isCollectBloodPressure;
    }

    /**
     * 设置是否采集血压数据
     *
     * @param collectBloodPressure 是否采集
     */
    public void setCollectBloodPressure(boolean collectBloodPressure) {
        // Returns void, so blood pressure must be set in its own statement rather than inside a
        // chain.
        this.isCollectBloodPressure = collectBloodPressure;
    }

    public boolean isCollectMag() {
        return isCollectMag;
    }

    /**
     * Returns void; the MAG, run-posture and gait-posture setters below all break a chain the same
     * way.
     */
    public void setCollectMag(boolean collectMag) {
        isCollectMag = collectMag;
    }

    public boolean isCollectRunPosture() {
        return isCollectRunPosture;
    }

    public void setCollectRunPosture(boolean collectRunPosture) {
        isCollectRunPosture = collectRunPosture;
    }

    public boolean isCollectGaitPosture() {
        return isCollectGaitPosture;
    }

    public void setCollectGaitPosture(boolean collectGaitPosture) {
        isCollectGaitPosture = collectGaitPosture;
    }

    public boolean isParseData() {
        return parseData;
    }

    /**
     * Returns void, so this flag must be set in its own statement rather than inside a chain.
     */
    public void setParseData(boolean parseData) {
        this.parseData = parseData;
    }

    public long getRealtimeMesureTimeOut() {
        return realtimeMesureTimeOut;
    }

    /**
     * Accepts any long, including the initial -1L, with no check.
     */
    public void setRealtimeMesureTimeOut(long realtimeMesureTimeOut) {
        this.realtimeMesureTimeOut = realtimeMesureTimeOut;
    }

    public ACCPeriodConfig getAccPeriodConfig() {
        return accPeriodConfig;
    }

    /**
     * Stores the reference given, not a copy, so later changes to the passed object are seen here.
     * Passing null puts the field back to its initial state.
     */
    public SensorProUniteCollectTypeConfigure setAccPeriodConfig(ACCPeriodConfig apc) {
        this.accPeriodConfig = apc;
        return this;
    }

    public GYROPeriodConfig getGyroPeriodConfig() {
        return gyroPeriodConfig;
    }

    /**
     * Stores the reference as given, and null is accepted, just as for the ACC config.
     */
    public SensorProUniteCollectTypeConfigure setGyroPeriodConfig(GYROPeriodConfig gpc) {
        this.gyroPeriodConfig = gpc;
        return this;
    }

    public PPGPeriodConfig getPpgPeriodConfig() {
        return ppgPeriodConfig;
    }

    /**
     * Stores the reference as given; the matching getter is getPpgPeriodConfig.
     */
    public SensorProUniteCollectTypeConfigure setPPGPeriodConfig(PPGPeriodConfig ppc) {
        this.ppgPeriodConfig = ppc;
        return this;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order. The three nested configs print through their
        // own toString, or as the text null when unset.
        return "SensorProUniteCollectTypeConfigure{" +
                "isCollectAcc=" + isCollectAcc +
                ", isCollectPpg=" + isCollectPpg +
                ", isCollectGyro=" + isCollectGyro +
                ", isCollectEcg=" + isCollectEcg +
                ", isCollectLightParam=" + isCollectLightParam +
                ", isCollectHr=" + isCollectHr +
                ", isCollectSpo2=" + isCollectSpo2 +
                ", isCollectWear=" + isCollectWear +
                ", isCollectRRI=" + isCollectRRI +
                ", isCollectTemperature=" + isCollectTemperature +
                ", isCollectRespiration=" + isCollectRespiration +
                ", isCollectMicropumpOperation=" + isCollectMicropumpOperation +
                ", isCollectBloodPressure=" + isCollectBloodPressure +
                ", isCollectMag=" + isCollectMag +
                ", isCollectRunPosture=" + isCollectRunPosture +
                ", isCollectGaitPosture=" + isCollectGaitPosture +
                ", rriInterval=" + rriInterval +
                ", checkWearCollect=" + checkWearCollect +
                ", isStorageFile=" + isStorageFile +
                ", parseData=" + parseData +
                ", realtimeMesureTimeOut=" + realtimeMesureTimeOut +
                ", ppgPeriodConfig=" + ppgPeriodConfig +
                ", accPeriodConfig=" + accPeriodConfig +
                ", gyroPeriodConfig=" + gyroPeriodConfig +
                '}';
    }
}
