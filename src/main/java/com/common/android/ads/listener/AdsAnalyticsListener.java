package com.common.android.ads.listener;

import java.util.HashMap;

/**
 * Receives the ads analytics events as Category, Action and Label entries.
 */
public interface AdsAnalyticsListener {
    /**
     * The banner sends the actions request, load and impression through this.
     */
    void onAdsAnalytics(HashMap<String, Object> data);
}
