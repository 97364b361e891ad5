/*
 * Loads the device-support tables shipped as JSON files in the app's assets and turns them into
 * Java lists. getAssetsString reads one asset into a single string; btNameFilter and
 * getAssetSupportType each list the assets root, keep the files whose names start with the prefix
 * below and end in ".json", and parse each one as a JSON array of objects. A read or parse failure
 * is logged or ignored for that file only, and the remaining files are still processed. Nothing is
 * cached here, so every call lists and rereads the assets.
 */
package com.huawei.hiresearch.sensorprosdk.common.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.huawei.hiresearch.sensorprosdk.datatype.device.SupportVersion;
import com.huawei.hiresearch.sensorprosdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取assets 目录下设备支持列表文件的工具类
 */
public class AssetsFileUtils {
    private static final String TAG = "AssetsFileUtils";
    /**
     * Case-sensitive file-name prefix: "BTDeviceType.json" and "BTDeviceTypeExtra.json" are picked
     * up, "btdevicetype.json" is not.
     */
    private static final String DEVICE_SUPPORT_TYPE_JSON_FILE_NAME = "BTDeviceType";

    /**
     * Only static helpers, so instances are not allowed.
     */
    private AssetsFileUtils() {
    }

    /**
     * 读取assets 指定fileName 文件的String
     *
     * @param context context
     * @param fileName 文件名
     * @return 返回读取到的json串
     */
    public static String getAssetsString(Context context, String fileName) {
        // 直接读取本地assets 目录下的json 文件
        StringBuilder stringBuilder = new StringBuilder(0);
        // Declared outside the try so the finally block can close it; it stays null when open()
        // throws, which is why close is guarded.
        BufferedReader br = null;
        try {
            AssetManager assetManager = context.getAssets();
            // The charset is given explicitly, so decoding does not depend on the platform
            // default.
            br = new BufferedReader(new InputStreamReader(assetManager.open(fileName), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators and nothing is added back, so lines are joined
                // with no separator; JSON still parses because raw newlines can only sit between
                // tokens.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On failure the method returns whatever was read so far, possibly an empty string;
            // callers then fail to parse it and log a JSONException.
            LogUtils.warn(TAG, "读取文件失败，error:" + e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LogUtils.warn(TAG, "关闭流失败，error:" + e.getMessage());
                }
            }
        }
        // 获得json字符串
        return stringBuilder.toString();
    }

    /**
     * 按照设备类型btType 过滤出的filterNames
     *
     * @param context context
     * @param btType  btType
     * @return filterNames
     */
    public static List<String> btNameFilter(Context context, int btType) {
        // results Contained all FilterNames by btType
        List<String> results = new ArrayList<String>(0);
        // supportNameFilters Handled by related BTDeviceType*.json
        List<String> supportNameFilters = new ArrayList<>();
        // list("") returns only entries in the assets root, so support files in subfolders are
        // never read.
        AssetManager assetManager = context.getAssets();
        try {
            // loop assets file name List handled related with '.json',
            // add to supportNameFilters List<String>
            for (String fileName : assetManager.list("")) {
                if (fileName.startsWith(DEVICE_SUPPORT_TYPE_JSON_FILE_NAME) && fileName.endsWith(".json")) {
                    supportNameFilters.add(fileName);
                }
            }
        } catch (IOException e) {
            // catch SDK device support list json file error
        }
        // Results from all matching files are concatenated in listing order, and duplicate names
        // are kept.
        for (String fileName : supportNameFilters) {
            String fileStr = getAssetsString(context, fileName);
            try {
                JSONArray jsonArray = new JSONArray(fileStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // An entry matches only when its btType equals the argument exactly.
                    int type = (int) jsonObject.get("btType");
                    if (btType == type) {
                        JSONArray filterNames = jsonObject.getJSONArray("filterNames");
                        for (int j = 0; j < filterNames.length(); j++) {
                            // Every filter name of every matching entry is appended; for example,
                            // entries with btType 2 holding ["A"] and ["B","C"] yield [A, B, C].
                            results.add(filterNames.getString(j));
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse error ends the loop for this file only; names already added from its
                // earlier entries stay in the result.
                LogUtils.warn(TAG, "解析失败，error:" + e.getMessage());
            }
        }
        // Empty, never null, when no file is found or nothing matches.
        return results;
    }

    /**
     * 读取Assets 目录下以 BTDeviceType 开头的 json 文件
     *
     * @param context context
     * @return 支持的设备列表
     */
    public static List<SupportVersion> getAssetSupportType(Context context) {
        // Gets one SupportVersion per array entry, across all support files.
        List<SupportVersion> results = new ArrayList<SupportVersion>(0);
        // supportNameFilters Handled by related BTDeviceType*.json
        List<String> supportNameFilters = new ArrayList<>();
        AssetManager assetManager = context.getAssets();
        try {
            // loop assets file name List handled related with '.json',
            // add to supportNameFilters List<String>
            for (String fileName : assetManager.list("")) {
                if (fileName.startsWith(DEVICE_SUPPORT_TYPE_JSON_FILE_NAME) && fileName.endsWith(".json")) {
                    supportNameFilters.add(fileName);
                }
            }
        } catch (IOException ignore) {
            // catch SDK device support list json file error
        }
        for (String fileName : supportNameFilters) {
            String fileStr = getAssetsString(context, fileName);
            try {
                JSONArray jsonArray = new JSONArray(fileStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    SupportVersion eachDevice = new SupportVersion();
                    // deviceItemType is required; a missing key throws JSONException, which drops
                    // this entry and every later entry of the same file.
                    Integer deviceItemType = (Integer) jsonObject.get("deviceItemType");
                    eachDevice.setDeviceItemType(deviceItemType);
                    JSONArray filterNamesArr = jsonObject.getJSONArray("filterNames");
                    String[] filterNames = new String[filterNamesArr.length()];
                    for (int j = 0; j < filterNamesArr.length(); j++) {
                        filterNames[j] = filterNamesArr.getString(j);
                    }
                    // The optional flags isApp and noAuth default to 0, which CheckUtils reads as
                    // "not app channel" and "auth needed".
                    if (jsonObject.has("isApp")) {
                        eachDevice.setIsApp(jsonObject.getInt("isApp"));
                    } else {
                        eachDevice.setIsApp(0);
                    }
                    if (jsonObject.has("noAuth")) {
                        eachDevice.setNoAuth(jsonObject.getInt("noAuth"));
                    } else {
                        eachDevice.setNoAuth(0);
                    }
                    // Without goWatchChannels the setter is not called, so the field keeps
                    // whatever SupportVersion initialises it to.
                    if (jsonObject.has("goWatchChannels")) {
                        JSONArray goWatchChannelsArr = jsonObject.getJSONArray("goWatchChannels");
                        String[] goWatchChannels = new String[goWatchChannelsArr.length()];
                        for (int j = 0; j < goWatchChannelsArr.length(); j++) {
                            goWatchChannels[j] = goWatchChannelsArr.getString(j);
                        }
                        eachDevice.setGoWatchChannels(goWatchChannels);
                    }
                    eachDevice.setFilterNames(filterNames);
                    // btType is read last, so an entry missing it is built but never added to the
                    // results.
                    eachDevice.setBTType((Integer) jsonObject.get("btType"));
                    results.add(eachDevice);
                }
            } catch (JSONException e) {
                LogUtils.warn(TAG, "解析失败，error:" + e.getMessage());
            }
        }
        // Empty, never null, when there are no files or every file failed to parse.
        return results;
    }
}
