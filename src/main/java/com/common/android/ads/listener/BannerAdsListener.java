/*
 * Banner callbacks: loaded, failed with an AdsErrorCode, clicked, and expanded or collapsed as it
 * is shown or removed.
 */
package com.common.android.ads.listener;

import com.common.android.ads.AdsErrorCode;

public interface BannerAdsListener {
    void onBannerLoaded();

    void onBannerFailed(AdsErrorCode errorCode);

    void onBannerClicked();

    void onBannerExpanded();

    void onBannerCollapsed();
}
