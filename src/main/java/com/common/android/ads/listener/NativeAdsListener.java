/*
 * Native ad callbacks: loaded, expanded and collapsed, with no failure report.
 */
package com.common.android.ads.listener;

public interface NativeAdsListener {
    void onNativeLoaded();

    void onNativeExpanded();

    void onNativeCollapsed();
}
