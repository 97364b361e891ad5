/*
 * Answers per-device questions from a Bluetooth device name, using the support table built by
 * AssetsFileUtils.getAssetSupportType. The table is loaded lazily into the static mSupportTypes by
 * whichever method is called first, then reused for the life of the class. Every lookup lowercases
 * both sides and checks whether the device name contains a filter name. The first entry in load
 * order with a matching filter decides the answer, so the order of entries and files settles any
 * overlap. Each method has its own result for a null name or no match.
 */
package com.huawei.hiresearch.sensorprosdk.common.utils;

import android.content.Context;

import com.huawei.hiresearch.sensorprosdk.datatype.device.SupportVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备校验工具类
 */
public class CheckUtils {

    /**
     * Returned by getDeviceItemType when the name is null or matches no entry.
     */
    private static final int UNKNOWN_TYPE = 0;

    /**
     * Null until the first lookup, then shared by all methods; getAllSupportTypes hands out this
     * same list, so changes made through it affect every later lookup.
     */
    private static List<SupportVersion> mSupportTypes;

    /**
     * 获取资源文件支持的设备名称列表
     *
     * @param context context
     * @return List<String> 蓝牙设备过滤名称列表
     */
    public static List<String> getSupportDeviceNames(Context context) {
        // Flattens the filter names of all entries in load order, keeping duplicates.
        List<String> results = new ArrayList<String>(0);
        if (mSupportTypes == null) {
            mSupportTypes = AssetsFileUtils.getAssetSupportType(context);
        }
        for (SupportVersion deviceName : mSupportTypes) {
            String[] filterNames = deviceName.getFilterNames();
            for (String filterName : filterNames) {
                results.add(filterName);
            }
        }
        return results;
    }

    /**
     * 获取资源文件支持的设备
     *
     * @param context context
     * @return List<SupportVersion> 支持的设备列表
     */
    public static List<SupportVersion> getAllSupportTypes(Context context) {
        if (mSupportTypes == null) {
            mSupportTypes = AssetsFileUtils.getAssetSupportType(context);
        }

        return mSupportTypes;
    }

    /**
     * 通过设备名 获取对象
     *
     * @param context context
     * @param name 蓝牙设备名称
     * @return 匹配的设备，未匹配返回null
     */
    public static SupportVersion getSupport(Context context, String name) {
        if (name == null) {
            return null;
        }
        if (mSupportTypes == null) {
            mSupportTypes = AssetsFileUtils.getAssetSupportType(context);
        }
        for (SupportVersion supportVersion : mSupportTypes) {
            String[] filterNames = supportVersion.getFilterNames();
            for (String filterName : filterNames) {
                // Case-insensitive substring match: for example, name "Band-ABC12" with filter
                // "abc" matches because "band-abc12" contains "abc".
                if (name.toLowerCase().contains(filterName.toLowerCase())) {
                    return supportVersion;
                }
            }
        }
        // No entry matched, or the table is empty.
        return null;
    }

    /**
     * 校验设备是否在支持列表中
     *
     * @param context context
     * @param name 蓝牙设备全名称
     * @return boolean 支持【true】，不支持【false】
     */
    public static boolean checkSupport(Context context, String name) {
        if (name == null) {
            return false;
        }
        if (mSupportTypes == null) {
            mSupportTypes = AssetsFileUtils.getAssetSupportType(context);
        }
        for (SupportVersion supportVersion : mSupportTypes) {
            String[] filterNames = supportVersion.getFilterNames();
            for (String filterName : filterNames) {
                if (name.toLowerCase().contains(filterName.toLowerCase())) {
                    // Returns at the first match.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设备通道识别：配置isApp 为1 的设备走app通道
     *
     * @param context context
     * @param name 蓝牙设备全名称
     * @return boolean true,false
     */
    public static boolean isAppChannel(Context context, String name) {
        if (name == null) {
            return false;
        }
        // 通过ota升级时，必须走appChannel；
        if (SdkStateMonitor.getInstance().isOta()) {
            return true;
        }
        if (mSupportTypes == null) {
            mSupportTypes = AssetsFileUtils.getAssetSupportType(context);
        }
        for (SupportVersion supportVersion : mSupportTypes) {
            String[] filterNames = supportVersion.getFilterNames();
            for (String filterName : filterNames) {
                if (name.toLowerCase().contains(filterName.toLowerCase())) {
                    // Only the first matching entry counts, and only isApp == 1 selects the app
                    // channel; a missing isApp was stored as 0.
                    return supportVersion.getIsApp() == 1;
                }
            }
        }
        // Unmatched names use the non-app channel.
        return false;
    }

    /**
     * 配置无需认证字段
     *
     * @param context context
     * @param name 蓝牙设备名称
     * @return 是否需要鉴权 true 需要
     */
    public static boolean isAuthDevice(Context context, String name) {
        // 配置noAuth 的设备无需鉴权
        if (name == null) {
            // A null name is treated as needing authentication.
            return true;
        }
        if (mSupportTypes == null) {
            mSupportTypes = AssetsFileUtils.getAssetSupportType(context);
        }
        for (SupportVersion supportVersion : mSupportTypes) {
            String[] filterNames = supportVersion.getFilterNames();
            for (String filterName : filterNames) {
                if (name.toLowerCase().contains(filterName.toLowerCase())) {
                    // Authentication is skipped only when noAuth is exactly 1; a missing noAuth
                    // was stored as 0, so it returns true.
                    return supportVersion.getNoAuth() != 1;
                }
            }
        }
        // Unknown devices need authentication.
        return true;
    }

    /**
     * Get deviceItemType
     *
     * @param context context
     * @param name 蓝牙设备名称
     * @return deviceItemType，未匹配返回UNKNOWN_TYPE
     */
    public static int getDeviceItemType(Context context, String name) {
        if (name == null) {
            return UNKNOWN_TYPE;
        }
        if (mSupportTypes == null) {
            mSupportTypes = AssetsFileUtils.getAssetSupportType(context);
        }
        for (SupportVersion supportVersion : mSupportTypes) {
            String[] filterNames = supportVersion.getFilterNames();
            for (String filterName : filterNames) {
                if (name.toLowerCase().contains(filterName.toLowerCase())) {
                    // Returns the configured deviceItemType of the first matching entry as it is,
                    // even if that value equals UNKNOWN_TYPE.
                    return supportVersion.getDeviceItemType();
                }
            }
        }
        // No filter name matched.
        return UNKNOWN_TYPE;
    }
}
