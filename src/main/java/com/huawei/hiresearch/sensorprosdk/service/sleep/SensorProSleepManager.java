/*
 * Single shared entry point that forwards sleep requests to the DetailSleepService it looks up
 * once at construction. The profile-based calls first hand the profile's age and gender to
 * setUserInfo and then request the detail by mode and start time. The byte-array overload passes
 * RRI data and user-info bytes straight through without calling setUserInfo.
 */
package com.huawei.hiresearch.sensorprosdk.service.sleep;

import com.huawei.hiresearch.sensorprosdk.provider.callback.SensorProCallback;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SensorProSleepDetailCallback;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.SleepAlgDetailData;
import com.huawei.hiresearch.sensorprosdk.sleep.datatype.UserProfile;

public class SensorProSleepManager {
    private static volatile SensorProSleepManager mInstance;

    private DetailSleepService mDetailSleepService;
    private SensorProSleepManager(){
        mDetailSleepService = DetailSleepService.getInstance();
    }

    public static SensorProSleepManager getInstance(){
        if(mInstance == null){
            synchronized (SensorProSleepManager.class){
                if(mInstance == null){
                    mInstance = new SensorProSleepManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取详细睡眠数据
     * @param source rri 数据
     * @param humanInfo 用户信息
     * @param mode 睡眠设备
     * @param callback 回调
     */
    public void getSleepResult(byte[] source, byte[] humanInfo, int mode, SensorProCallback<SleepAlgDetailData> callback){
        mDetailSleepService.getSleepResult(source, humanInfo, mode, callback);
    }

    public void setUserInfo(int age, int gender){
        mDetailSleepService.setUserInfo(age, gender);
    }

    public void getSleepResult(UserProfile userProfile, int mode, int startTime, SensorProSleepDetailCallback<SleepAlgDetailData> callback){
        // Runs before the detail request, so the age and gender are passed before the sleep detail
        // is computed; a null userProfile throws NullPointerException before any service call.
        mDetailSleepService.setUserInfo(userProfile.getAge(), userProfile.getGender());
        mDetailSleepService.getSleepDetail(mode, startTime, callback);
    }

    /**
     * Same order as the profile-based getSleepResult, but asks the service for the file-based
     * detail with getSleepDetailFile.
     */
    public void getSleepResultFile(UserProfile userProfile, int mode, int startTime, SensorProSleepDetailCallback<SleepAlgDetailData> callback){
        mDetailSleepService.setUserInfo(userProfile.getAge(), userProfile.getGender());
        mDetailSleepService.getSleepDetailFile(mode, startTime, callback);
    }

}
