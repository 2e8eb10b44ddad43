/*
 * Reads an identifier from a private preferences file, and the first time creates a random UUID
 * and stores it there. The value is kept in a final field, so getDeviceUuid returns the same
 * string for the life of this object.
 */
package com.telnoren.foodsafety.Tools.Util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random identifier made once per install and kept in the preferences.
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    private final String uuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        // Only a missing key leads to a new UUID. The field holds the value right away, so this
        // object does not wait for apply's asynchronous write.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
        }
        uuid = id;
    }

    public String getDeviceUuid() {
        return uuid;
    }
}
