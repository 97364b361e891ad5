package com.huawei.hiresearch.sensorprosdk.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * SystemProperties provides the ability to read system properties.
 * <p>
 * The class provides static methods to access system properties. The reflection mechanism is used to obtain the methods
 * android.os.SystemProperties.get(String key, String defValue), getBoolean(String key, boolean defValue), getInt(String
 * key, int defValue), getLong(String key, long defValue)
 *
 */
public class SystemProperties {
    private static final String TAG = "HAF_SystemProperties";

    private static Method sMethodGetString;
    private static Method sMethodGetBoolean;
    private static Method sMethodGetInt;
    private static Method sMethodGetLong;

    static {
        // All four lookups share one try block. If the class or any method is missing, that method
        // and those after it stay null, and their getters always return the caller's default.
        try {
            Class clazz = ReflectionUtils.findClass("android.os.SystemProperties");
            sMethodGetString = ReflectionUtils.findMethod(clazz, "get", new Class[]{String.class, String.class});
            sMethodGetBoolean = ReflectionUtils.findMethod(clazz, "getBoolean", new Class[]{String.class, boolean.class});
            sMethodGetInt = ReflectionUtils.findMethod(clazz, "getInt", new Class[]{String.class, int.class});
            sMethodGetLong = ReflectionUtils.findMethod(clazz, "getLong", new Class[]{String.class, long.class});
        } catch (ClassNotFoundException | NoSuchMethodException ex) {
            LogUtils.error(TAG, "init SystemProperties ex=" + ex);
        }
    }

    /**
     * Static methods only; no instances.
     */
    private SystemProperties() {
    }

    /**
     * Get the value for the given key.
     *
     * @param key the key to lookup
     * @return an empty string if the key isn't found
     */
    public static String get(String key) {
        // Never returns null: the fallback is the empty string, and only a non-null String result
        // replaces it.
        return get(key, "");
    }

    /**
     * Get the value for the given key.
     *
     * @param key          the key to lookup
     * @param defaultValue to return if the key isn't found
     * @return the value, or <code>defaultValue</code> if the key isn't found
     */
    public static String get(String key, String defaultValue) {
        String ret = defaultValue;
        // A null or empty key, or a missing method, skips reflection and returns defaultValue.
        if (!TextUtils.isEmpty(key) && sMethodGetString != null) {
            // The receiver is null because the target methods are static.
            Object object = ReflectionUtils.invokeMethod(sMethodGetString, null, key, defaultValue);
            // Any non-String result, including null, leaves ret at defaultValue.
            if (object instanceof String) {
                ret = (String) object;
            }
        }
        return ret;
    }

    /**
     * Get the value for the given key and return as a boolean.
     *
     * @param key          the key to lookup
     * @param defaultValue to return if the key isn't found
     * @return the key parsed as a boolean, or <code>defaultValue</code> if the key isn't found or cannot be parsed
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        boolean ret = defaultValue;
        if (!TextUtils.isEmpty(key) && sMethodGetBoolean != null) {
            Object object = ReflectionUtils.invokeMethod(sMethodGetBoolean, null, key, defaultValue);
            // The instanceof check also rules out null, so the unboxing below cannot throw.
            if (object instanceof Boolean) {
                ret = (Boolean) object;
            }
        }
        return ret;
    }

    /**
     * Get the value for the given key and return as an integer.
     *
     * @param key          the key to lookup
     * @param defaultValue to return if the key isn't found
     * @return if the key isn't found or cannot be parsed as an integer, return <code>defaultValue</code>.
     */
    public static int getInt(String key, int defaultValue) {
        int ret = defaultValue;
        if (!TextUtils.isEmpty(key) && sMethodGetInt != null) {
            Object object = ReflectionUtils.invokeMethod(sMethodGetInt, null, key, defaultValue);
            // Same fallback rule as getBoolean: a non-Integer or null result yields defaultValue.
            if (object instanceof Integer) {
                ret = (Integer) object;
            }
        }
        return ret;
    }

    /**
     * Get the value for the given key and return as a long.
     *
     * @param key          the key to lookup
     * @param defaultValue to return if the key isn't found
     * @return if the key isn't found or cannot be parsed as a long, return <code>defaultValue</code>.
     */
    public static long getLong(String key, long defaultValue) {
        long ret = defaultValue;
        if (!TextUtils.isEmpty(key) && sMethodGetLong != null) {
            Object object = ReflectionUtils.invokeMethod(sMethodGetLong, null, key, defaultValue);
            // Only a boxed Long is accepted; anything else yields defaultValue.
            if (object instanceof Long) {
                ret = (Long) object;
            }
        }
        return ret;
    }
}
