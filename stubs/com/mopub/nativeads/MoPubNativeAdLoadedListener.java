/*
 * Stand-in for MoPub's native ad listener (the MoPub SDK is not part of this project).
 */
package com.mopub.nativeads;

public interface MoPubNativeAdLoadedListener {
    void onAdLoaded(int position);

    void onAdRemoved(int position);
}
