/*
 * Callbacks a cross-promotion ad reports: loaded, failed with its AdsErrorCode, clicked, expanded
 * and collapsed.
 */
package com.common.android.ads.listener;

import com.common.android.ads.AdsErrorCode;

public interface CrosspromoAdsListener {
    void onCrosspromoLoaded();

    void onCrosspromoFailed(AdsErrorCode errorCode);

    void onCrosspromoClicked();

    void onCrosspromoExpanded();

    void onCrosspromoCollapsed();
}
