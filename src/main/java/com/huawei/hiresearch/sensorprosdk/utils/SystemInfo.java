/*
 * Works out once, when the class loads, whether the device runs EMUI or Harmony and whether it is
 * foldable, keeps each answer in a static constant, and logs a summary. The constants are built in
 * declaration order, and each builder reads earlier ones through their getters. The order is
 * BuildEx lookup, EMUI flag, API level, EMUI version, Harmony flag (which needs the API level),
 * then Harmony version (which needs the Harmony flag). Brand, nova theme and HiAI checks instead
 * read Build fields or system properties on every call.
 */
package com.huawei.hiresearch.sensorprosdk.utils;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 系统相关信息
 */
public class SystemInfo {
    public static final String HUAWEI_TAG = "HUAWEI";
    public static final String HONOR_TAG = "HONOR";

    private static final String TAG = "HAF_SystemInfo";
    private static final String EMOTION_UI = "EmotionUI";

    /**
     * Must stay first among these constants, because static initializers run in textual order; a
     * constant placed above it would see null and treat the device as having no BuildEx.
     */
    private static final Class EMUI_BUILD_EX = getEmuiBuildEx();
    private static final boolean IS_EMUI_SYSTEM = isEmuiSystemImpl();
    private static final int EMUI_VERSION_CODE_EX = getEmuiVersionCodeExImpl();
    private static final String EMUI_VERSION = getEmuiVersionImpl();

    /**
     * Must come after EMUI_VERSION_CODE_EX, which isHarmonySystemImpl reads; placed earlier, it
     * would read 0 and always be false.
     */
    private static final boolean IS_HARMONY_SYSTEM = isHarmonySystemImpl();
    private static final String HARMONY_VERSION = getHarmonyVersionImpl();
    private static final boolean IS_FOLDABLE;

    static {
        // The static block runs after every field initializer above, so the logged summary sees
        // their final values.
        initSystemInfo();
        String foldDisp = SystemProperties.get("ro.config.hw_fold_disp", "");
        String sysFoldDisp = SystemProperties.get("persist.sys.fold.disp.size", "");
        // The device counts as foldable when either display property holds any non-empty value;
        // both default to "" when absent.
        IS_FOLDABLE = !foldDisp.isEmpty() || !sysFoldDisp.isEmpty();
    }

    protected SystemInfo() {
    }

    private static void initSystemInfo() {
        StringBuilder builder = new StringBuilder(128);
        builder.append("initSystemInfo:");
        fillSystemInfo(builder);
        LogUtils.info(TAG, builder.toString());
    }

    /**
     * 填充系统信息至对象
     *
     * @param builder 信息
     */
    public static void fillSystemInfo(StringBuilder builder) {
        builder.append("isEmui=").append(isEmuiSystem());
        if (isEmuiSystem()) {
            builder.append(", sysVerCode=").append(getEmuiVersionCodeEx());
            builder.append(", sysVer=").append(getEmuiVersion());
        }
        // The EMUI and Harmony sections are independent, so a device that is both gets two sysVer
        // entries.
        if (isHarmonySystem()) {
            builder.append(", sysVerName=").append("harmony");
            builder.append(", sysVer=").append(getHarmonyVersion());
        }
        builder.append(", manufacturer=").append(Build.MANUFACTURER);
        builder.append(", brand=").append(Build.BRAND);
        builder.append(", locale=").append(Locale.getDefault().toString());
        builder.append(", sdkVer=").append(Build.VERSION.SDK_INT);
    }

    /**
     * 判断系统版本是华为的定制版本(存在BuildEx类)
     *
     * @return 是否为华为手机
     */
    private static boolean isEmuiBuildEx() {
        return EMUI_BUILD_EX != null;
    }

    /**
     * 判断手机是否是华为系统
     *
     * @return 是否为华为系统
     */
    public static boolean isEmuiSystem() {
        return IS_EMUI_SYSTEM;
    }

    /**
     * 获取EMUI系统版本号
     *
     * @return 系统版本号，华为手机
     */
    public static int getEmuiVersionCodeEx() {
        return EMUI_VERSION_CODE_EX;
    }

    /**
     * 获取EMUI系统版本
     *
     * @return 系统版本，华为手机
     */
    public static String getEmuiVersion() {
        return EMUI_VERSION;
    }

    /**
     * 判断是否是鸿蒙系统
     *
     * @return 是否为鸿蒙系统
     */
    public static boolean isHarmonySystem() {
        return IS_HARMONY_SYSTEM;
    }

    /**
     * 获取HARMONY系统版本
     *
     * @return 系统版本名称
     */
    public static String getHarmonyVersion() {
        return HARMONY_VERSION;
    }

    /**
     * 判断是不是荣耀系统（读取值为brand）
     *
     * @return 是否为荣耀
     */
    public static boolean isHonor() {
        // Brand is compared ignoring case, while isNewHonor compares the manufacturer exactly.
        return HONOR_TAG.equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 判断是不是新荣耀系统（读取值为manufacturer）
     *
     * @return 是否为新荣耀
     */
    public static boolean isNewHonor() {
        return HONOR_TAG.equals(Build.MANUFACTURER);
    }

    /**
     * 判断系统是否支持nova主题
     *
     * @return 是否支持nova主题
     */
    public static boolean isNova() {
        return SystemProperties.getBoolean("ro.config.hw_novaThemeSupport", false);
    }

    /**
     * 判断手机是不是华为手机
     *
     * @return 是否为华为手机
     */
    public static boolean isHuawei() {
        return HUAWEI_TAG.equalsIgnoreCase(Build.BRAND);
    }

    /**
     * 判断是否是可折叠屏手机
     *
     * @return 是否为可折叠屏手机
     */
    public static boolean isFoldable() {
        return IS_FOLDABLE;
    }

    /**
     * 获取系统HIAI版本号
     *
     * @return HIAI版本号
     */
    public static String getHiAiVersion() {
        return SystemProperties.get("ro.vendor.hiaiversion");
    }

    private static boolean isEmuiSystemImpl() {
        // A manufacturer of exactly HONOR is rejected before BuildEx or the EMUI property are
        // looked at.
        if (isNewHonor()) {
            return false;
        }
        if (!isEmuiBuildEx()) {
            return false;
        }
        String emuiVer = SystemProperties.get("ro.build.version.emui");
        // A non-empty property that lacks "EmotionUI" still yields false.
        return !TextUtils.isEmpty(emuiVer) && emuiVer.contains(EMOTION_UI);
    }

    private static String getEmuiVersionImpl() {
        if (!isEmuiBuildEx()) {
            return "";
        }
        String emuiVersionInfo = SystemProperties.get("ro.build.version.emui");
        if (TextUtils.isEmpty(emuiVersionInfo)) {
            return "";
        }
        String emuiVersion = "";
        try {
            // Matches text such as "EmotionUI_10.1.0" or "EmotionUI 9.1" and captures "10.1.0" or
            // "9.1"; with no match the result stays "".
            Pattern pattern = Pattern.compile("EmotionUI[ _]([0-9][0-9.]*)");
            Matcher matcher = pattern.matcher(emuiVersionInfo);
            if (matcher.find()) {
                emuiVersion = matcher.group(1);
            }
        } catch (PatternSyntaxException regex_ex) {
            LogUtils.error(TAG, "getEmuiVersionImpl ex=" + regex_ex);
        }
        return emuiVersion;
    }

    private static String getHarmonyVersionImpl() {
        if (!isHarmonySystem()) {
            return "";
        }

        return SystemProperties.get("hw_sc.build.platform.version");
    }

    private static int getEmuiVersionCodeExImpl() {
        if (isNewHonor()) {
            return 0;
        }

        if (!isEmuiBuildEx()) {
            return 0;
        }

        // The property is read as a string and converted, with 0 passed as the fallback.
        return CommonUtils.getInteger(SystemProperties.get("ro.build.hw_emui_api_level"), 0);
    }

    private static Class getEmuiBuildEx() {
        Class buildEx = null;
        try {
            // A missing class is logged and yields null, which makes every check gated on BuildEx
            // report a non-EMUI device.
            buildEx = ReflectionUtils.findClass("com.huawei.android.os.BuildEx");
        } catch (ClassNotFoundException ex) {
            LogUtils.error(TAG, "getEmuiBuildEx ex=" + ex);
        }
        return buildEx;
    }

    private static boolean isHarmonySystemImpl() {
        if (isNewHonor()) {
            LogUtils.warn(TAG, "isHarmonySystemImpl in new honor phone");
            return false;
        }

        // An API level of 24 returns false here, while 25 goes on to the brand lookup.
        if (getEmuiVersionCodeEx() < 25) {
            LogUtils.warn(TAG, "isHarmonySystemImpl version code is not more than 25");
            return false;
        }

        String brand = "";
        try {
            Class buildEx = ReflectionUtils.findClass("com.huawei.system.BuildEx");
            // Any failure in finding the class or calling getOsBrand, or a non-String result,
            // leaves brand empty, so the check returns false.
            Object result = ReflectionUtils.invokeStaticMethod(buildEx, "getOsBrand");
            if (result instanceof String) {
                brand = (String) result;
            }
        } catch (ClassNotFoundException classNotFoundEx) {
            LogUtils.error(TAG, "isHarmonySystemImpl ex=" + classNotFoundEx);
        } catch (Exception ex) {
            LogUtils.error(TAG, "isHarmonySystemImpl ex=" + ex);
        }

        // Only the exact lowercase "harmony" counts.
        return "harmony".equals(brand);
    }
}
