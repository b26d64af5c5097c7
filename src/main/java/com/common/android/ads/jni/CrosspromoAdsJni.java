package com.common.android.ads.jni;

import android.content.Context;

import com.common.android.ads.CrosspromoAds;

/**
 * The game's entry to CrosspromoAds: the instance it makes is the one CrosspromoAds.getInstance() returns.
 */
public class CrosspromoAdsJni extends CrosspromoAds {

    protected CrosspromoAdsJni(Context context) {
        super(context);
    }

    public static CrosspromoAdsJni getInstance(Context context) {
        // Comparison is by identity, so any other Context object, even of the same activity,
        // replaces the instance.
        if (instance == null || ((CrosspromoAdsJni) instance).context != context) {
            instance = new CrosspromoAdsJni(context);
        }
        return (CrosspromoAdsJni) instance;
    }
}
