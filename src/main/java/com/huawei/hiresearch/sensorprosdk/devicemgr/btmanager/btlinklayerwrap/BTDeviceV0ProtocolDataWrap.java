package com.huawei.hiresearch.sensorprosdk.devicemgr.btmanager.btlinklayerwrap;

import android.content.Context;

import com.huawei.hiresearch.sensorprosdk.devicemgr.btdatatype.datatype.BTDeviceSliceResponse;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 蓝牙命令和响应打包的类
 *
 */
public class BTDeviceV0ProtocolDataWrap extends BTDeviceDataWrapBase {
    /**
     * 数据类型：响应
     */
    public static final int RESPONSE_DATA_TYPE = 2;

    /**
     * 数据类型：发送
     */
    public static final int Send_DATA_TYPE = 1;

    /**
     * 起始符长度
     */
    private static final int LINK_START_FLAG_LENGTH = 1;

    /**
     * 功能码长度
     */
    private static final int LINK_FUNCTION_CODE_LENGTH = 1;

    /**
     * 数据体长度
     */
    private static final int LINK_DATA_LEN_LENGTH = 1;

    /**
     * 校验码长度
     */
    private static final int LINK_CHECK_SUM_LENGTH = 1;

    /**
     * 蓝牙设备最大帧长度
     */
    private int mBTDeviceMaxFrameSize = -1;

    /**
     * 分包起始符
     */
    public static final byte SLICED_START_CODE = (byte) 0x55;

    /**
     * 未分包起始符
     */
    public static final byte NO_SLICED_START_CODE = (byte) 0xAA;

    /**
     * 蓝牙响应帧片索引
     */
    public static final int PACKET_SLICE_INDEX = 2;

    /**
     * 蓝牙响应帧起始符索引
     */
    public static final int PACKET_START_CODE = 0;

    /**
     * 蓝牙响应帧数据长度所在索引
     */
    public static final int PACKET_WHOLE_PACKET_SIZE = 1;

    /**
     * 蓝牙响应帧有效数据起始索引
     */
    public static final int PACKET_PAYLOAD_START = 3;

    /**
     * TAG标记位
     */
    private static final String TAG = BTDeviceV0ProtocolDataWrap.class.getSimpleName();

    /**
     * 构造函数
     *
     * @param mContext     系统实例
     * @param maxFrameSize 蓝牙设备最大帧长度
     */
    public BTDeviceV0ProtocolDataWrap(Context mContext, int maxFrameSize) {
        mBTDeviceMaxFrameSize = maxFrameSize;
    }

    /**
     * 根据数组获取校验码
     *
     * @param method 校验方式，1表示累加求和，2表示累加求和取反
     * @param data   字节数组
     * @param start  开始位置
     * @param len    长度
     * @return 校验码
     */
    private byte getCheckSum(int method, byte[] data, int start, int len) {
        // The sum is held in a byte, so it wraps modulo 256; null data yields 0.
        byte index = 0;
        if (null == data) {
            return 0;
        }
        // Adds data[start] through data[start + len - 1], last to first; the order does not change
        // the sum.
        while (len > 0) {
            index += data[start + len - 1];
            len--;
        }

        if (1 == method) {
            return (byte) (index & 0xFF);
        } else if (2 == method) {
            // Method 2 returns 0 exactly when the summed bytes come to 0xFF modulo 256.
            return (byte) (~index & 0xFF);
        } else {
            // Any other method gives -1, that is 0xFF.
            return -1;
        }
    }

    /**
     * 打包非分片类型命令包
     *
     * @param length   长度
     * @param data     数据
     * @param packages 包
     */
    private void wrapNoSlicedPackets(int length, byte[] data, ArrayList<byte[]> packages) {
        /* 消息包数组 */
        ByteBuffer packet = ByteBuffer.allocate(LINK_START_FLAG_LENGTH + LINK_FUNCTION_CODE_LENGTH
            + LINK_DATA_LEN_LENGTH + length + LINK_CHECK_SUM_LENGTH);

        // Unsliced frame: 0xAA, the function code, the data length, the data, then a method-2
        // checksum, so that all bytes of the frame sum to 0xFF. Example: data 01 02 gives
        // AA 01 02 01 02 4F.
        packet.put(NO_SLICED_START_CODE);
        packet.put((byte) Send_DATA_TYPE);
        packet.put((byte) length);
        // Buffers are sized from length but filled from data, so data must hold exactly length
        // bytes.
        packet.put(data);
        packet.put(getCheckSum(2, packet.array(), 0, packet.capacity() - LINK_CHECK_SUM_LENGTH));

        // array() returns the whole backing array, so the flip does not change what is added.
        packet.flip();
        packages.add(packet.array());
    }

    /**
     * 打包分片类型命令包
     *
     * @param length   长度
     * @param data     数据
     * @param packages 包
     */
    private void wrapSlicedPackets(int length, byte[] data, ArrayList<byte[]> packages) {
        // Payload per slice is the frame size minus four header and checksum bytes, so the frame
        // size must exceed 4.
        int accumulateSize = mBTDeviceMaxFrameSize - LINK_START_FLAG_LENGTH - LINK_FUNCTION_CODE_LENGTH
            - LINK_DATA_LEN_LENGTH - LINK_CHECK_SUM_LENGTH;
        // Ceiling division. Example: frame size 20 and length 40 give 16 bytes per slice and 3
        // slices, the last carrying 8.
        int accumulateCnt = (length % accumulateSize) > 0 ? (length / accumulateSize + 1) : (length / accumulateSize);
        for (int i = 0; i < accumulateCnt; ++i) {
            int subDataSize = i == (accumulateCnt - 1) ? (length - i * accumulateSize) : accumulateSize;
            // Every slice is a full frame; unused bytes stay zero, and the last byte gets a
            // method-2 checksum over all bytes before it.
            ByteBuffer packet = ByteBuffer.allocate(mBTDeviceMaxFrameSize);
            // Header is 0x55, the low 8 bits of the total length, then the slice index as a byte.
            packet.put(SLICED_START_CODE);

            /* 总包大小 */
            packet.put((byte) length);

            /* 分包序列 */
            packet.put((byte) i);

            /* 实际数据 */
            packet.put(Arrays.copyOfRange(data, i * accumulateSize, i * accumulateSize + subDataSize));

            /* 校验码 */
            packet.put(mBTDeviceMaxFrameSize - 1, getCheckSum(2, packet.array(), 0, mBTDeviceMaxFrameSize - 1));

            packet.flip();
            packages.add(packet.array());
        }
    }

    /**
     * function:命令打包
     *
     * @param length 数据长度
     * @param data   数据
     * @return 命令包列表
     */
    @Override
    public ArrayList<byte[]> wrapCommandPackets(int length, byte[] data) {
        // Invalid input yields null rather than an empty list.
        if ((length <= 0) || (null == data)) {
            return null;
        }
        ArrayList<byte[]> packages = new ArrayList<byte[]>();

        if (length <= mBTDeviceMaxFrameSize - (LINK_START_FLAG_LENGTH + LINK_FUNCTION_CODE_LENGTH
            + LINK_DATA_LEN_LENGTH + LINK_CHECK_SUM_LENGTH)) {
            wrapNoSlicedPackets(length, data, packages);
        } else {
            wrapSlicedPackets(length, data, packages);
        }
        return packages;
    }

    /**
     * 响应数据解析
     *
     * @param responsePacketLength 响应结果数据长度
     * @param responsePacket       响应结果
     * @return 返回值
     */
    @Override
    public List<BTDeviceSliceResponse> parseResponsePacket(int responsePacketLength, byte[] responsePacket) {
        // A response needs at least 4 bytes: start code, two header bytes and checksum.
        if ((null == responsePacket) || (responsePacketLength < PACKET_PAYLOAD_START + LINK_CHECK_SUM_LENGTH)
            || (responsePacketLength > responsePacket.length)) {
            return null;
        }
        List<BTDeviceSliceResponse> responseArray = new ArrayList<BTDeviceSliceResponse>();
        // Any first byte other than 0x55 is parsed as unsliced, with no check for 0xAA.
        BTDeviceSliceResponse checkedResponse = new BTDeviceSliceResponse();

        /* 包是分片的 */
        if (SLICED_START_CODE == responsePacket[PACKET_START_CODE]) {
            // Both branches reject the packet unless its bytes, checksum included, sum to 0xFF
            // modulo 256.
            if (getCheckSum(RESPONSE_DATA_TYPE, responsePacket, 0, responsePacketLength) != 0) {
                return null;
            } else {
                checkedResponse.sliced = true;

                /* 此包响应总数据大小 */
                int sliceSizeWhole = responsePacket[PACKET_WHOLE_PACKET_SIZE] & 0xFF;

                /* 此包在总数据中的片索引 */
                byte sliceIndex = responsePacket[PACKET_SLICE_INDEX];

                // The range ends at responsePacketLength - 1, so data runs from index 3 to just
                // before the checksum; a 20-byte frame yields 16 bytes.
                byte[] sliceData = Arrays.copyOfRange(responsePacket, PACKET_PAYLOAD_START,
                    PACKET_PAYLOAD_START + responsePacketLength
                        - (LINK_START_FLAG_LENGTH + LINK_FUNCTION_CODE_LENGTH + LINK_DATA_LEN_LENGTH
                        + LINK_CHECK_SUM_LENGTH + LINK_DATA_LEN_LENGTH - 1));
                // receivedAll holds once earlier slices, counted at frame size minus 4 each, plus
                // this slice reach the total length byte, read unsigned.
                checkedResponse.totalLength = sliceSizeWhole;
                checkedResponse.data = sliceData;

                /* 判断是否总共收到了所有数据了 */
                if ((mBTDeviceMaxFrameSize - (LINK_START_FLAG_LENGTH + LINK_FUNCTION_CODE_LENGTH + LINK_DATA_LEN_LENGTH
                    + LINK_CHECK_SUM_LENGTH)) * sliceIndex + (sliceData.length) >= sliceSizeWhole) {
                    checkedResponse.receivedAll = true;
                } else {
                    checkedResponse.receivedAll = false;
                }
            }
        } else {
            /* 包是非分片的 */
            if (getCheckSum(RESPONSE_DATA_TYPE, responsePacket, 0, responsePacketLength) != 0) {
                return null;
            } else {
                checkedResponse.sliced = false;

                /* 此包响应数据 */
                checkedResponse.data = Arrays.copyOfRange(responsePacket, PACKET_PAYLOAD_START,
                    responsePacketLength
                        - (LINK_START_FLAG_LENGTH + LINK_FUNCTION_CODE_LENGTH + LINK_DATA_LEN_LENGTH
                        + LINK_CHECK_SUM_LENGTH - LINK_START_FLAG_LENGTH - LINK_FUNCTION_CODE_LENGTH - 1));
                // success is set only for unsliced responses.
                checkedResponse.success = true;
                // Example: a 10-byte frame gives totalLength 6, the same as its data length.
                checkedResponse.totalLength = responsePacketLength - LINK_START_FLAG_LENGTH - LINK_FUNCTION_CODE_LENGTH
                    - LINK_DATA_LEN_LENGTH - LINK_CHECK_SUM_LENGTH;
                checkedResponse.receivedAll = true;
            }
        }
        responseArray.add(checkedResponse);
        return responseArray;
    }
}
