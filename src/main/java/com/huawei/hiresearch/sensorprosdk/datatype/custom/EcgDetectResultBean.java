/*
 * Parcelable record of one ECG detection: timestamp, raw and filtered signal strings, hand state,
 * result code, heart rate, symptoms, proposal, device and app details, two identifiers and an
 * isupload byte that tracks upload progress bit by bit. The is* methods read single bits of
 * isupload and the set* methods OR bits in. Each of the four per-item setters (bits 3 to 6) then
 * calls checkUpload, which folds a full set into bit 1 and drops ecgData. Fields cross process
 * boundaries through writeToParcel and the Parcel constructor, which must keep the same order.
 */
package com.huawei.hiresearch.sensorprosdk.datatype.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class EcgDetectResultBean implements Parcelable {
    // 时间戳
    private long time;

    //原始信号
    private String ecgData;

    //滤波信号
    private String ecgFilterData;

    // 采集状态
    private int handSelection;

    // 检测结果
    private int predictRes;

    private int heartRate;

    //房颤症状
    private String symptomsReporteds;

    //前端建议
    private int proposal;

    //上报状态位：bit0 是否已解析，bit1 原始数据是否已上传，bit2 滤波是否已上传，bit3 ecgData是否已上传，bit4 加速度数据是否已上传，bit5 ppgData是否已上传，bit6 ecgDetectInfo是否已上传
    private byte isupload;

    //设备类型
    private int productType;

    //app版本号
    private String appVersion;

    //手表版本号
    private String deviceVersion;

    private String uniqueId;

    private String uniqueFlag;


    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getEcgData() {
        return ecgData;
    }

    public void setEcgData(String ecgData) {
        this.ecgData = ecgData;
    }

    public String getEcgFilterData() {
        return ecgFilterData;
    }

    public void setEcgFilterData(String ecgFilterData) {
        this.ecgFilterData = ecgFilterData;
    }

    public int getHandSelection() {
        return handSelection;
    }

    public void setHandSelection(int handSelection) {
        this.handSelection = handSelection;
    }

    public int getPredictRes() {
        return predictRes;
    }

    public void setPredictRes(int predictRes) {
        this.predictRes = predictRes;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public String getSymptomsReporteds() {
        return symptomsReporteds;
    }

    public void setSymptomsReporteds(String symptomsReporteds) {
        this.symptomsReporteds = symptomsReporteds;
    }

    public int getProposal() {
        return proposal;
    }

    public void setProposal(int proposal) {
        this.proposal = proposal;
    }

    public byte getIsupload() {
        return isupload;
    }

    public void setIsupload(byte isupload) {
        this.isupload = isupload;
    }


    /**
     * Leaves every field at its Java default, so isupload is 0 and every upload check returns
     * false until a setter runs.
     */
    public EcgDetectResultBean() {
    }

    /**
     * @param ecgData              原始信号数据
     * @param handSelection        手持状态
     * @param predictRes           检测结果
     */
    public EcgDetectResultBean(String uniqueId,String uniqueFlag,long time, String ecgData, String ecgFilterData,int handSelection,int predictRes, int heartRate, String symptomsReporteds, int proposal,int productType,String appVersion,String deviceVersion,byte isupload) {
        // Arguments are stored as given with no checks; the parcel order differs and puts uniqueId
        // and uniqueFlag last, so the two lists must not be matched by position.
        this.uniqueId = uniqueId;
        this.uniqueFlag = uniqueFlag;
        this.time = time;
        this.ecgData = ecgData;
        this.ecgFilterData = ecgFilterData;
        this.handSelection = handSelection;
        this.predictRes = predictRes;
        this.heartRate = heartRate;
        this.symptomsReporteds = symptomsReporteds;
        this.proposal = proposal;
        this.productType = productType;
        this.appVersion = appVersion;
        this.deviceVersion = deviceVersion;
        this.isupload = isupload;
    }


    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    /**
     * 解析是否已上传
     */
    public boolean isUploadParse() {
        // Mask 1 leaves res at 0 or 1, so comparing with 1 is the same test as the res > 0 used by
        // the other checks.
        int temp = 1;
        int res = isupload & temp;
        return 1 == res;
    }

    /**
     * 原始数据是否已上传
     */
    public boolean isRawDataUpload() {
        // isupload is a byte and widens to int with sign extension, but the mask keeps only bit 1,
        // so the result is 0 or 2; for example 0x06 & 0x02 = 2, which reads as uploaded.
        int temp = 1 << 1;
        int res = isupload & temp;
        return res > 0;
    }

    /**
     * 滤波是否已上传
     */
    public boolean isFilterDataUpload() {
        int temp = 1 << 2;
        int res = isupload & temp;
        return res > 0;
    }

    /**
     * 设置解析已上传
     */
    public void setUploadParse() {
        // 1 << 0 is just 1; the compound |= narrows back to byte, and setting a bit that is
        // already set changes nothing.
        byte temp = 1 << 0;
        this.isupload |= temp;
    }

    /**
     * 设置原始数据已上传
     */
    public void setRawDataUpload() {
        byte temp = 1 << 1;
        this.isupload |= temp;
    }

    /**
     * 设置滤波已上传
     */
    public void setFilterDataUpload() {
        byte temp = 1 << 2;
        this.isupload |= temp;
    }

    /**
     * ecg、加速度、ppg、检测信息都已上传时，标记原始数据已上传，清除各分项位并释放原始信号
     */
    private void checkUpload() {
        // Each of the four checks returns true once bit 1 is set, so after a fold any later call
        // to a per-item setter folds again: it re-clears bits 3 to 6 and sets ecgData to null once
        // more.
        if (isPpgDataUpload() && isEcgDataUpload() && isAccDataUpload() && isEcgDetectInfoUpload()) {
            setRawDataUpload();
            // The mask is 0x78, bits 3 to 6. Example: 0x79 (bits 0, 3, 4, 5, 6) becomes 0x7B once
            // bit 1 is set, and clearing the 0x78 bits leaves 0x03.
            int temp = 1 << 3 | 1 << 4 | 1 << 5 | 1 << 6;
            isupload &= ~temp;
            // Drops the raw signal string once everything it feeds is marked uploaded; getEcgData
            // and writeToParcel then see null.
            ecgData = null;
        }
    }

    /**
     * 设置ecg已上传
     */
    public void setEcgDataUpload() {
        byte temp = 1 << 3;
        this.isupload |= temp;
        // Must run after the OR above, or the bit just set would not count toward the fold.
        checkUpload();
    }

    /**
     * ecg是否已上传
     */
    public boolean isEcgDataUpload() {
        // Bit 1 counts as all four items uploaded, which keeps this true after checkUpload has
        // cleared bit 3.
        if (isRawDataUpload()) {
            return true;
        }
        int temp = 1 << 3;
        int res = isupload & temp;
        return res > 0;
    }

    /**
     * 设置加速度已上传
     */
    public void setAccDataUpload() {
        byte temp = 1 << 4;
        this.isupload |= temp;
        checkUpload();
    }

    /**
     * 加速度是否已上传
     */
    public boolean isAccDataUpload() {
        if (isRawDataUpload()) {
            return true;
        }
        int temp = 1 << 4;
        int res = isupload & temp;
        return res > 0;
    }

    /**
     * 设置ppgData已上传
     */
    public void setPpgDataUpload() {
        byte temp = 1 << 5;
        this.isupload |= temp;
        checkUpload();
    }

    /**
     * ppgData是否已上传
     */
    public boolean isPpgDataUpload() {
        if (isRawDataUpload()) {
            return true;
        }
        int temp = 1 << 5;
        int res = isupload & temp;
        return res > 0;
    }

    /**
     * 设置ecgDetectInfo已上传
     */
    public void setEcgDetectInfoUpload() {
        byte temp = 1 << 6;
        this.isupload |= temp;
        checkUpload();
    }

    /**
     * ecgDetectInfo是否已上传
     */
    public boolean isEcgDetectInfoUpload() {
        if (isRawDataUpload()) {
            return true;
        }
        int temp = 1 << 6;
        int res = isupload & temp;
        return res > 0;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueFlag() {
        return uniqueFlag;
    }

    public void setUniqueFlag(String uniqueFlag) {
        this.uniqueFlag = uniqueFlag;
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field in one place without the other shifts every later value.
     */
    protected EcgDetectResultBean(Parcel in) {
        time = in.readLong();
        ecgData = in.readString();
        ecgFilterData = in.readString();
        handSelection = in.readInt();
        predictRes = in.readInt();
        heartRate = in.readInt();
        symptomsReporteds = in.readString();
        proposal = in.readInt();
        isupload = in.readByte();
        productType = in.readInt();
        appVersion = in.readString();
        deviceVersion = in.readString();
        uniqueId = in.readString();
        uniqueFlag = in.readString();
    }


    /**
     * 0 says the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: time first, uniqueFlag last, 14 values in all.
        dest.writeLong(time);
        dest.writeString(ecgData);
        dest.writeString(ecgFilterData);
        dest.writeInt(handSelection);
        dest.writeInt(predictRes);
        dest.writeInt(heartRate);
        dest.writeString(symptomsReporteds);
        dest.writeInt(proposal);
        dest.writeByte(isupload);
        dest.writeInt(productType);
        dest.writeString(appVersion);
        dest.writeString(deviceVersion);
        dest.writeString(uniqueId);
        dest.writeString(uniqueFlag);
    }

    /**
     * Android uses this static CREATOR to rebuild beans from a Parcel and to size arrays of them.
     */
    public static final Creator<EcgDetectResultBean> CREATOR = new Creator<EcgDetectResultBean>() {
        @Override
        public EcgDetectResultBean createFromParcel(Parcel in) {
            return new EcgDetectResultBean(in);
        }

        @Override
        public EcgDetectResultBean[] newArray(int size) {
            return new EcgDetectResultBean[size];
        }
    };
}
