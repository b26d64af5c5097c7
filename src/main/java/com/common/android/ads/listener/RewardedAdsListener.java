/*
 * Rewarded ad callbacks; onRewarded hands over the reward name, the amount and whether the viewer
 * skipped.
 */
package com.common.android.ads.listener;

import com.common.android.ads.AdsErrorCode;

public interface RewardedAdsListener {
    void onRewardedLoaded();

    void onRewardedFailed(AdsErrorCode errorCode);

    void onRewardedExpanded();

    void onRewardedCollapsed();

    void onRewarded(String name, int amount, boolean isSkipped);
}
