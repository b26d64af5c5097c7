/*
 * Checks the medium rectangle singleton. Preload attaches the ad view centred in the ads container
 * at 300 by 250 dp, and the view is then hidden and removed. Further tests cover a destroy from a
 * thread other than the main one, each MoPub error code reaching the listener, and a missing ad
 * unit.
 */
package com.common.android.ads;

import static com.common.android.ads.AppRunner.idle;
import static com.common.android.ads.AppRunner.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.common.android.ads.listener.RectAdsListener;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RectAdsTest {

    private final List<String> events = new ArrayList<>();

    private RectAds rect() {
        launch();
        RectAds ads = RectAds.getInstance();
        ads.setAdsListener(AppRunner.recorder(RectAdsListener.class, events));
        return ads;
    }

    @Test
    public void preloadShowsItCentredAt300By250ThenHideAndRemove() {
        RectAds ads = rect();
        ads.preload();
        idle();
        assertSame(ads.adViewContainer, ads.adsView.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ads.adsView.getLayoutParams();
        float density = ads.context.getResources().getDisplayMetrics().density;
        // The expected sizes truncate dp times density; at density 1.5 that gives 450 by 375
        // pixels.
        assertEquals((int) (300 * density), params.width);
        assertEquals((int) (250 * density), params.height);
        assertEquals(Gravity.CENTER, params.gravity);
        ads.setVisible(false);
        idle();
        assertEquals(View.INVISIBLE, ads.adsView.getVisibility());
        ads.remove();
        idle();
        assertNull(ads.adsView.getParent());
        // Here onRectExpanded is expected before onRectLoaded.
        assertEquals(List.of("onRectExpanded", "onRectLoaded", "onRectCollapsed"), events);
    }

    @Test
    public void destroyFromTheGameThreadDetachesTheAd() throws Throwable {
        RectAds ads = rect();
        ads.preload();
        idle();
        // onDestroy runs off the main thread. The idle that follows lets main-looper work finish
        // before the parent is checked.
        AppRunner.onAnotherThread(ads::onDestroy);
        idle();
        assertNull(ads.adsView.getParent());
    }

    @Test
    public void eachMoPubErrorReachesTheListenerUnderTheSameName() {
        RectAds ads = rect();
        List<String> expected = new ArrayList<>();
        for (MoPubErrorCode code : MoPubErrorCode.values()) {
            // Called directly with no load, as in the interstitial test; each code's name is
            // expected unchanged.
            ads.onBannerFailed(ads.adsView, code);
            expected.add("onRectFailed " + code.name());
        }
        assertEquals(expected, events);
    }

    @Test
    public void loadWithoutAnAdUnitFails() {
        // Cleared before rect() launches the app, so the load fails with NO_FILL.
        AppRunner.setMetaData(RectAds.PHONE_RECT_KEY, null);
        rect().preload();
        idle();
        assertEquals(List.of("onRectFailed NO_FILL"), events);
    }
}
