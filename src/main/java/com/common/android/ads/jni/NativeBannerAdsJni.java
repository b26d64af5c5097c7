package com.common.android.ads.jni;

import android.content.Context;

import com.common.android.ads.NativeBannerAds;

/**
 * The game's entry to NativeBannerAds: the instance it makes is the one NativeBannerAds.getInstance() returns.
 */
public class NativeBannerAdsJni extends NativeBannerAds {

    protected NativeBannerAdsJni(Context context) {
        super(context);
    }

    public static NativeBannerAdsJni getInstance(Context context) {
        // A different context replaces the shared instance, so it does not keep the earlier
        // context.
        if (instance == null || ((NativeBannerAdsJni) instance).context != context) {
            instance = new NativeBannerAdsJni(context);
        }
        return (NativeBannerAdsJni) instance;
    }
}
