package com.common.android.ads.jni;

import android.content.Context;

import com.common.android.ads.BannerAds;

/**
 * The game's entry to BannerAds: the instance it makes is the one BannerAds.getInstance() returns.
 */
public class BannerAdsJni extends BannerAds {

    protected BannerAdsJni(Context context) {
        super(context);
    }

    public static BannerAdsJni getInstance(Context context) {
        // The cast throws unless the shared instance is null or a BannerAdsJni; a different
        // context replaces it.
        if (instance == null || ((BannerAdsJni) instance).context != context) {
            instance = new BannerAdsJni(context);
        }
        return (BannerAdsJni) instance;
    }
}
