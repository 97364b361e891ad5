package com.huawei.hiresearch.sensorprosdk.sleep.datatype;

import com.huawei.hiresearch.sensorprosdk.service.sleep.datatype.SleepDetailUserInfo;

/** The caller's profile for sleep staging: age and gender, as the sleep service keeps them. */
public class UserProfile extends SleepDetailUserInfo {
}
