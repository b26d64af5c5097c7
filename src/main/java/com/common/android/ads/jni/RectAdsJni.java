package com.common.android.ads.jni;

import android.content.Context;

import com.common.android.ads.RectAds;

/**
 * The game's entry to RectAds: the instance it makes is the one RectAds.getInstance() returns.
 */
public class RectAdsJni extends RectAds {

    protected RectAdsJni(Context context) {
        super(context);
    }

    public static RectAdsJni getInstance(Context context) {
        // RectAds keeps its singleton in bannerInstance, not instance; AppRunner clears that same
        // field.
        if (bannerInstance == null || ((RectAdsJni) bannerInstance).context != context) {
            bannerInstance = new RectAdsJni(context);
        }
        return (RectAdsJni) bannerInstance;
    }
}
