/*
 * Drives the cross-promotion singleton through a launched MainActivity under Robolectric and
 * compares the listener calls, recorded as strings into events, with expected lists. Each test
 * launches the app and attaches the recorder. It then calls idle between steps so that answers
 * posted to the main looper, such as the Chartboost stub's cache results, run before the asserts.
 */
package com.common.android.ads;

import static com.common.android.ads.AppRunner.idle;
import static com.common.android.ads.AppRunner.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.calsano.salongame.MainActivity;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError.CBImpressionError;
import com.common.android.ads.listener.CrosspromoAdsListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrosspromoAdsTest {

    /**
     * JUnit 4 builds a new test instance for each test method, so every test starts with an empty
     * list. Each expected entry is a listener method name followed by its arguments.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Kept so a test can drive the activity lifecycle, as the pause and resume test does.
     */
    private ActivityController<MainActivity> app;

    private CrosspromoAds crosspromo() {
        app = launch();
        CrosspromoAds ads = CrosspromoAds.getInstance();
        ads.setAdsListener(AppRunner.recorder(CrosspromoAdsListener.class, events));
        return ads;
    }

    @Test
    public void preloadShowClickAndDismissWhichCachesTheNext() {
        CrosspromoAds ads = crosspromo();
        ads.preload();
        idle();
        assertTrue(ads.show());
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        ad.dismiss();
        idle();
        // The second onCrosspromoLoaded comes after the collapse. The Chartboost stub drops a
        // location from its cache when it is shown, so being preloaded again means a new cache was
        // started on dismissal.
        assertTrue(ads.isPreloaded());
        assertEquals(List.of("onCrosspromoLoaded", "onCrosspromoExpanded", "onCrosspromoClicked",
                "onCrosspromoCollapsed", "onCrosspromoLoaded"), events);
    }

    @Test
    public void aResumeWithoutTheDismissOfAShownAdDismissesItByHand() {
        CrosspromoAds ads = crosspromo();
        ads.preload();
        idle();
        ads.show();
        idle();
        // The dialog is never dismissed here, yet the expected list still holds a collapse and a
        // new load after the resume.
        app.pause().resume();
        idle();
        assertEquals(List.of("onCrosspromoLoaded", "onCrosspromoExpanded", "onCrosspromoCollapsed",
                "onCrosspromoLoaded"), events);
    }

    @Test
    public void aRecreatedActivityGetsAdsBoundToIt() {
        app = launch();
        app.recreate();
        MainActivity activity = app.get();
        // Every ad singleton must point at the activity built by the recreation, not the one it
        // replaced.
        assertSame(activity, CrosspromoAds.getInstance().context);
        assertSame(activity, BannerAds.getInstance().context);
        assertSame(activity, InterstitialAds.getInstance().context);
        assertSame(activity, NativeBannerAds.getInstance().context);
        assertSame(activity, RectAds.getInstance().context);
    }

    @Test
    public void chartboostFailuresAreMapped() {
        crosspromo();
        // values() yields the stub's errors in declaration order. So the expected list reads
        // NO_AD_FOUND as NO_FILL, INTERNET_UNAVAILABLE as NETWORK_TIMEOUT, INVALID_RESPONSE as
        // SERVER_ERROR and INTERNAL as UNSPECIFIED.
        for (CBImpressionError error : CBImpressionError.values()) {
            Chartboost.getDelegate().didFailToLoadInterstitial("Leaderboard", error);
        }
        assertEquals(List.of("onCrosspromoFailed NO_FILL", "onCrosspromoFailed NETWORK_TIMEOUT",
                "onCrosspromoFailed SERVER_ERROR", "onCrosspromoFailed UNSPECIFIED"), events);
    }

    @Test
    public void loadWithoutAnAppIdFails() {
        // Cleared before crosspromo() launches the app. The stub fails a cache with NO_AD_FOUND
        // when started without an app id, and the expected NO_FILL matches the mapping checked
        // above.
        AppRunner.setMetaData(CrosspromoAds.APP_ID_KEY, null);
        crosspromo().preload();
        idle();
        assertEquals(List.of("onCrosspromoFailed NO_FILL"), events);
    }
}
