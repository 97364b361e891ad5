/*
 * Static parsers that turn a device frame, given as bytes, into heart-rate and RRI model objects.
 * Each method hex-encodes the frame, builds a nested TLV tree with TLVUtils.builderTlvList and
 * walks its levels, reading tags and values as hexadecimal numbers. Results are wrapped in a
 * ReturnObject that carries 100000 on success. They carry 500001 when the frame is too short, when
 * the tree cannot be built, or, for heart rate, when no usable reading remains. A value that is
 * not valid hex throws NumberFormatException out of these methods; HeartRateService catches
 * exceptions around the two parsers it calls.
 */
package com.huawei.hiresearch.sensorprosdk.service.heartrate;

import com.huawei.hiresearch.sensorprosdk.datatype.heart.HeartRateInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.ActualRRiData;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RRiHeartRatenfo;
import com.huawei.hiresearch.sensorprosdk.datatype.rri.RealTimeRriData;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.TLVUtils;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLV;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVException;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVFather;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HeartRateUnpackage {

    /**
     * parse HR measurement data
     *
     * @param data byte data
     * @return ReturnObject
     */
    public static ReturnObject<List<HeartRateInfo>> getHeartRateInfo(byte[] data) {
        String dataString = HEXUtils.byteToHex(data);
        // Drops the first four hex characters, which are the first two bytes; the second of them
        // is the command id that dispatchPassiveData switches on. A frame of two bytes or fewer
        // leaves no TLV body and fails.
        if (4 < dataString.length()) {
            dataString = dataString.substring(4, dataString.length());
        } else {
            return new ReturnObject<List<HeartRateInfo>>(500001, null);
        }
        TLVFather fatheRate;
        try {
            fatheRate = TLVUtils.builderTlvList(dataString);
        }catch (TLVException e) {
            return new ReturnObject<List<HeartRateInfo>>(500001, null);
        }

        // Heart-rate records sit two levels below the root: each top-level container holds child
        // containers, and each child yields one HeartRateInfo.
        List<TLVFather> fathers = fatheRate.tlvfathers;
        List<HeartRateInfo> heartRateInfos = new ArrayList<HeartRateInfo>();
        boolean isValidValue = true;
        for (TLVFather fa : fathers) {
            List<TLVFather> tlvFathers = fa.tlvfathers;
            for (TLVFather f : tlvFathers) {
                List<TLV> tlvs = f.tlvs;
                HeartRateInfo heartRateInfo = new HeartRateInfo();
                for (TLV tlv : tlvs) {
                    // Tag 0x03 is the heart rate, and tag 0x04 is a time in seconds turned into
                    // milliseconds (value 3C, which is 60, becomes 60000); other tags are ignored.
                    switch (Integer.parseInt(tlv.getTag(), 16)){
                        case 0x03:
                            heartRateInfo.setHrInfo(Integer.parseInt(tlv.getValue(), 16));
                            break;
                        case 0x04:
                            heartRateInfo.setTimeInfo(Long.parseLong(tlv.getValue(), 16) * 1000);
                            break;
                        default:
                            break;
                    }
                }

                // 255 marks an invalid reading. The flag is cleared when any record is invalid; the
                // batch fails only if no valid record remains. With no records it stays true and an
                // empty list is returned as success.
                if (heartRateInfo.getHrInfo() != 255) {
                    heartRateInfos.add(heartRateInfo);
                } else {
                    isValidValue = false;
                }
                // Only records with a valid heart rate value are added.
            }
        }

        // Example: records 70, 255 and 72 give success with two entries, while a single record of
        // 255 gives 500001.
        if (isValidValue || !heartRateInfos.isEmpty()) {
            return new ReturnObject<List<HeartRateInfo>>(100000, heartRateInfos);
        }
        return new ReturnObject<List<HeartRateInfo>>(500001, null);
    }

    /**
     * parse actual data
     * @param data byte
     * @return ActualRRiData
     */
    public static ReturnObject<ActualRRiData> getRRiHeartRateInfo(byte[] data) {
        String dataString = HEXUtils.byteToHex(data);
        // Unlike the other parsers, this one strips no header bytes and passes the whole hex
        // string to the TLV builder; only strings under four characters are rejected.
        if (4 > dataString.length()) {
            return new ReturnObject<ActualRRiData>(500001, null);
        }
        TLVFather father;
        try {
            father = TLVUtils.builderTlvList(dataString);
        }catch (TLVException e) {
            return new ReturnObject<ActualRRiData>(500001, null);
        }
        List<TLVFather> fathers = father.tlvfathers;
        List<TLV> outTlv = father.tlvs;
        ActualRRiData actualRRiData = new ActualRRiData();
        // Each top-level container re-reads the root's own TLVs for time and intensity and then
        // replaces the interval list, so with several containers the last one's list is kept. With
        // no containers, success is returned with an empty ActualRRiData.
        for (TLVFather fa : fathers) {
            List<TLVFather> tlvFathers = fa.tlvfathers;
            for (TLV tlv : outTlv) {
                if (0x01 == Integer.parseInt(tlv.getTag(), 16)) {
                    long time = Long.parseLong(tlv.getValue(), 16);
                    // Tag 0x01 holds seconds, which are multiplied by 1000 and formatted in the
                    // JVM's default time zone.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateTime = simpleDateFormat.format(new Date(time * 1000));
                    actualRRiData.setTime(dateTime);
                }
                if (0x06 == Integer.parseInt(tlv.getTag(), 16)) {
                    int intensity = Integer.parseInt(tlv.getValue(), 16);
                    actualRRiData.setIntensity(intensity);
                }
            }
            List<RRiHeartRatenfo> rRiHeartIRatenfos = new ArrayList<RRiHeartRatenfo>();
            for (TLVFather f : tlvFathers) {
                List<TLV> tlvs = f.tlvs;
                // One entry is added for every child container, even when it carries neither tag
                // 0x04 (interval) nor tag 0x05 (signal quality).
                RRiHeartRatenfo rRiHeartRatenfo = new RRiHeartRatenfo();
                for (TLV tlv : tlvs) {
                    switch (Integer.parseInt(tlv.getTag(), 16)){
                        case 0x04:
                            int heartRateInterval = Integer.parseInt(tlv.getValue(), 16);
                            rRiHeartRatenfo.setHeartRateInterval(heartRateInterval);
                            break;
                        case 0x05:
                            int signalQualityIndex = Integer.parseInt(tlv.getValue(), 16);
                            rRiHeartRatenfo.setSignalQualityIndex(signalQualityIndex);
                            break;
                        default:
                            break;
                    }

                }
                rRiHeartIRatenfos.add(rRiHeartRatenfo);
            }
            actualRRiData.setrRiHeartIRatenfos(rRiHeartIRatenfos);
        }
        return new ReturnObject<ActualRRiData>(100000, actualRRiData);
    }

    public static ReturnObject<RealTimeRriData> getRRiRealTimeData(byte[] data) {
        String dataString = HEXUtils.byteToHex(data);
        //入参是包含指令头的数据
        if (4 < dataString.length()) {
            dataString = dataString.substring(4, dataString.length());
        }
        // A string of four characters or fewer is not stripped and goes to the TLV builder as it
        // is.
        TLVFather father;
        try {
            father = TLVUtils.builderTlvList(dataString);
        }catch (TLVException e) {
            return new ReturnObject<RealTimeRriData>(500001, null);
        }
        //第一层tlv
        List<TLV> outTlv = father.tlvs;
        RealTimeRriData realTimeRriData = new RealTimeRriData();
        // Root-level tags 0x01, 0x06 and 0x07 are stored as parsed numbers with no unit
        // conversion, and tag 0x08 holds the motion state.
        for (TLV tlv : outTlv) {
            if (0x01 == Integer.parseInt(tlv.getTag(), 16)) {
                int time = Integer.parseInt(tlv.getValue(), 16);
                realTimeRriData.setRriTime(time);
            }
            if (0x06 == Integer.parseInt(tlv.getTag(), 16)) {
                int intensity = Integer.parseInt(tlv.getValue(), 16);
                realTimeRriData.setRriIntensity(intensity);
            }
            if (0x07 == Integer.parseInt(tlv.getTag(), 16)) {
                int accState = Integer.parseInt(tlv.getValue(), 16);
                realTimeRriData.setRriAccState(accState);
            }
            if (0x08 == Integer.parseInt(tlv.getTag(), 16)) {
                String motionState = tlv.getValue();
                // four one-byte values, two hex characters each
                if (motionState.length() < 8) {
                    // A shorter value is skipped, which leaves the motion state unset.
                    continue;
                }
                int[] reData = new int[4];
                // Example: the value 0A000102 gives [10, 0, 1, 2]; any characters after the eighth
                // are ignored.
                for (int i = 0; i < 4; i++) {
                    reData[i] = Integer.parseInt(motionState.substring(i * 2, 2 * i + 2), 16);
                }
                realTimeRriData.setRriMotionState(reData);
            }
        }

        List<int[]> data1 = new ArrayList<int[]>();
        List<TLVFather> fathers = father.tlvfathers;
        for (TLVFather tlvFather : fathers) {
            //第二层tlv
            List<TLVFather> child = tlvFather.tlvfathers;
            for (TLVFather c : child) {
                //第三层tlv
                int[] ints = new int[2];
                List<TLV> innerTLV = c.tlvs;
                for (TLV tlv : innerTLV) {
                    if (Integer.parseInt(tlv.getTag(), 16) == 0x04) {
                        ints[0] = Integer.parseInt(tlv.getValue(), 16);
                    }
                    if (Integer.parseInt(tlv.getTag(), 16) == 0x05) {
                        ints[1] = Integer.parseInt(tlv.getValue(), 16);
                    }
                }
                data1.add(ints);
            }
        }
        // The list is set even when it is empty, and the result is 100000 whenever the TLV tree
        // was built.
        realTimeRriData.setRriList(data1);

        return new ReturnObject<RealTimeRriData>(100000, realTimeRriData);
    }
}
