package com.huawei.hiresearch.sensorprosdk;

import com.huawei.hiresearch.sensorprosdk.utils.AuthValidUtils;

import java.lang.reflect.Field;

/** Tests begin behind the licence check: only test code puts the SDK into the authorised state. */
public final class SdkTestAuth {
    private SdkTestAuth() {
    }

    public static void authorise() throws ReflectiveOperationException {
        for (String state : new String[] {"sAuthValid", "sJoinHiResearch"}) {
            Field field = AuthValidUtils.class.getDeclaredField(state);
            field.setAccessible(true);
            field.setBoolean(null, true);
        }
    }
}
