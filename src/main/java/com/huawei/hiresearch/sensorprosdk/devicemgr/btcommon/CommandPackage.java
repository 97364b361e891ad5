/*
 * A lazy singleton keeping per-device values in shared preferences as hex strings: the writer
 * stores any bytes under the device identify in the named store, and the reader takes only from
 * NEXT_KEY_STORE, turns the hex back into a UTF-8 string and passes it to KeyStoreUtils.decrypt. A
 * value read back must therefore have been stored as the UTF-8 bytes of text that decrypt accepts.
 */
package com.huawei.hiresearch.sensorprosdk.devicemgr.btcommon;

import android.content.Context;

import com.huawei.hiresearch.sensorprosdk.utils.HEXUtils;
import com.huawei.hiresearch.sensorprosdk.utils.KeyStoreUtils;

import java.nio.charset.StandardCharsets;

/** Per-device link keys, kept encrypted in the SDK's shared preferences. */
public class CommandPackage {
    private static final String NEXT_KEY_STORE = "btsdk_sharedpreferences_name6";

    private static CommandPackage sInstance;

    /**
     * synchronized so concurrent first calls create only one instance; the context is not kept.
     */
    public static synchronized CommandPackage getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommandPackage();
        }
        return sInstance;
    }

    public void putInfoToSharedpreferences(String identify, byte[] value, String storeName, Context context) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after sees the new value.
        context.getSharedPreferences(storeName, Context.MODE_PRIVATE).edit()
            .putString(identify, HEXUtils.byteToHex(value)).apply();
    }

    /** The key stored for the next authentication, decrypted; "" when there is none. */
    public String getTwoSecretkeyFromSharedpreferences(String identify, Context context) {
        String hex = context.getSharedPreferences(NEXT_KEY_STORE, Context.MODE_PRIVATE).getString(identify, "");
        if (hex == null || hex.isEmpty()) {
            return "";
        }
        byte[] plain = KeyStoreUtils.decrypt(new String(HEXUtils.hexToBytes(hex), StandardCharsets.UTF_8));
        // A failed decrypt returns "" just like a missing entry, so callers cannot tell the two
        // apart.
        return plain == null ? "" : new String(plain, StandardCharsets.UTF_8);
    }
}
