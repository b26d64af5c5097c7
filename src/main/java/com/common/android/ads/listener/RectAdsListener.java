/*
 * Rectangle ad callbacks: loaded, failed with an AdsErrorCode, clicked, expanded and collapsed.
 */
package com.common.android.ads.listener;

import com.common.android.ads.AdsErrorCode;

public interface RectAdsListener {
    void onRectLoaded();

    void onRectFailed(AdsErrorCode errorCode);

    void onRectClicked();

    void onRectExpanded();

    void onRectCollapsed();
}
