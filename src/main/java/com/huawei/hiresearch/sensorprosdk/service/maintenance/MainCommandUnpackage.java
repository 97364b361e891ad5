/*
 * Turns maintenance replies into value objects. Every parser first calls tlvs, which strips the
 * header and indexes the TLVs by numeric tag, then reads tags through number or directly. Missing
 * tags fall back to defaults (0, an empty name, an empty list or byte array) instead of failing.
 * unGetFileName, unGetMaintParameters, unQueryFileInformation and getAckCodeExt let TLVException
 * pass to the caller. unApplyDataFromDevice and queryConfigInfo catch it and return what they had
 * set. getInstance hands out one shared instance, and the class holds no other state.
 */
package com.huawei.hiresearch.sensorprosdk.service.maintenance;

import com.huawei.hiresearch.sensorprosdk.datatype.collectfile.CollectTaskStatus;
import com.huawei.hiresearch.sensorprosdk.datatype.transfer.DataMaintFileInformation;
import com.huawei.hiresearch.sensorprosdk.datatype.transfer.FileTransferActiveReport;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.TLVUtils;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLV;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses replies of the maintenance service: [service][command] then TLVs. Names and values are
 * kept by tag: file names (01, ASCII, ';' between names), parameters (01 unit size, 02 largest
 * request), file information (01 name, 02 size, 03 CRC), acknowledgements (7F code, 02 offset),
 * device pushes (01 index, 02 data), collection state (01 switch, 02 bit per sensor).
 */
public class MainCommandUnpackage {
    private static final MainCommandUnpackage INSTANCE = new MainCommandUnpackage();

    public static MainCommandUnpackage getInstance() {
        return INSTANCE;
    }

    private static Map<Integer, String> tlvs(byte[] cmd) throws TLVException {
        Map<Integer, String> map = new HashMap<>();
        // Tags are parsed from hex; a tag repeated in a reply keeps only its last value, because
        // put replaces the earlier entry.
        for (TLV tlv : TLVUtils.builderTlvList(HEXUtils.byteToHex(cmd).substring(4)).tlvs) {
            map.put(Integer.parseInt(tlv.getTag(), 16), tlv.getValue());
        }
        return map;
    }

    private static long number(Map<Integer, String> tlvs, int tag) {
        String value = tlvs.get(tag);
        // Missing or empty gives 0, and non-hex text throws NumberFormatException. Callers cast to
        // int, so hex 100000000 (4294967296) becomes 0.
        return value == null || value.isEmpty() ? 0 : Long.parseLong(value, 16);
    }

    public List<String> unGetFileName(byte[] cmd) throws TLVException {
        String names = tlvs(cmd).get(1);
        // A new ArrayList is returned, so callers may add or remove. split drops trailing empties,
        // so "a;b;" gives [a, b], while ";a" keeps a leading "" entry.
        return names == null || names.isEmpty() ? new ArrayList<String>()
            : new ArrayList<>(Arrays.asList(HEXUtils.hexToString(names).split(";")));
    }

    public DataMaintParameters unGetMaintParameters(byte[] cmd) throws TLVException {
        Map<Integer, String> tlvs = tlvs(cmd);
        DataMaintParameters parameters = new DataMaintParameters();
        parameters.setTransfer_unit_size((int) number(tlvs, 1));
        parameters.setMax_apply_data_size((int) number(tlvs, 2));
        return parameters;
    }

    public DataMaintFileInformation unQueryFileInformation(byte[] cmd) throws TLVException {
        Map<Integer, String> tlvs = tlvs(cmd);
        DataMaintFileInformation information = new DataMaintFileInformation();
        // The name falls back to "" only when tag 01 is absent; size and CRC become 0 when their
        // tags are missing.
        information.setFileName(tlvs.containsKey(1) ? HEXUtils.hexToString(tlvs.get(1)) : "");
        information.setFileSize(number(tlvs, 2));
        information.setFileCrc(number(tlvs, 3));
        return information;
    }

    /** {result code, offset}: the code is 100000 when the reply carries no error. */
    public int[] getAckCodeExt(byte[] cmd) throws TLVException {
        Map<Integer, String> tlvs = tlvs(cmd);
        // A 7F tag present with an empty value counts as present and yields 0, not 100000; the
        // offset defaults to 0.
        return new int[] {tlvs.containsKey(0x7F) ? (int) number(tlvs, 0x7F) : 100000, (int) number(tlvs, 2)};
    }

    public FileTransferActiveReport unApplyDataFromDevice(byte[] cmd) {
        FileTransferActiveReport report = new FileTransferActiveReport();
        try {
            Map<Integer, String> tlvs = tlvs(cmd);
            report.setIndex((int) number(tlvs, 1));
            // The index is set before the value, so a failure while splitting the TLVs leaves the
            // index at its default.
            report.setValue(tlvs.containsKey(2) ? HEXUtils.hexToBytes(tlvs.get(2)) : new byte[0]);
        } catch (TLVException e) {
            // Keeps the value non-null even when the reply cannot be split into TLVs.
            report.setValue(new byte[0]);
        }
        return report;
    }

    /** Bits of tag 02 from the lowest: ACC, PPG, GYRO, ECG, HR, SpO2, wear, RRI, MAG. */
    public CollectTaskStatus queryConfigInfo(byte[] data) {
        CollectTaskStatus status = new CollectTaskStatus();
        try {
            Map<Integer, String> tlvs = tlvs(data);
            // Read before any setter runs, so a parse failure in tag 01 or 02 leaves the switch
            // and every flag untouched. Example: bits 0x13 (19) sets ACC, PPG and HR.
            long bits = number(tlvs, 2);
            status.setSwitchStatus((int) number(tlvs, 1));
            status.setAccCollecting((bits & 1) != 0);
            status.setPpgCollecting((bits & 2) != 0);
            status.setGyroCollecting((bits & 4) != 0);
            status.setEcgCollecting((bits & 8) != 0);
            status.setHrCollecting((bits & 16) != 0);
            status.setSpo2Collecting((bits & 32) != 0);
            status.setWearCollecting((bits & 64) != 0);
            status.setRriCollecting((bits & 128) != 0);
            status.setMagCollecting((bits & 256) != 0);
        } catch (TLVException | NumberFormatException e) {
            return status;
        }
        return status;
    }
}
