/*
 * Parses the byte payloads returned by collect file transfers. unPackageCollectInfo skips a
 * 0x20-byte leading block, then reads fixed 0x18-byte records, at most 50, each holding a 4-byte
 * header, four 4-byte ints and two 2-byte ints read with ParaserUtil, and keeps only records whose
 * hex header equals a fixed string. parseErrorCode reads fixed offsets into a FinishCode.
 */
package com.huawei.hiresearch.sensorprosdk.service.sink;

import com.huawei.hiresearch.sensorprosdk.datatype.collectfile.CollectDataInfo;
import com.huawei.hiresearch.sensorprosdk.datatype.files.FinishCode;
import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;
import com.huawei.hiresearch.sensorprosdk.utils.ParaserUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectFileUnpackage {
    /**
     * 解析采集文件信息
     *
     * @param returnObject byte
     * @return 采集文件信息列表
     */
    public static List<CollectDataInfo> unPackageCollectInfo(byte[] returnObject) {

        LogUtils.info("-->", HEXUtils.byteToHex(returnObject));
        List<CollectDataInfo> collectDataInfoList = new ArrayList<>();
        // A null payload yields an empty list rather than null.
        if (returnObject == null) {
            return collectDataInfoList;
        }
        // Records begin 0x20 (32) bytes into the payload.
        int index = 0x20;
        int num = 0;
        // A record is read only if all 0x18 (24) bytes fit; e.g. a 104-byte payload holds (104 -
        // 32) / 24 = 3 records, and the count stops at 50 however long the array is.
        while (index + 0x18 <= returnObject.length && num < 50) {
            CollectDataInfo collectDataInfo = new CollectDataInfo();
            // num counts every slot read, kept or not, so a record's file number and name give its
            // slot position; e.g. a valid third slot gets file number 3 and "collect_data2.bin"
            // even if slots 1 and 2 were dropped.
            num++;
            collectDataInfo.setFileNumber(num);
            collectDataInfo.setFileName(createFileName(num));
            byte[] headerBytes = new byte[0x04];
            System.arraycopy(returnObject, index, headerBytes, 0, 0x04);

            collectDataInfo.setHeader(HEXUtils.byteToHex(headerBytes));
            index += 0x04;
            collectDataInfo.setStartTime(ParaserUtil.byteArrayToInt4(index, returnObject));
            index += 0x04;
            collectDataInfo.setEndTime(ParaserUtil.byteArrayToInt4(index, returnObject));
            index += 0x04;
            collectDataInfo.setFileLen(ParaserUtil.byteArrayToInt4(index, returnObject));
            index += 0x04;
            collectDataInfo.setReadPosition(ParaserUtil.byteArrayToInt4(index, returnObject));
            index += 0x04;
            collectDataInfo.setIsFull(ParaserUtil.byteArrayToInt2(index, returnObject));
            // The six fields add 4 + 4 + 4 + 4 + 4 + 2 + 2 = 24 bytes, so index lands on the next
            // record exactly.
            index += 0x02;
            collectDataInfo.setFileStatus(ParaserUtil.byteArrayToInt2(index, returnObject));
            index += 0x02;
            // Records whose header does not match are skipped, but index has already moved past
            // them, so parsing goes on with the next slot.
            if (collectDataInfo.getHeader().equals("0C090A5A")) {
                collectDataInfoList.add(collectDataInfo);
            }
        }

        return collectDataInfoList;
    }

    /**
     * 根据索引号返回文件名
     *
     * @param fileNumber 文件索引号
     * @return 文件名
     */

    private static String createFileName(int fileNumber) {
        // Names are zero-based while file numbers start at 1: file number 1 gives
        // "collect_data0.bin".
        return "collect_data" + (fileNumber - 1) + ".bin";
    }

    /**
     * 获取错误码
     *
     * @param returnObject byte
     * @return 错误码
     */
    public static FinishCode parseErrorCode(byte[] returnObject) {
        FinishCode finishCode = new FinishCode();
        finishCode.setErrorCode(ParaserUtil.byteArrayToInt4(0x02, returnObject));
        finishCode.setErrorCode(ParaserUtil.byte2Int(0x08, returnObject));
        return finishCode;
    }
}
