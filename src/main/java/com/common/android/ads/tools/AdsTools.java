package com.common.android.ads.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public class AdsTools {

    /**
     * @return the application meta-data value as a string, or null when it is not set.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares none. Numbers and booleans come back
            // through toString: 5 gives "5".
            Object value = (ai.metaData != null) ? ai.metaData.get(name) : null;
            return (value != null) ? value.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A tablet is a large or extra large screen.
     */
    public static boolean isTablet(Context context) {
        // Masking keeps only the size bits; large and extra large pass.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
