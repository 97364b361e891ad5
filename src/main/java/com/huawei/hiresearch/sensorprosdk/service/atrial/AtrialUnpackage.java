/*
 * Decodes an atrial data report frame into a list of AtrialDataInfo records. The frame's error
 * code from UnPackageUtils.getBTErrorCode is checked first. On success, the frame's hex form
 * without its first two bytes is parsed into TLV groups. Each group yields one record holding a
 * device tick (tag 0x03), signed 16-bit acceleration samples (tag 0x04) and 32-bit PPG samples
 * (tag 0x05).
 */
package com.huawei.hiresearch.sensorprosdk.service.atrial;

import com.huawei.hiresearch.sensorprosdk.datatype.atrial.AtrialDataInfo;
import com.huawei.hiresearch.sensorprosdk.service.callback.ReturnObject;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.TLVUtils;
import com.huawei.hiresearch.sensorprosdk.utils.UnPackageUtils;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLV;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVException;
import com.huawei.hiresearch.sensorprosdk.utils.tlv.TLVFather;

import java.util.ArrayList;
import java.util.List;

public class AtrialUnpackage {

    /**
     * Returns 100000 with the records on success, 500001 with null when TLV parsing fails, or the
     * frame's own error code with null. A frame with no bytes after the two header bytes gives
     * 100000 and an empty list.
     */
    public static ReturnObject<List<AtrialDataInfo>> getAtrialDataInfo(byte[] data) {
        List<AtrialDataInfo> atrialInfo = new ArrayList<>();
        int btErrorCode = UnPackageUtils.getBTErrorCode(data);
        if (btErrorCode == 100000) {
            String hexStr = HEXUtils.byteToHex(data);
            //跳过SID和CMD
            if (4 < hexStr.length()) {
                // The hex string has two characters per byte, so a character offset of 4 equals
                // two bytes.
                String tvlStr = hexStr.substring(4, hexStr.length());
                try {
                    List<TLVFather> fathers = TLVUtils.builderTlvList(tvlStr).tlvfathers;
                    for (TLVFather father : fathers) {
                        List<TLV> tvls = father.tlvs;
                        AtrialDataInfo bean = new AtrialDataInfo();
                        // A group without a given tag keeps the default tick 0 or an empty list,
                        // and tags other than 0x03 to 0x05 are ignored.
                        long deviceTick = 0;
                        List<Integer> acc_List = new ArrayList<Integer>();
                        List<Integer> ppg_data_list = new ArrayList<>();
                        for (TLV tlv : tvls) {
                            switch (Integer.parseInt(tlv.getTag(), 16)) {
                                case 0x03:
                                    // The tick value is read as an unsigned hex number into a
                                    // long.
                                    deviceTick = Long.parseLong(tlv.getValue(), 16);
                                    break;
                                case 0x04:
                                    int accStartIndex = 0;
                                    while (accStartIndex < tlv.getValue().length()) {
                                        // Each acceleration sample is 4 hex digits; for example,
                                        // "FFFE" masks to 0xFFFE, and the short cast turns it into
                                        // -2.
                                        String acc = tlv.getValue().substring(accStartIndex, accStartIndex + 4);
                                        accStartIndex += 4;
                                        int accInt = (int) (Long.parseLong(acc, 16) & 0xFFFF);
                                        acc_List.add((int) (short) accInt);
                                    }
                                    break;
                                case 0x05:
                                    int ppgStartIndex = 0;
                                    while (ppgStartIndex < tlv.getValue().length()) {
                                        // Each PPG sample is 8 hex digits; for example, "0000012C"
                                        // gives 300, while "FFFFFFFF" wraps to -1 when the long is
                                        // cast to int.
                                        String ppg = tlv.getValue().substring(ppgStartIndex, ppgStartIndex + 8);
                                        ppgStartIndex += 8;
                                        int ppgInt = (int) (Long.parseLong(ppg, 16) & 0xFFFFFFFF);
                                        ppg_data_list.add(ppgInt);
                                    }
                                    break;
                                default:
                            }
                        }
                        bean.setSys_tick(deviceTick);
                        bean.setAcc_data_list(acc_List);
                        bean.setPpg_data_list(ppg_data_list);
                        atrialInfo.add(bean);
                    }
                } catch (TLVException e) {
                    // A TLV parse error anywhere discards every record already built.
                    return new ReturnObject<>(500001, null);
                }
            }
            return new ReturnObject<>(100000, atrialInfo);
        }
        return new ReturnObject<>(btErrorCode, null);
    }
}
