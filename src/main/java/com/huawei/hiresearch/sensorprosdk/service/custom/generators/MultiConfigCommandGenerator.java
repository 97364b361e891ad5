/*
 * Builds hex-string commands for a sensor device, each made of tag, length and value fields
 * produced through HEXUtils. buildCollectCommand returns a new generator whose chained build
 * methods OR bits into two-byte collection-type masks for realtime and offline collection, and
 * store wear-check, timeout, RRI interval and period settings. buildOfflinePpgCommand and the set
 * methods add offline PPG light, frequency and channel values. generateUniteCommand reads that
 * shared state once, so every build or set call must come before it. The stop, flash-clear and
 * config-read commands are fixed three-field strings that ignore the built state.
 */
package com.huawei.hiresearch.sensorprosdk.service.custom.generators;

import com.huawei.hiresearch.sensorprosdk.datatype.custom.ACCPeriodConfig;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.GYROPeriodConfig;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.PPGPeriodConfig;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUniteCollectTypeConfigure;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.SensorProUnitePPGConfigure;
import com.huawei.hiresearch.sensorprosdk.service.custom.CommandGenerator;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;

/**
 * Instances are mutable and every build method returns this, so one instance gathers state across
 * a chain. Mask bits are only ever ORed in and never cleared.
 */
public class MultiConfigCommandGenerator implements CommandGenerator {

    /**
     * 实时采集的，采集类型的两个字节
     */
    private byte activeCollectTypeHigher =0;
    /**
     * Lower byte of the realtime collection-type mask. Bits 0x01 to 0x80 stand for ACC, PPG, gyro,
     * ECG, light parameter, heart rate, SpO2 and wear state, as set by the buildCollect methods.
     * The field above holds the higher byte: 0x01 RRI, 0x04 temperature, 0x08 respiration and 0x80
     * magnetometer.
     */
    private byte activeCollectTypeLower =0 ;
    /**
     * Tag of the collection-type field. collectType writes it with a length of 4, then the
     * realtime higher and lower bytes, then the offline higher and lower bytes.
     */
    private final byte type_cmd = 0x12;
    /**
     * Tag shared by the start switch written in generateUniteCommand (value 1) and by
     * generateStopCommand (value 0).
     */
    private final byte activeCollectSwitch_cmd=0x11;
    private byte activeCollectSwitch = 0;
    /**
     * PPG实时采集配置
     */
    private byte activePpgConfigLight = 0;// 指示灯模式
    /**
     * Defaults to 25, so a realtime PPG field built by ppgConfigTlv includes the frequency item
     * unless this is set to 0.
     */
    private int activePpgConfigFrequency = 25;// 采集频率
    private int activePpgConfigChanel = 0;// 开启通道
    /**
     * ACC实时采集配置
     */
    private byte activeAccConfigPrecision = 0;// 加速度计精度
    private byte activeAccConfigFrequency = 0;// 采集频率
    private byte activeAccConfigChanel = 0;// 开启通道

    /**
     * Replaced by the interval passed to buildCollectRri only when realtime RRI collection is
     * requested.
     */
    private int activeRriPeriod =10;

    private boolean isStorageFile=false;
    private boolean activeIsCheckWear =false;
    /**
     * A value of -1 means no timeout, because generateOfflineConfigCommand writes the timeout
     * field only for values above 0. buildRealtimeMesureTimeOut overwrites it whatever the mode.
     * In buildCollectCommand the offline configure's value is applied second, so it is the one
     * kept.
     */
    private long realtimeMesureTimeOut = -1l;
    /**
     * 离线采集的
     */
    private byte offlineCollectSwitch = 0;
    /**
     * The offline mask bytes, this higher one and the lower one below, use the same bit layout as
     * the realtime pair. They are written third and fourth in the collection-type value.
     */
    private byte offlineCollectTypeHigher =0;
    private byte offlineCollectTypeLower =0 ;
    /**
     * PPG离线采集配置
     */
    private byte offlinePpgConfigLight = 0;// 指示灯模式
    /**
     * Because this defaults to 25, offlinePpgConfigTlv emits the PPG field with at least a
     * frequency item even when no PPG setter has run.
     */
    private int offlinePpgConfigHZ = 25;// 采集频率
    private int offlinePpgConfigChanel = 0;// 开启通道
    /**
     * ACC离线采集配置
     */
    private byte offlineAccConfigPrecision = 0;// 加速度计精度
    private byte offlineAccConfigFrequency = 0;// 采集频率
    private byte offlineAccConfigChanel = 0;// 开启通道
    private boolean offlineIsCheckWear =false;
    /**
     * buildCollectRri sets this together with the offline RRI bit. So whenever
     * generateOfflineConfigCommand writes the RRI field, this holds the caller's interval.
     */
    private int offlineRriPeriod =10;



    /**
     * Each period array holds two values, collect period time then wait time, and stays null until
     * buildCollectPeriod receives a non-null config. buildCollectPeriod(StringBuilder) writes the
     * offline arrays as period fields.
     */
    private int[] activeAccPeriodTimes;
    private int[] activePpgPeriodTimes =null;
    private int[] offlinePpgPeriodTimes =null;
    private int[] offlineAccPeriodTimes =null;






    private int[] activeGypoPeriodTimes=null;
    private int[] offlineGypoPeriodTimes=null;

    /**
     * Builds on a new instance, not on this one, so the caller must use the returned generator.
     * Each sensor flag is applied twice, from sensorProConfigure as realtime and from
     * offlineConfigure as offline, which fills the two masks independently. Local storage is taken
     * only from offlineConfigure. PPG light, frequency and channel are not set here; calling
     * buildOfflinePpgCommand on the result does that.
     */
    public MultiConfigCommandGenerator buildCollectCommand(SensorProUniteCollectTypeConfigure sensorProConfigure,SensorProUniteCollectTypeConfigure offlineConfigure){
        MultiConfigCommandGenerator multiConfigCommandGenerator = new MultiConfigCommandGenerator();
        return multiConfigCommandGenerator.buildCollectAcc(sensorProConfigure.isCollectAcc(),true).buildCollectAcc(offlineConfigure.isCollectAcc(),false)
                .buildCollectPpg(sensorProConfigure.isCollectPpg(),true).buildCollectPpg(offlineConfigure.isCollectPpg(),false)
                .buildCollectGyro(sensorProConfigure.isCollectGyro(),true).buildCollectGyro(offlineConfigure.isCollectGyro(),false)
                .buildCollectEcg(sensorProConfigure.isCollectEcg(),true).buildCollectEcg(offlineConfigure.isCollectEcg(),false)
                .buildCollectLightParam(sensorProConfigure.isCollectLightParam(),true).buildCollectLightParam(offlineConfigure.isCollectLightParam(),false)
                .buildCollectHeartRate(sensorProConfigure.isCollectHr(),true).buildCollectHeartRate(offlineConfigure.isCollectHr(),false)
                .buildCollectSpo2(sensorProConfigure.isCollectSpo2(),true).buildCollectSpo2(offlineConfigure.isCollectSpo2(),false)
                .buildCollectWearState(sensorProConfigure.isCollectWear(),true).buildCollectWearState(offlineConfigure.isCollectWear(),false)
                .buildCollectRri(sensorProConfigure.isCollectRRI(),sensorProConfigure.getRriInterval(),true).buildCollectRri(offlineConfigure.isCollectRRI(),offlineConfigure.getRriInterval(),false)
                .buildCollectTemperature(sensorProConfigure.isCollectTemperature(),true).buildCollectTemperature(offlineConfigure.isCollectTemperature(),false)
                .buildCollectRespiration(sensorProConfigure.isCollectRespiration(),true).buildCollectRespiration(offlineConfigure.isCollectRespiration(),false)
                .buildCollectMagnetometer(sensorProConfigure.isCollectMag(),true).buildCollectMagnetometer(offlineConfigure.isCollectMag(),false)
                .buildCheckWear(sensorProConfigure.isCheckWearCollect(),true).buildCheckWear(offlineConfigure.isCheckWearCollect(),false)
                .buildRealtimeMesureTimeOut(sensorProConfigure.getRealtimeMesureTimeOut(),true).buildRealtimeMesureTimeOut(offlineConfigure.getRealtimeMesureTimeOut(),false)
                .buildLocalCollect(offlineConfigure.isStorageFile(),true)
                .buildCollectPeriod(sensorProConfigure.getPpgPeriodConfig(),sensorProConfigure.getAccPeriodConfig(),sensorProConfigure.getGyroPeriodConfig(),true).buildCollectPeriod(offlineConfigure.getPpgPeriodConfig(),offlineConfigure.getAccPeriodConfig(),offlineConfigure.getGyroPeriodConfig(),false);
    }


    /**
     * Applies the offline PPG settings to this instance and returns it. A null configure leaves
     * every field unchanged, so the defaults remain: frequency 25, light 0 and channel 0.
     */
    public MultiConfigCommandGenerator buildOfflinePpgCommand(SensorProUnitePPGConfigure offlinePpgConfigure){
        if (null != offlinePpgConfigure) {
            return setOpenLightMode(offlinePpgConfigure.getCollectLight().getValue(),false).setCollectHZ(offlinePpgConfigure.getCollectFrequency().getValue(),false).
                    setPpgChanelConfig(offlinePpgConfigure.getCollectChanel().getValue(),false);
        }
        return this;
    }


    @Override
    public String generateUniteCommand() {
        // The unite command is exactly the offline configuration command.
        return generateOfflineConfigCommand();
    }

    /**
     * Field order is collection type, offline PPG config, offline ACC config and the start switch.
     * Then come the optional timeout, RRI period, wear-check and period fields, each appended only
     * when its condition holds.
     */
    private String generateOfflineConfigCommand() {
        StringBuilder builder = new StringBuilder();
        builder.append(collectType());
        builder.append(offlinePpgConfigTlv());
        builder.append(offlineAccConfigTlv());
        builder.append(configCollectSwitch());
        // The default -1 and a value of 0 both skip this field. For example, a timeout of 30
        // appends tag 0x36, length 4 and 30 as a 4-byte unsigned value.
        if (realtimeMesureTimeOut > 0) {
            builder.append(buildRealtimeMesureTimeOutCommand());
        }
        // Bit 0x01 of the offline higher mask is the RRI flag set by buildCollectRri. The byte is
        // sign-extended to int, but the & 1 test looks only at the lowest bit.
        if ((offlineCollectTypeHigher & 1) == 1) {
            builder.append(buildRRIPeriod(offlineRriPeriod,false));
        }
        // Only the offline wear-check flag controls this field; it is set by assignment in
        // buildCheckWear.
        if (offlineIsCheckWear) {
            builder.append(buildWearCheck(false));
        }
        // Offline period fields go last, in PPG, ACC, gyro order.
        buildCollectPeriod(builder);
        return builder.toString();
    }


    /**
     * Type codes 0, 1 and 2 select tags 0x45, 0x46 and 0x47 in buildCollectPeriod(int, int[]). A
     * null array means no period was set for that sensor, and its field is left out.
     */
    private void buildCollectPeriod( StringBuilder builder) {
        // 先加ppg的采集配置
        if (null != offlinePpgPeriodTimes) {
            builder.append(buildCollectPeriod(0,offlinePpgPeriodTimes));
        }
        if (null != offlineAccPeriodTimes) {
            builder.append(buildCollectPeriod(1,offlineAccPeriodTimes));
        }
        if (null != offlineGypoPeriodTimes) {
            builder.append(buildCollectPeriod(2,offlineGypoPeriodTimes));
        }
    }

    private String configCollectSwitch() {
        // Start switch with tag 0x11, length 1 and value 1. generateStopCommand sends the same tag
        // with value 0.
        return HEXUtils.byteToStr(activeCollectSwitch_cmd)+HEXUtils.intToHex(1)+HEXUtils.intToHex(1);
    }

    @Override
    public String generateStopCommand() {
        return HEXUtils.byteToStr(activeCollectSwitch_cmd)+HEXUtils.intToHex(1)+HEXUtils.intToHex(0);
    }

    @Override
    public String generateClearFlashCommand(int flashType) {
        // flashType is written as the single value byte after tag 0x31 and length 1, with no range
        // check here.
        return HEXUtils.intToHex(0x31) + HEXUtils.intToHex(1) + HEXUtils.intToHex(flashType);
    }

    @Override
    public String generateConfigReadCommand() {
        return HEXUtils.intToHex(0x30) + HEXUtils.intToHex(1) + HEXUtils.intToHex(0);
    }

    private String collectType() {

        // Always carries four value bytes, realtime pair first and offline pair second. For
        // example, realtime ACC and PPG with offline RRI gives realtime lower 0x03 and offline
        // higher 0x01, with the other two bytes 0x00.
        return HEXUtils.byteToStr(type_cmd) +HEXUtils.intToHex(4)
                + HEXUtils.byteToStr(activeCollectTypeHigher) + HEXUtils.byteToStr(activeCollectTypeLower)
                + HEXUtils.byteToStr(offlineCollectTypeHigher) + HEXUtils.byteToStr(offlineCollectTypeLower)
                ;
    }

    /**
     * Every buildCollect method follows one pattern. A false flag returns this untouched;
     * otherwise one bit is ORed into the realtime or offline mask chosen by isRealtime. Since bits
     * are never cleared, a sensor enabled once stays enabled on this instance.
     */
    public MultiConfigCommandGenerator buildCollectAcc(boolean isCollectAcc,boolean isRealtime) {
        if (!isCollectAcc) {
            return this;
        }
        if(isRealtime){
            this.activeCollectTypeLower|=0x01;
        }else{
            this.offlineCollectTypeLower|=0x01;
        }

        return this;
    }

    public MultiConfigCommandGenerator buildCollectPpg(boolean isCollectPpg,boolean isRealtime) {
        if (!isCollectPpg) {
            return this;
        }
        if(isRealtime){
            this.activeCollectTypeLower|=0x02;
        }else{
            this.offlineCollectTypeLower|=0x02;
        }

        return this;
    }

    public MultiConfigCommandGenerator buildCollectGyro(boolean isCollectGyro,boolean isRealtime) {
        if (!isCollectGyro) {
            return this;
        }
        if(isRealtime){
            this.activeCollectTypeLower|=0x04;
        }else{
            this.offlineCollectTypeLower|=0x04;
        }

        return this;
    }

    public MultiConfigCommandGenerator buildCollectEcg(boolean isCollectEcg,boolean isRealtime) {
        if (!isCollectEcg) {
            return this;
        }
        if(isRealtime){
            this.activeCollectTypeLower|=0x08;
        }else{
            this.offlineCollectTypeLower|=0x08;
        }

        return this;
    }

    public MultiConfigCommandGenerator buildCollectLightParam(boolean isCollectLightParam,boolean isRealtime) {
        if (!isCollectLightParam) {
            return this;
        }
        if(isRealtime){
            activeCollectTypeLower|=0x10;
        }else{
            offlineCollectTypeLower|=0x10;
        }

        return this;
    }

    public MultiConfigCommandGenerator buildCollectHeartRate(boolean isCollectHeartRate,boolean isRealtime) {
        if (!isCollectHeartRate) {
            return this;
        }
        if(isRealtime){
            activeCollectTypeLower|=0x20;
        }else {
            offlineCollectTypeLower|=0x20;
        }

        return this;
    }

    public MultiConfigCommandGenerator buildCollectSpo2(boolean isCollectSpo2,boolean isRealtime) {
        if (!isCollectSpo2) {
            return this;
        }
        if(isRealtime){
            activeCollectTypeLower|=0x40;
        }else {
            offlineCollectTypeLower|=0x40;
        }

        return this;
    }

    public MultiConfigCommandGenerator buildCollectWearState(boolean isCollectWearState,boolean isRealtime) {
        if (!isCollectWearState) {
            return this;
        }
        if(isRealtime){
            // 0x80 does not fit a signed byte, so the compound assignment narrows the result
            // implicitly. The stored value turns negative but keeps the bit pattern; for example,
            // 0x03 becomes 0x83, stored as -125.
            activeCollectTypeLower|=0x80;
        }else {
            offlineCollectTypeLower|=0x80;
        }

        return this;
    }

    /**
     * Besides setting bit 0x01 of the higher mask, this stores rriPeriod for the same mode. When
     * the flag is false, the previous period is kept.
     */
    public MultiConfigCommandGenerator buildCollectRri(boolean isCollectRri,int rriPeriod,boolean isRealtime) {
        if (!isCollectRri) {
            return this;
        }
        if(isRealtime){
            activeCollectTypeHigher|=0x01;
            activeRriPeriod= rriPeriod;
        }else {
            offlineCollectTypeHigher|=0x01;
            offlineRriPeriod=rriPeriod;
        }

        return this;
    }

    public MultiConfigCommandGenerator buildCollectTemperature(boolean isCollectTemperature,boolean isRealtime) {
        if (!isCollectTemperature) {
            return this;
        }
        if(isRealtime){
            activeCollectTypeHigher|=0x04;
        }else {
            offlineCollectTypeHigher|=0x04;
        }

        return this;
    }

    public MultiConfigCommandGenerator buildCollectRespiration(boolean isCollectRespiration,boolean isRealtime) {
        if (!isCollectRespiration) {
            return this;
        }
        if(isRealtime){
            activeCollectTypeHigher|=0x08;
        }else {
            offlineCollectTypeHigher|=0x08;
        }

        return this;
    }

    public MultiConfigCommandGenerator buildCollectMagnetometer(boolean isCollectMagnetometer,boolean isRealtime) {
        if (!isCollectMagnetometer) {
            return this;
        }
        if(isRealtime){
            // The same implicit narrowing as for the wear-state bit applies: the higher byte
            // becomes negative with its top bit set.
            activeCollectTypeHigher|=0x80;
        }else {
            offlineCollectTypeHigher|=0x80;
        }

        return this;
    }

    /**
     * Stores the flag whatever isRealtime is.
     */
    public MultiConfigCommandGenerator buildLocalCollect(boolean isStorageFile,boolean isRealtime) {
        this.isStorageFile =isStorageFile;
        return this;
    }
    /**
     * Unlike the collect methods, this assigns rather than ORs, so a later false call turns wear
     * checking off for that mode.
     */
    public MultiConfigCommandGenerator buildCheckWear(boolean checkWear,boolean isRealtime) {
        if(isRealtime){
            this.activeIsCheckWear =checkWear;
        }else{
            this.offlineIsCheckWear =checkWear;
        }
        return this;
    }
    /**
     * The byte goes to the realtime or offline light mode according to isRealtime. A value of 0
     * leaves the light item out of the PPG field.
     */
    public MultiConfigCommandGenerator setOpenLightMode(byte activeOutLightNumConfig,boolean isRealtime) {
        if(isRealtime){
            activePpgConfigLight = activeOutLightNumConfig;
        }else{
            offlinePpgConfigLight = activeOutLightNumConfig;
        }

        return this;
    }

    /**
     * A value of 0 drops the frequency item from the PPG field; any other value is written as two
     * bytes.
     */
    public MultiConfigCommandGenerator setCollectHZ(int activeCollectHZ,boolean isRealtime) {
        if(isRealtime) {
            this.activePpgConfigFrequency = activeCollectHZ;
        }else{
            this.offlinePpgConfigHZ = activeCollectHZ;
        }

        return this;
    }

    /**
     * A value of 0 drops the channel item; any other value is written as four bytes.
     */
    public MultiConfigCommandGenerator setPpgChanelConfig(int offineCollectChanelConfig,boolean isRealtime) {
        if(isRealtime) {
            this.activePpgConfigChanel = offineCollectChanelConfig;
        }else{
            this.offlinePpgConfigChanel = offineCollectChanelConfig;
        }
        return this;
    }
    public MultiConfigCommandGenerator buildRealtimeMesureTimeOut(long realtimeMesureTimeOut, boolean isActive) {
        this.realtimeMesureTimeOut = realtimeMesureTimeOut;
        return this;
    }

    /**
     * Copies the collect period time and wait time from each non-null config into a new
     * two-element array for the mode chosen by isActive. A null config leaves any array set
     * earlier in place, so this method cannot clear a period.
     */
    public MultiConfigCommandGenerator buildCollectPeriod(PPGPeriodConfig ppgperiod, ACCPeriodConfig accConfig,GYROPeriodConfig gyroConfig, boolean isActive) {
        if (isActive) {
            if (null != ppgperiod) {
                activePpgPeriodTimes = new int[]{ppgperiod.getCollectPeriodTime(), ppgperiod.getWaitTime()};
            }
            if (null != accConfig) {
                activeAccPeriodTimes = new int[]{accConfig.getCollectPeriodTime(), accConfig.getWaitTime()};
            }
            if (null != gyroConfig) {
                activeGypoPeriodTimes = new int[]{gyroConfig.getCollectPeriodTime(), gyroConfig.getWaitTime()};
            }
        }else{
            if (null != ppgperiod) {
                offlinePpgPeriodTimes = new int[]{ppgperiod.getCollectPeriodTime(), ppgperiod.getWaitTime()};
            }
            if (null != accConfig) {
                offlineAccPeriodTimes = new int[]{accConfig.getCollectPeriodTime(), accConfig.getWaitTime()};
            }
            if (null != gyroConfig) {
                offlineGypoPeriodTimes = new int[]{gyroConfig.getCollectPeriodTime(), gyroConfig.getWaitTime()};
            }
        }
        return this;
    }
    // ================================ private Method
    private String buildRRIPeriod( int rriPeriod, boolean isActive) {
        // RRI field with tag 0x1f, length 1 and one value byte holding the period. isActive does
        // not change the output.
        return  HEXUtils.intToHex(0x1f) + HEXUtils.intToHex(1) + HEXUtils.intToHex(rriPeriod);
    }

    private String buildRealtimeMesureTimeOutCommand() {
        // Tag 0x36 with length 4; the long timeout goes through the 4-byte unsigned helper.
        return HEXUtils.intToHex(0x36) + HEXUtils.intToHex(4) + HEXUtils.int2Uint32Hex(realtimeMesureTimeOut);
    }

    private String buildWearCheck( boolean collectAcc) {
        // Fixed field with tag 0x33, length 1 and value 1; the parameter does not affect it.
        return HEXUtils.intToHex(0x33) + HEXUtils.intToHex(1) + HEXUtils.intToHex(1);
    }

    /**
     * Any type other than 0 or 1 falls through to the gyro tag 0x47.
     */
    private String buildCollectPeriod(int type, int[] periodTimes) {
        StringBuilder builder = new StringBuilder();
        if (type == 0) {
            builder.append(HEXUtils.intToHex(0x45));
        } else if (type == 1) {
            builder.append(HEXUtils.intToHex(0x46));
        } else {
            builder.append(HEXUtils.intToHex(0x47));
        }
        // Length 8 covers two 4-byte unsigned values: periodTimes[0], the collect period time,
        // then periodTimes[1], the wait time. The array therefore needs at least two elements, and
        // buildCollectPeriod with config objects always builds exactly two.
        builder.append(HEXUtils.intToHex(8)).append(HEXUtils.int2Uint32Hex(periodTimes[0])).append(HEXUtils.int2Uint32Hex(periodTimes[1]));
        return builder.toString();
    }

    /**
     * PPG单元配置TLV
     *
     * @return TLV
     */
    private String ppgConfigTlv() {
        // Builds the realtime PPG field: tag 0x95, a length byte, then nested items, each only
        // when nonzero. The items are 0x16 light (1 byte), 0x17 frequency (2 bytes) and 0x18
        // channel (4 bytes). If all three values are zero, the result is an empty string.
        StringBuffer sb = new StringBuffer();
        if (activePpgConfigLight != 0 || activePpgConfigFrequency != 0 || activePpgConfigChanel != 0) {
            sb.append(HEXUtils.intToHex(0x95));
        } else {
            return sb.toString();
        }

        StringBuffer item = new StringBuffer();
        if (activePpgConfigLight != 0) {
            item.append(HEXUtils.intToHex(0x16));
            item.append(HEXUtils.intToHex(1));
            item.append(HEXUtils.intToHex(activePpgConfigLight));
        }
        if (activePpgConfigFrequency != 0) {
            item.append(HEXUtils.intToHex(0x17));
            item.append(HEXUtils.intToHex(2));
            item.append(HEXUtils.int2Uint16Hex(activePpgConfigFrequency));
        }
        if (activePpgConfigChanel != 0) {
            item.append(HEXUtils.intToHex(0x18));
            item.append(HEXUtils.intToHex(4));
            item.append(HEXUtils.int2Uint32Hex(activePpgConfigChanel));
        }

        // Halving the hex character count gives the byte count of the nested items, assuming two
        // characters per byte. For example, the frequency item alone gives 1 + 1 + 2 = 4, and all
        // three items give 3 + 4 + 6 = 13.
        sb.append(HEXUtils.intToHex(item.length() / 2));
        sb.append(item);

        return sb.toString();
    }

    /**
     * Realtime ACC field. It is empty when precision, frequency and channel are all 0. Otherwise
     * it holds tag 0x9B, a length byte computed from the item text, and items 0x1C, 0x1D and 0x1E
     * for each nonzero setting.
     */
    private String accConfigTlv() {
        StringBuilder sb = new StringBuilder();
        if (activeAccConfigPrecision == 0 && activeAccConfigFrequency == 0 && activeAccConfigChanel == 0) {
            return sb.toString();
        } else {
            sb.append(HEXUtils.intToHex(0x9B));
        }

        String item = "";

        if (activeAccConfigPrecision != 0) {
            item += HEXUtils.intToHex(0x1C) + HEXUtils.intToHex(1) + HEXUtils.intToHex(activeAccConfigPrecision);
        }
        if (activeAccConfigFrequency != 0) {
            item += HEXUtils.intToHex(0x1D) + HEXUtils.intToHex(1) + HEXUtils.int2Uint16Hex(activeAccConfigFrequency);
        }
        if (activeAccConfigChanel != 0) {
            item += HEXUtils.intToHex(0x1E) + HEXUtils.intToHex(1) + HEXUtils.int2Uint16Hex(activeAccConfigChanel);
        }

        sb.append(HEXUtils.intToHex(item.length() / 2));
        sb.append(item);

        return sb.toString();
    }

    /**
     * Works like ppgConfigTlv over the offline light, frequency and channel values. With the
     * defaults, only the frequency item is present, so the length byte is 4.
     */
    private String offlinePpgConfigTlv() {
        StringBuffer sb = new StringBuffer();
        if (offlinePpgConfigLight != 0 || offlinePpgConfigHZ != 0 || offlinePpgConfigChanel != 0) {
            sb.append(HEXUtils.intToHex(0x95));
        } else {
            return sb.toString();
        }

        StringBuffer item = new StringBuffer();
        if (offlinePpgConfigLight != 0) {
            item.append(HEXUtils.intToHex(0x16));
            item.append(HEXUtils.intToHex(1));
            item.append(HEXUtils.intToHex(offlinePpgConfigLight));
        }
        if (offlinePpgConfigHZ != 0) {
            item.append(HEXUtils.intToHex(0x17));
            item.append(HEXUtils.intToHex(2));
            item.append(HEXUtils.int2Uint16Hex(offlinePpgConfigHZ));
        }
        if (offlinePpgConfigChanel != 0) {
            item.append(HEXUtils.intToHex(0x18));
            item.append(HEXUtils.intToHex(4));
            item.append(HEXUtils.int2Uint32Hex(offlinePpgConfigChanel));
        }

        sb.append(HEXUtils.intToHex(item.length() / 2));
        sb.append(item);

        return sb.toString();
    }

    /**
     * Works like accConfigTlv over the offline ACC values. It returns an empty string when all
     * three are 0, and then generateOfflineConfigCommand adds nothing for ACC.
     */
    private String offlineAccConfigTlv() {
        StringBuilder sb = new StringBuilder();
        if (offlineAccConfigPrecision == 0 && offlineAccConfigFrequency == 0 && offlineAccConfigChanel == 0) {
            return sb.toString();
        } else {
            sb.append(HEXUtils.intToHex(0x9B));
        }

        String item = "";

        if (offlineAccConfigPrecision != 0) {
            item += HEXUtils.intToHex(0x1C) + HEXUtils.intToHex(1) + HEXUtils.intToHex(offlineAccConfigPrecision);
        }
        if (offlineAccConfigFrequency != 0) {
            item += HEXUtils.intToHex(0x1D) + HEXUtils.intToHex(1) + HEXUtils.int2Uint16Hex(offlineAccConfigFrequency);
        }
        if (offlineAccConfigChanel != 0) {
            item += HEXUtils.intToHex(0x1E) + HEXUtils.intToHex(1) + HEXUtils.int2Uint16Hex(offlineAccConfigChanel);
        }

        sb.append(HEXUtils.intToHex(item.length() / 2));
        sb.append(item);

        return sb.toString();
    }


}
