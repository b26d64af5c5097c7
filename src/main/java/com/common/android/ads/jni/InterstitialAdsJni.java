package com.common.android.ads.jni;

import android.content.Context;

import com.common.android.ads.InterstitialAds;

/**
 * The game's entry to InterstitialAds: the instance it makes is the one InterstitialAds.getInstance() returns.
 */
public class InterstitialAdsJni extends InterstitialAds {

    protected InterstitialAdsJni(Context context) {
        super(context);
    }

    public static InterstitialAdsJni getInstance(Context context) {
        // The old instance is replaced without any call on it; only the shared field changes.
        if (instance == null || ((InterstitialAdsJni) instance).context != context) {
            instance = new InterstitialAdsJni(context);
        }
        return (InterstitialAdsJni) instance;
    }
}
