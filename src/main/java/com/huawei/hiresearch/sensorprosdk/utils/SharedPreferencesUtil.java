package com.huawei.hiresearch.sensorprosdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * sharedPreferences 工具
 */
public class SharedPreferencesUtil {
    /**
     * Shared by all instances and only appended to. It holds each name once per construction since
     * class load, duplicates included, so files written in earlier process runs are never listed
     * here.
     */
    private static List<String> names = new ArrayList<>();

    private SharedPreferences sp;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param name    存储文件名称
     */
    public SharedPreferencesUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        names.add(name);
    }

    /**
     * 清除所有已创建存储文件中的键值对
     *
     * @param context 上下文
     */
    public static void clearAll(Context context) {
        for (String name : names) {
            // commit() writes synchronously on the calling thread, unlike apply() in putData.
            // Clearing a duplicate name a second time does no harm.
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    public SharedPreferences getSp() {
        return sp;
    }

    /**
     * sp存储int类型数值
     *
     * @param key   键
     * @param value 值
     */
    public void putData(String key, int value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(key, value);
        // apply() updates the in-memory map at once, so getData sees the value immediately, while
        // the disk write happens later in the background.
        edit.apply();
    }


    /**
     * sp存储long类型数值
     *
     * @param key   键
     * @param value 值
     */
    public void putData(String key, long value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong(key, value);
        edit.apply();
    }


    /**
     * sp存储boolean类型数值
     *
     * @param key   键
     * @param value 值
     */
    public void putData(String key, boolean value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * sp存储string类型数值
     *
     * @param key   键
     * @param value 值
     */
    public void putData(String key, String value) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * sp读取int类型数值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 存储数据
     */
    public int getData(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    /**
     * sp读取long类型数值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 存储数据
     */
    public long getData(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    /**
     * sp读取boolean类型数值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 存储数据
     */
    public boolean getData(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * sp读取string类型数值
     *
     * @param key          键
     * @param defaultValue 默认值
     * @return 存储数据
     */
    public String getData(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    /**
     * 清除所有键值对
     */
    public void clear() {
        // commit() is synchronous, so the file is already empty on disk when this returns.
        sp.edit().clear().commit();
    }
}
