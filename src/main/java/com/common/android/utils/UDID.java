/*
 * Returns a device id: the system ANDROID_ID when it is set, or else a random UUID made on first
 * need and kept in private preferences, so later calls return the same value.
 */
package com.common.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class UDID {

    private static final String PREFS_NAME = "udid";
    private static final String PREFS_KEY = "udid";

    /**
     * @return the device's ANDROID_ID, or else an id generated once and kept in preferences.
     */
    public static String getUDID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() == 0) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            id = prefs.getString(PREFS_KEY, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // apply writes in the background; the id is returned at once, and later calls read
                // it back from the preferences.
                prefs.edit().putString(PREFS_KEY, id).apply();
            }
        }
        return id;
    }
}
