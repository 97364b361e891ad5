/*
 * Opens a firmware upgrade package and checks its header blocks in file order: a 140-byte basic
 * info block, a time block holding date and time strings, a component head whose body is skipped,
 * and the signature type. buildFileInfo must run first. It opens the stream and parses, and the
 * stream stays open afterwards for onRead until closeQuietly closes it. Version and firmware info
 * length are set once the basic info passes its checks. Date and time are set once the time block
 * passes.
 */
package com.huawei.hiresearch.sensorprosdk.service.ota;

import android.util.Log;

import com.huawei.hiresearch.sensorprosdk.utils.CommonUtil;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;

/**
 * 固件linkloader升级包组件信息类
 *
 */
public class OtaFileInfo {
    private static final String TAG = "OtaFileInfo";

    private static final int TIME_DATA_LEN = 16;
    private static final int VERSION_LEN = 10;
    private static final int PRODUCT_ID_DEC_LEN = 64;

    private static final int TYPE_BASIC_INFO = 0x0001;
    private static final int TYPE_BASIC_INFO2 = 0x7075;

    private static final int TYPE_TIME_INFO = 0x0002;
    private static final int TYPE_COMPONENT_INFO_HEAD = 0x0005;

    private static final int SIGN_DIGEST_SHA256_LEN = 32;
    private static final int SIGN_DATA_LEN = 256;
    private static final int TYPE_SIGNATURE_INFO = 0xff00;

    private static final int COMPONENT_ITEM_LENGTH = 48;

    private static final int SIGNATURE_INFO_LENGTH = 258;
    /**
     * 2 + 2 + 4 + 4 + 64 + 64 = 140 bytes. The length field stored inside excludes its own 4-byte
     * type and length, so it must read 136.
     */
    private static final int BASIC_INFO_LENGTH = 2 + 2 + 4 + 4 + PRODUCT_ID_DEC_LEN + 64; // basicInfo type length passwd2 len productid fwver


    private String fileName;
    private String mFirmwareVersion;
    private int mFwInfoLength;

    /**
     * Shared by parse and onRead. Its FileChannel has the same position as the stream, so a read
     * or seek through either one moves both.
     */
    private FileInputStream mIs;


    private String mDate;
    private String mTime;




    /**
     * 构造函数，固件linkloader升级包组件信息类
     *
     * @param fileName 固件升级包存储路径
     */
    public OtaFileInfo(String fileName) {
        this.fileName = fileName;
    }


    /**
     * 构建升级包文件信息
     *
     * @return 构建升级包文件信息状态
     */
    public boolean buildFileInfo() {
        // Returns false when the file is missing or cannot be opened, or when any header check
        // fails. An IOException while parsing is logged and also gives false, and in those cases
        // the stream stays open until closeQuietly.
        if (!onOpenFile(fileName)) {
            return false;
        }

        try {
            return parse();
        } catch (IOException e) {
            LogUtils.error(TAG, "parse " + e.getMessage());
            return false;
        }
    }

    /**
     * 关闭固件
     */
    public void closeQuietly() {
        if (mIs != null) {
            try {
                mIs.close();
            } catch (IOException e) {
                LogUtils.error(TAG, "ioStream  " + e.getMessage());
            }
        }
    }

    /**
     * 读固件
     *
     * @param offset 偏移量
     * @param buff   读取缓冲区
     * @return 读固件状态
     */
    public boolean onRead(long offset, byte[] buff) {
        // Moves the shared channel to the absolute offset, then reads at most buff.length bytes.
        // True only means no IOException was thrown, so near the end of the file fewer bytes may
        // land in buff. After closeQuietly, the closed channel throws and the result is false.
        if (mIs == null) {
            return false;
        }

        try {
            FileChannel fileChannel = mIs.getChannel();
            fileChannel.position(offset);
            fileChannel.read(ByteBuffer.wrap(buff));
        } catch (IOException e) {
            LogUtils.error(TAG, "getChannel  " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 解析升级包固件
     *
     * @return 解析升级包固件状态
     * @throws IOException IO异常
     */
    private boolean parse() throws IOException {
        if (mIs == null) {
            return false;
        }

        // 1. parse basic info
        byte[] basicBuff = new byte[BASIC_INFO_LENGTH];
        mIs.read(basicBuff);

        // Little-endian layout: 2-byte type, 2-byte length, 4-byte firmware size, 4 unread bytes,
        // 64-byte product id, 64-byte version.
        ByteBuffer buf = ByteBuffer.wrap(basicBuff);
        buf.order(ByteOrder.LITTLE_ENDIAN);

        short type = buf.getShort();
        short length = buf.getShort();
        int fwSize = buf.getInt();
        buf.getInt();

        byte[] productId = new byte[PRODUCT_ID_DEC_LEN]; // 产品ID信息
        buf.get(productId, 0, PRODUCT_ID_DEC_LEN);

        byte[] version = new byte[64];
        buf.get(version, 0, 64);

        // getShort returns a signed short. Both accepted type values are below 0x8000, so
        // comparing them with the int constants works without a cast.
        if (type != TYPE_BASIC_INFO && type != TYPE_BASIC_INFO2) {
            LogUtils.error(TAG, "Error: basic info type mismatch: 0x" + Integer.toHexString(type) + " (expect 0x0001)");
            return false;
        }

        if (length != BASIC_INFO_LENGTH - 4) { // 4 is sizeof(type + length)
            LogUtils.error(TAG, "Failed to get basic info");
            return false;
        }
        // The firmware info length also counts the 256 signature bytes. For example, fwSize 1000
        // gives 1256, and remainLength becomes 1256 - 140 = 1116.
        mFwInfoLength = fwSize + SIGN_DATA_LEN;
        mFirmwareVersion = new String(version, 0, CommonUtil.stringLen(version), StandardCharsets.UTF_8);
        // 2. parse fw info
        int remainLength = mFwInfoLength - BASIC_INFO_LENGTH; // remove header
        FileChannel fileChannel = mIs.getChannel();
        long availableLength = fileChannel.size() - fileChannel.position();
        // Bounding remainLength by the bytes left after the 140-byte header keeps the single-piece
        // allocation and read below within the file's size.
        if (remainLength < 40 || remainLength > availableLength) { // 40 is time info + component info header length
            LogUtils.error(TAG, "Failed to get fw info");
            return false;
        }
        byte[] otaInfoBuffer = new byte[remainLength];
        mIs.read(otaInfoBuffer);

        ByteBuffer otaInfoBuffer1 = ByteBuffer.wrap(otaInfoBuffer);
        otaInfoBuffer1.order(ByteOrder.LITTLE_ENDIAN);
        short timeType = otaInfoBuffer1.getShort();
        short timeLength = otaInfoBuffer1.getShort();

        if (timeType != TYPE_TIME_INFO) {
            LogUtils.error(TAG, "Error: time info type mismatch: 0x" + Integer.toHexString(timeType) + " (expect 0x0002)");
            return false;
        }
        // The 32 value bytes are two 16-byte fields, date then time. Each is cut to the length
        // CommonUtil.stringLen reports before UTF-8 decoding.
        if (timeLength != 32) {
            LogUtils.error(TAG, "Failed to get time info");
            return false;
        }

        byte[] date =new byte[TIME_DATA_LEN];
        otaInfoBuffer1.get(date, 0, TIME_DATA_LEN);

        byte[] time =new byte[TIME_DATA_LEN];
        otaInfoBuffer1.get(time, 0, TIME_DATA_LEN);

        mDate =new String(date, 0, CommonUtil.stringLen(date),StandardCharsets.UTF_8);
        mTime =new String(time, 0, CommonUtil.stringLen(time), StandardCharsets.UTF_8);

        ((Buffer) otaInfoBuffer1).position(36);

        // Position 36 is the 4-byte time header plus the 32 data bytes, which is where the two
        // 16-byte reads already leave the buffer.
        short componentHeadType = otaInfoBuffer1.getShort();
        // The length is read as a signed short and widened, so stored values of 0x8000 and above
        // become negative and the range check rejects them.
        int componentHeadLength = otaInfoBuffer1.getShort();

        if (componentHeadType != TYPE_COMPONENT_INFO_HEAD) {
            LogUtils.error(TAG, "Error: component info head type mismatch 0x" + Integer.toHexString(componentHeadType) + " (expect 0x0005)");
            return false;
        }
        // Example: remainLength 1116 allows a component length up to 1074. The signature type is
        // then read at 36 + 4 + 1074 = 1114, and its 2 bytes end exactly at 1116, inside the
        // buffer.
        if (componentHeadLength < 0 || componentHeadLength > (remainLength - 42)) { // 42 is time info + component info header + signature type length
            LogUtils.error(TAG, "Failed to get component info");
            return false;
        }
        // The signature type sits right after the component body, at offset 36 plus this 4-byte
        // head plus componentHeadLength.
        int componentInfohead = 4;
        ((Buffer) otaInfoBuffer1).position(36 + componentHeadLength + componentInfohead);

        short signatureType = otaInfoBuffer1.getShort();
        // The constant is cast because getShort sign-extends: 0xff00 reads as -256, which the int
        // 65280 would never equal. The value 0x7075 is accepted here as well.
        if (signatureType != (short) TYPE_SIGNATURE_INFO && signatureType != TYPE_BASIC_INFO2) {
            LogUtils.error(TAG, "Error: signature info type mismatch 0x" + Integer.toHexString(signatureType) + " (expect 0xff00)");
            return false;
        }

        return true;
    }

    /**
     * 打开OTA固件
     *
     * @param fileName 固件路径
     * @return 打开状态
     */
    private boolean onOpenFile(String fileName) {
        // A missing file is logged through android.util.Log and gives false. Otherwise the result
        // is whether the FileInputStream was created.
        File file = new File(fileName);
        if (!file.exists()) {
            Log.v(TAG, "Error: File not exist: " + file);
            return false;
        }

        try {
            mIs = new FileInputStream(file);
        } catch (IOException e) {
            LogUtils.error(TAG, "FileInputStream  " + e.getMessage());
        }
        return (mIs != null);
    }

    /**
     * 获取fileName参数值
     */
    public String getFileName() {
        return fileName;
    }


    /**
     * 获取mFwInfoLength的值
     */
    public int getmFwInfoLength() {
        return mFwInfoLength;
    }

    /**
     * 获取mFirmwareVersion的值
     */
    public String getmFirmwareVersion() {
        return mFirmwareVersion;
    }

    /**
     *获取mDate的值
     */
    public String getmDate(){
        return mDate;
    }

    /**
     *获取mTime的值
     */
    public String getmTime() {
        return mTime;
    }
}
