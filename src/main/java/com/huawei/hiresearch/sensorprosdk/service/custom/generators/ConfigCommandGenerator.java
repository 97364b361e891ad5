/*
 * Builds hex-string device commands that start, stop or configure sensor data collection. Chained
 * builder calls set bits in the collect-type bytes and store sensor rates, channels, periods and
 * flags in instance fields. generateUniteCommand then reads all of that state and concatenates
 * tag-length-value segments in a fixed order, so every builder call must come before it. The stop,
 * clear-flash and config-read commands use none of the stored state and return a fixed three-part
 * tag, length and value string.
 */
package com.huawei.hiresearch.sensorprosdk.service.custom.generators;

import com.huawei.hiresearch.sensorprosdk.datatype.custom.ACCPeriodConfig;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.GYROPeriodConfig;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.PPGPeriodConfig;
import com.huawei.hiresearch.sensorprosdk.datatype.custom.PeriodConfig;
import com.huawei.hiresearch.sensorprosdk.service.custom.CommandGenerator;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;

/**
 * One instance accumulates a single collection request: the bit fields are only ever OR-ed in and
 * never cleared, so a reused instance keeps every sensor enabled by earlier calls.
 */
public class ConfigCommandGenerator implements CommandGenerator {
    // Collect command type
    private static final byte UNITE_COLLECT_COMMAND_TYPE = 0x11;
    private byte[] accConfig;
    // Data tylpe to be measure
    private byte collectSwitch = 0;
    // Command type of data acquisition form
    private byte collectTypeHigher = 0;
    /**
     * Each sensor builder ORs its own bit into this byte: 0x01 ACC, 0x02 PPG, 0x04 gyro, 0x08 ECG,
     * 0x10 light parameters, 0x20 heart rate, 0x40 SpO2, 0x80 wear state.
     */
    private byte collectTypeLower = 0;
    // Command type of data acquisition form
    private byte collectTypeHigherExtend = 0;
    /**
     * Only bits 0x01 (run posture) and 0x02 (gait) are set here; the higher extend byte has no
     * setter and is always sent as 0.
     */
    private byte collectTypeLowerExtend = 0;

    // PPG
    private byte ppgConfigLight = 0;
    /**
     * Because this defaults to 100 rather than 0, ppgConfigTlv emits a PPG block unless the caller
     * sets light, rate and channel all to 0.
     */
    private int ppgConfigHZ = 100;
    private int ppgConfigChanel = 0;

    // ACC
    private byte accConfigPrecision = 0;
    private int accConfigFrequency = 100;
    private byte accConfigChanel = 0;

    //Magnetometer
    private int magConfigFrequency = 200;

    // Local storage flag
    private boolean isStorageFile = false;
    private boolean isCheckWear = false;

    // RRI
    private int rriPeriod = 10;

    /**
     * A value of 0 or below, the default -1 included, leaves the timeout TLV out of the unite
     * command.
     */
    private long realtimeMesureTimeOut = -1;

    //  Continuous intermittent period (Interval between each measurement) 
    private int[] ppgPeriodTimes = null;
    /**
     * Each array holds {collect period time, wait time}; null means no period TLV is sent for that
     * sensor.
     */
    private int[] accPeriodTimes = null;
    private int[] gypoPeriodTimes = null;


    // Command to stop all data measurement
    @Override
    public String generateStopCommand() {
        // Reuses the 0x11 collect tag with value 0, whereas the unite command sends 0x01 for
        // reporting or 0x10 for local storage under the same tag.
        StringBuilder command = new StringBuilder();
        command.append(HEXUtils.byteToStr(UNITE_COLLECT_COMMAND_TYPE));
        command.append(HEXUtils.intToHex(1));
        command.append(HEXUtils.intToHex(0));

        return command.toString();
    }

    @Override
    public String generateClearFlashCommand(int type) {
        StringBuilder command = new StringBuilder();
        // The caller's type goes into the single value byte unchecked.
        command.append(HEXUtils.intToHex(0x31));
        command.append(HEXUtils.intToHex(1));
        command.append(HEXUtils.intToHex(type));

        return command.toString();
    }

    @Override
    public String generateConfigReadCommand() {
        StringBuilder command = new StringBuilder();
        command.append(HEXUtils.intToHex(0x30));
        command.append(HEXUtils.intToHex(1));
        command.append(HEXUtils.intToHex(0));

        return command.toString();
    }

    @Override
    public String generateUniteCommand() {
        // Segment order: collect type 0x12, extended type 0x13, PPG 0x95, ACC 0x9B, magnetometer
        // 0xD1, then the collect-mode tag 0x11 and the optional timeout, RRI, wear and period
        // TLVs.
        StringBuilder command = new StringBuilder();
        command.append(collectType());
        command.append(collectHighType());
        command.append(ppgConfigTlv());
        command.append(accConfigTlv());
        command.append(magConfigTlv());

        // data collection commands
        command.append(HEXUtils.byteToStr(UNITE_COLLECT_COMMAND_TYPE));
        // data collection length
        command.append(HEXUtils.intToHex(1));
        // Local storage and real-time reporting exclude each other; the timeout applies only in
        // reporting mode and is silently dropped when storage is on.
        if (isStorageFile) {
            // Local storage
            command.append(HEXUtils.intToHex(0x10));
        } else {
            // Reporting
            command.append(HEXUtils.intToHex(0x01));
            if (realtimeMesureTimeOut > 0) {
                command.append(buildRealtimeMeasureTimeOut());
            }
        }

        // The RRI period is sent only when buildCollectRri enabled RRI; a period stored with
        // isOpen false is ignored.
        if ((collectTypeHigher & 0x01) == 0x01) {
            command.append(buildRRIPeriod(rriPeriod));
        }

        // Wearing detection
        if (isCheckWear) {
            command.append(buildWearCheck());
        }

        // Period types: 0 = PPG, 1 = ACC, 2 = GYRO
        if (ppgPeriodTimes != null) {
            // Tag 0x45 is written for PPG, 0x46 for ACC and 0x47 for GYRO, in that order.
            command.append(buildCollectPeriod(0, ppgPeriodTimes));
        }
        if (accPeriodTimes != null) {
            command.append(buildCollectPeriod(1, accPeriodTimes));
        }
        if (gypoPeriodTimes != null) {
            command.append(buildCollectPeriod(2, gypoPeriodTimes));
        }

        return command.toString();
    }

    /**
     * Sample-rate choices expressed in hertz; getValue returns the plain int.
     */
    public enum FrequencyHZ {
        Frequency_100HZ(100),
        Frequency_25HZ(25);

        private final int value;

        private FrequencyHZ(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * PPG channel masks: 0x0F, 0xF0, and 0xFF combining the two.
     */
    public enum PPGChannel {
        GREEN(0x0F),
        INFRARED(0xF0),
        FULL(0xFF);

        private final int value;

        private PPGChannel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Light-mode byte values meant for openLightMode.
     */
    public enum LightType {
        TWO_LIGHT_MODE((byte) 0x05),
        THREE_LIGHT_MODE((byte) 0x07);

        private final byte value;

        private LightType(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }


    // ----------------- Data acquisition instruction construction ------------------------

    // PPG signal
    public ConfigCommandGenerator buildCollectPpg(boolean isOpen) {
        // Passing false does nothing rather than clearing the bit, so a sensor once enabled on
        // this instance stays enabled.
        if (isOpen) {
            collectTypeLower |= 0x02;
        }

        return this;
    }

    // Accelerometer
    public ConfigCommandGenerator buildCollectAcc(boolean isOpen) {
        if (isOpen) {
            collectTypeLower |= 0x01;
        }

        return this;
    }

    // Gyroscope
    public ConfigCommandGenerator buildCollectGyro(boolean isOpen){
        if (isOpen) {
            collectTypeLower |= 0x04;
        }

        return this;
    }
    // ECG
    public ConfigCommandGenerator buildCollectEcg(boolean isOpen) {
        if (isOpen) {
            collectTypeLower |= 0x08;
        }

        return this;
    }

    // Results of light perception algorithm monitoring (Fatigue, activity level)
    public ConfigCommandGenerator buildCollectLightParam(boolean isOpen) {
        if (isOpen) {
            collectTypeLower |= 0x10;
        }

        return this;
    }

    // HRM
    public ConfigCommandGenerator buildCollectHeartRate(boolean isOpen) {
        if (isOpen) {
            collectTypeLower |= 0x20;
        }

        return this;
    }

    // Blood oxygen
    public ConfigCommandGenerator buildCollectSpo2(boolean isOpen) {
        if (isOpen) {
            collectTypeLower |= 0x40;
        }

        return this;
    }

    // Wearing
    public ConfigCommandGenerator buildCollectWearState(boolean isOpen){
        if (isOpen){
            collectTypeLower |= 0x80;
        }

        return this;
    }

    // RRI
    public ConfigCommandGenerator buildCollectRri(boolean isOpen,
                                                  int rriPeriod) {
        if (isOpen) {
            collectTypeHigher |= 0x01;
        }

        // The period is stored even when isOpen is false; e.g. buildCollectRri(false, 30) stores
        // 30, but no 0x1F TLV is written because bit 0x01 stays unset.
        this.rriPeriod = rriPeriod;

        return this;
    }

    // Sleep apnea
    public ConfigCommandGenerator buildCollectSleepOSA(boolean isOpen) {
        if (isOpen) {
            collectTypeHigher |= 0x02;
        }
        return this;
    }

    //  Temperature 
    public ConfigCommandGenerator buildCollectTemperature(boolean isOpen) {
        if (isOpen) {
            collectTypeHigher |= 0x04;
        }
        return this;
    }

    // Respiration
    public ConfigCommandGenerator buildCollectRespiration(boolean isOpen){
        if (isOpen) {
            collectTypeHigher |= 0x08;
        }
        return this;
    }

    // Micropump operation
    public ConfigCommandGenerator buildCollectMicropumpOperation(boolean isOpen){
        if (isOpen) {
            collectTypeHigher |= 0x20;
        }
        return this;
    }

    // Blood pressure
    public ConfigCommandGenerator buildCollectBloodPressure(boolean isOpen){
        if (isOpen) {
            collectTypeHigher |= 0x40;
        }
        return this;
    }

    // Magnetometer
    public ConfigCommandGenerator buildCollectMag(boolean isOpen){
        if (isOpen) {
            collectTypeHigher |= 0x80;
        }
        return this;
    }

    // Movement flag posture
    public ConfigCommandGenerator buildCollectRunPosture(boolean isOpen){
        if (isOpen){
            collectTypeLowerExtend |= 0x01;
        }

        return this;
    }

    // Gait
    public ConfigCommandGenerator buildCollectGaitPosture(boolean isOpen){
        if (isOpen){
            collectTypeLowerExtend |= 0x02;
        }

        return this;
    }

    /**
     * true selects local storage (0x10) and also suppresses the real-time timeout; false selects
     * reporting (0x01).
     */
    public ConfigCommandGenerator buildLocalCollect(boolean isStorageFile){
        this.isStorageFile = isStorageFile;

        return this;
    }

    public ConfigCommandGenerator buildCheckWear(boolean isCheckWear) {
        this.isCheckWear = isCheckWear;

        return this;
    }

    /**
     * A value of 0 leaves out the 0x16 light-mode entry from the PPG block.
     */
    public ConfigCommandGenerator openLightMode(byte number) {
        this.ppgConfigLight = number;

        return this;
    }

    /**
     * Written as an unsigned 16-bit value; 0 removes the sampling-rate entry from the PPG block.
     */
    public ConfigCommandGenerator setCollectHZ(int hz) {
        this.ppgConfigHZ = hz;

        return this;
    }

    public ConfigCommandGenerator setAccCollectHZ(int accConfigFrequency) {
        this.accConfigFrequency = accConfigFrequency;

        return this;
    }

    public ConfigCommandGenerator setMagCollectHZ(int magConfigFrequency) {
        this.magConfigFrequency = magConfigFrequency;

        return this;
    }

    public ConfigCommandGenerator setPpgChanelConfig(int ppgConfigChanel) {
        this.ppgConfigChanel = ppgConfigChanel;

        return this;
    }

    
    /**
     * Only positive values are emitted, as an unsigned 32-bit value under tag 0x36.
     */
    public ConfigCommandGenerator buildRealtimeMeasureTimeOut(long timeOut) {
        this.realtimeMesureTimeOut = timeOut;

        return this;
    }

    public ConfigCommandGenerator buildCollectPeriod(PPGPeriodConfig ppgPeriodConfig,
                                                     ACCPeriodConfig  accPeriodConfig,
                                                     GYROPeriodConfig gyroPeriodConfig) {
        // A null argument keeps whatever period that sensor already had, so a period cannot be
        // cleared through this method.
        if (ppgPeriodConfig != null) {
            ppgPeriodTimes  =  new int[]{ppgPeriodConfig.getCollectPeriodTime(), ppgPeriodConfig.getWaitTime()};
        }
        if (accPeriodConfig != null) {
            accPeriodTimes = new int[]{accPeriodConfig.getCollectPeriodTime(), accPeriodConfig.getWaitTime()};
        }

        if (gyroPeriodConfig != null) {
            gypoPeriodTimes = new int[]{gyroPeriodConfig.getCollectPeriodTime(), gyroPeriodConfig.getWaitTime()};
        }

        return this;
    }



    private String collectType() {
        StringBuilder command = new StringBuilder();
        // Higher byte precedes lower byte, so enabling RRI (0x01 high) and ACC (0x01 low) yields
        // value bytes 01 01.
        command.append(HEXUtils.byteToStr((byte) 0x12));
        command.append(HEXUtils.intToHex(0x02));
        command.append(HEXUtils.byteToStr(this.collectTypeHigher));
        command.append(HEXUtils.byteToStr(this.collectTypeLower));

        return command.toString();
    }

    private String collectHighType() {
        StringBuilder command = new StringBuilder();
        // The higher extend byte is never set in this code, so only run-posture and gait bits can
        // appear here.
        command.append(HEXUtils.byteToStr((byte) 0x13));
        command.append(HEXUtils.intToHex(0x02));
        command.append(HEXUtils.byteToStr(this.collectTypeHigherExtend));
        command.append(HEXUtils.byteToStr(this.collectTypeLowerExtend));

        return command.toString();
    }

    //  RRI period 
    private String buildRRIPeriod(int period) {
        StringBuilder command = new StringBuilder();
        command.append(HEXUtils.intToHex(0x1F));
        command.append(HEXUtils.intToHex(0x01));
        command.append(HEXUtils.intToHex(period));

        return command.toString();
    }

    //  Build realtime measurement timeout 
    private String buildRealtimeMeasureTimeOut() {
        StringBuilder command = new StringBuilder();
        // Declared length 4 matches the single unsigned 32-bit timeout value.
        command.append(HEXUtils.intToHex(0x36));
        command.append(HEXUtils.intToHex(4));
        command.append(HEXUtils.int2Uint32Hex(realtimeMesureTimeOut));

        return command.toString();
    }

    //  Build continuous acquisition period (type 0 = PPG, 1 = ACC, otherwise GYRO)
    private String buildCollectPeriod(int type,int[] collectPeriodTimes) {
        StringBuilder command = new StringBuilder();
        // Any type other than 0 or 1 falls through to the GYRO tag 0x47.
        if (type == 0) {
            command.append(HEXUtils.intToHex(0x45));
        } else if (type == 1) {
            command.append(HEXUtils.intToHex(0x46));
        } else {
            command.append(HEXUtils.intToHex(0x47));
        }

        // Length 8 covers the two unsigned 32-bit values: collect period time first, then wait
        // time.
        command.append(HEXUtils.intToHex(8));
        command.append(HEXUtils.int2Uint32Hex(collectPeriodTimes[0]));
        command.append(HEXUtils.int2Uint32Hex(collectPeriodTimes[1]));

        return command.toString();
    }

    private void setCollectPeriod(int type, PeriodConfig periodConfig){
        if (type == 0) {
            this.ppgPeriodTimes = new int[]{periodConfig.getCollectPeriodTime(),periodConfig.getWaitTime()} ;
        } else if (type == 1) {
            this.accPeriodTimes = new int[]{periodConfig.getCollectPeriodTime(),periodConfig.getWaitTime()} ;
        } else {
            this.gypoPeriodTimes = new int[]{periodConfig.getCollectPeriodTime(),periodConfig.getWaitTime()} ;
        }
    }


    // Wearing detection
    private String buildWearCheck() {
        StringBuilder command = new StringBuilder();
        command.append(HEXUtils.intToHex(0x33));
        command.append(HEXUtils.intToHex(0x01));
        command.append(HEXUtils.intToHex(0x01));

        return command.toString();
    }

    //  PPG command 
    private String ppgConfigTlv() {
        // Produces tag 0x95, a length, then nested entries 0x16 light mode, 0x17 sample rate and
        // 0x18 channel, each present only when its field is non-zero.
        StringBuffer command = new StringBuffer();
        // Open PPG configuration command
        if (ppgConfigLight == 0 && ppgConfigHZ == 0 && ppgConfigChanel == 0) {
            return command.toString();
        }
        command.append(HEXUtils.intToHex(0x95));
        StringBuffer tlv = new StringBuffer();
        // Mode type
        if (ppgConfigLight != 0x00) {
            tlv.append(HEXUtils.intToHex(0x16));
            tlv.append(HEXUtils.intToHex(1));
            tlv.append(HEXUtils.intToHex(ppgConfigLight));
        }
        // PPG sampling rate 
        if (ppgConfigHZ != 0) {
            tlv.append(HEXUtils.intToHex(0x17));
            tlv.append(HEXUtils.intToHex(2));
            tlv.append(HEXUtils.int2Uint16Hex(ppgConfigHZ));
        }

        // PPG channel
        if (ppgConfigChanel != 0) {
            tlv.append(HEXUtils.intToHex(0x18));
            tlv.append(HEXUtils.intToHex(4));
            tlv.append(HEXUtils.int2Uint32Hex(ppgConfigChanel));
        }
        // The outer length is the nested TLV string length halved, so it counts bytes on the basis
        // that each byte takes two hex characters.
        return command.append(HEXUtils.intToHex(tlv.length() / 2)).append(tlv).toString();
    }

    //  Magnetometer commands
    private String magConfigTlv() {
        // Defaults to 200, so the magnetometer block is sent unless the frequency is set to 0; the
        // frequency goes into a one-byte value under tag 0x53.
        if(magConfigFrequency == 0){
            return "";
        }
        //Configuration command	
        String    command = "";
        command += HEXUtils.intToHex(0xD1);
        String tlv = "";
        //Sampling rate	
        if (magConfigFrequency != 0) {
            tlv += HEXUtils.intToHex(0x53) + HEXUtils.intToHex(1) + HEXUtils.intToHex(magConfigFrequency);
        }

        command += HEXUtils.intToHex(tlv.length() / 2) + tlv;
        return command;
    }
    //  Accelerometer sensor commands
    private String accConfigTlv() {
        // With precision and channel left at 0, only the 0x1D frequency entry is written, since
        // the frequency defaults to 100.
        if(accConfigPrecision ==  0 && accConfigFrequency == 0 && accConfigChanel == 0){
            return "";
        }
        // acceleration sensor configuration command
        String command = "";
        command += HEXUtils.intToHex(0x9B);

        // acceleration sensor parameter
        String tlv = "";
        // Acquisition accuracy
        if (accConfigPrecision != 0) {
            tlv += HEXUtils.intToHex(0x1C) + HEXUtils.intToHex(1) + HEXUtils.intToHex(accConfigPrecision);
        }
        // Frequency range
        if (accConfigFrequency != 0) {
            tlv += HEXUtils.intToHex(0x1D) + HEXUtils.intToHex(1) + HEXUtils.intToHex(accConfigFrequency);
        }
        // acceleration channel
        if (accConfigChanel != 0) {
            tlv += HEXUtils.intToHex(0x1E) + HEXUtils.intToHex(1) + HEXUtils.int2Uint16Hex(accConfigChanel);
        }

        // As in the PPG block, the length byte is the nested entry string length over two.
        command += HEXUtils.intToHex(tlv.length() / 2) + tlv;
        return command;
    }

}
