/*
 * Checks the interstitial singleton against a launched app under Robolectric: a full load, show,
 * click and dismiss cycle, a show with nothing loaded, each MoPub error code reaching the
 * listener, and a missing ad unit. Listener calls are recorded as strings into events. idle runs
 * between steps so that work posted to the main looper completes before the asserts.
 */
package com.common.android.ads;

import static com.common.android.ads.AppRunner.idle;
import static com.common.android.ads.AppRunner.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.common.android.ads.listener.InterstitialAdsListener;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {

    private final List<String> events = new ArrayList<>();

    private InterstitialAds interstitial() {
        launch();
        InterstitialAds ads = InterstitialAds.getInstance();
        ads.setAdsListener(AppRunner.recorder(InterstitialAdsListener.class, events));
        return ads;
    }

    @Test
    public void preloadShowClickAndDismissWhichPreloadsTheNext() {
        InterstitialAds ads = interstitial();
        ads.preload();
        idle();
        assertTrue(ads.isPreloaded());
        assertTrue(ads.show());
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ad.dismiss();
        idle();
        // Dismissing the ad starts the next load, which is why a second onInterstitialLoaded
        // follows the collapse.
        assertTrue(ads.isPreloaded());
        assertEquals(List.of("onInterstitialLoaded", "onInterstitiaExpanded", "onInterstitialClicked",
                "onInterstitiaCollapsed", "onInterstitialLoaded"), events);
    }

    @Test
    public void showWithNothingReadyStartsAPreloadAndReturnsFalse() {
        InterstitialAds ads = interstitial();
        // show returns false at once, and the load it starts only reports after idle.
        assertFalse(ads.show());
        idle();
        assertEquals(List.of("onInterstitialLoaded"), events);
    }

    @Test
    public void eachMoPubErrorReachesTheListenerUnderTheSameName() {
        InterstitialAds ads = interstitial();
        List<String> expected = new ArrayList<>();
        for (MoPubErrorCode code : MoPubErrorCode.values()) {
            // The failure callback is called directly, with no ad request behind it. Each code is
            // expected under code.name() unchanged.
            ads.onInterstitialFailed(ads.adsView, code);
            expected.add("onInterstitialFailed " + code.name());
        }
        assertEquals(expected, events);
    }

    @Test
    public void loadWithoutAnAdUnitFails() {
        // Cleared before interstitial() launches the app, so the load ends in NO_FILL and leaves
        // nothing preloaded.
        AppRunner.setMetaData(InterstitialAds.PHONE_FULL_SCREEN_KEY, null);
        InterstitialAds ads = interstitial();
        ads.preload();
        idle();
        assertFalse(ads.isPreloaded());
        assertEquals(List.of("onInterstitialFailed NO_FILL"), events);
    }
}
