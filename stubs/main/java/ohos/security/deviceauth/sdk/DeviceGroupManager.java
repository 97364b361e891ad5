// Stand-in for the HiChain platform service (ohos.security.deviceauth): trust groups kept in memory.
package ohos.security.deviceauth.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceGroupManager {
    private static final DeviceGroupManager INSTANCE = new DeviceGroupManager();

    private final Map<String, DeviceAuthCallback> callbacks = new LinkedHashMap<>();

    private final Map<String, Set<String>> groups = new LinkedHashMap<>();

    public static DeviceGroupManager getInstance() {
        return INSTANCE;
    }

    public void initService(Context context) {
    }

    public synchronized void registerCallback(String appId, DeviceAuthCallback callback) {
        callbacks.put(appId, callback);
    }

    public boolean createGroup(long requestId, String appId, String params) {
        String groupId = "group" + requestId;
        try {
            JSONObject p = new JSONObject(params);
            synchronized (this) {
                groups.put(groupId, new HashSet<String>());
                groups.get(groupId).add(p.optString("deviceId"));
            }
            // onFinish runs on the caller's thread before createGroup returns, whereas the
            // platform service reports through the callback asynchronously.
            finish(appId, requestId, 0, new JSONObject().put("groupId", groupId).toString());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean deleteGroup(long requestId, String appId, String params) {
        synchronized (this) {
            groups.remove(field(params, "groupId"));
        }
        finish(appId, requestId, 1, params);
        return true;
    }

    public boolean addMemberToGroup(long requestId, String appId, String params) {
        synchronized (this) {
            Set<String> members = groups.get(field(params, "groupId"));
            if (members == null) {
                return false;
            }
            members.add(field(params, "deviceId"));
        }
        finish(appId, requestId, 2, params);
        return true;
    }

    public boolean deleteMemberFromGroup(long requestId, String appId, String params) {
        synchronized (this) {
            Set<String> members = groups.get(field(params, "groupId"));
            if (members == null) {
                return false;
            }
            members.remove(field(params, "deleteId"));
        }
        finish(appId, requestId, 3, params);
        return true;
    }

    /** Each group as {"groupId": ...}. */
    public synchronized List<String> getGroupInfo(String appId, String query) {
        // The appId and query are ignored and every group is listed, whereas the platform service
        // filters groups by the query.
        List<String> result = new ArrayList<>();
        for (String groupId : groups.keySet()) {
            result.add("{\"groupId\":\"" + groupId + "\"}");
        }
        return result;
    }

    public synchronized boolean isDeviceInGroup(String appId, String groupId, String deviceId) {
        Set<String> members = groups.get(groupId);
        return members != null && members.contains(deviceId);
    }

    /** Authentication data from the peer; there is no peer protocol here, so it ends in an error. */
    public void processData(long requestId, byte[] data) {
        for (DeviceAuthCallback callback : callbacks.values()) {
            callback.onError(requestId, 4, -1, "no authentication peer");
        }
    }

    private static String field(String params, String key) {
        try {
            return new JSONObject(params).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    private void finish(String appId, long requestId, int operation, String data) {
        DeviceAuthCallback callback = callbacks.get(appId);
        if (callback != null) {
            callback.onFinish(requestId, operation, data);
        }
    }
}
