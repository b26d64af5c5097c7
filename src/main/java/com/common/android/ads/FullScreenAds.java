package com.common.android.ads;

import android.content.Context;

/**
 * Base of the full screen ads (interstitial, cross-promotion, rewarded video).
 */
public abstract class FullScreenAds {

    /**
     * The context given at construction; subclasses reach the platform through it.
     */
    protected Context context;

    // true while the ad is on screen.
    protected boolean isAdsShowing = false;

    protected FullScreenAds(Context context) {
        this.context = context;
    }

    public abstract void preload();

    public abstract boolean isPreloaded();

    public abstract boolean show();

    public abstract void setAutoShow(boolean isAuto);

    public abstract boolean isAutoShow();

    public abstract void onDestroy();
}
