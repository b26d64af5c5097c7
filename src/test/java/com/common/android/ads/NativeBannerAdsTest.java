/*
 * Checks the native banner singleton. show loads an ad into a list view inside the ads container,
 * and later calls move, hide and remove that view. Sizes are compared in pixels converted from dp,
 * for the phone layout and, under the large screen qualifier, the tablet one. Further tests cover
 * auto show, two shows from a thread other than the main one, and a missing ad unit.
 */
package com.common.android.ads;

import static com.common.android.ads.AppRunner.idle;
import static com.common.android.ads.AppRunner.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.android.ads.listener.NativeAdsListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NativeBannerAdsTest {

    private final List<String> events = new ArrayList<>();

    private NativeBannerAds nativeBanner() {
        launch();
        NativeBannerAds ads = NativeBannerAds.getInstance();
        ads.setAdsListener(AppRunner.recorder(NativeAdsListener.class, events));
        ads.show();
        idle();
        return ads;
    }

    private View adRow(NativeBannerAds ads) {
        // Builds the first row through the list's adapter, as the list itself would, so that the
        // row's layout params can be checked. The title text confirms that this row is the ad.
        View row = ads.nativeView.getAdapter().getView(0, null, ads.nativeView);
        assertEquals("Sponsored", ((TextView) row.findViewById(R.id.native_ad_title)).getText().toString());
        return row;
    }

    private int dp(NativeBannerAds ads, int dp) {
        // Converts dp to pixels with the display density and truncates; at density 2, 50 dp gives
        // 100.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ads.context.getResources().getDisplayMetrics());
    }

    @Test
    public void showLoadsTheNativeAdWithThePhoneLayoutThenLayoutHideAndRemove() {
        NativeBannerAds ads = nativeBanner();
        assertSame(ads.adViewContainer, ads.nativeView.getParent());
        assertEquals(dp(ads, 50), adRow(ads).getLayoutParams().height);
        ads.setLayout(NativeBannerAds.LAYOUT_TYPE.kLayoutTopCenter);
        idle();
        // Top centre is expected as TOP combined with CENTER_HORIZONTAL in the view's frame layout
        // params.
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) ads.nativeView.getLayoutParams()).gravity);
        ads.setVisible(false);
        idle();
        assertEquals(View.INVISIBLE, ads.nativeView.getVisibility());
        ads.remove();
        idle();
        // Removal detaches the view from the container, while ads.nativeView still refers to it.
        assertNull(ads.nativeView.getParent());
        assertEquals(List.of("onNativeLoaded", "onNativeExpanded", "onNativeCollapsed"), events);
    }

    @Test
    public void autoShowOnTheFirstLoadLoadsNoSecondAd() {
        launch();
        NativeBannerAds ads = NativeBannerAds.getInstance();
        ads.setAdsListener(AppRunner.recorder(NativeAdsListener.class, events));
        ads.setAutoShow(true);
        ads.show();
        idle();
        // With auto show set, the first load shows the ad and no second load follows, so the list
        // ends at onNativeExpanded.
        assertEquals(List.of("onNativeLoaded", "onNativeExpanded"), events);
    }

    @Test
    public void twoShowsFromTheGameThreadAttachTheBannerOnce() throws Throwable {
        launch();
        NativeBannerAds ads = NativeBannerAds.getInstance();
        // Both calls run off the main thread. After idle, the container must be the view's parent,
        // and adding the view a second time must not have happened.
        AppRunner.onAnotherThread(() -> {
            ads.show();
            ads.show();
        });
        idle();
        assertSame(ads.adViewContainer, ads.nativeView.getParent());
    }

    @Test
    @Config(qualifiers = "large")
    public void aLargeScreenGetsTheTabletLayoutAndAdUnit() {
        NativeBannerAds ads = nativeBanner();
        // The large qualifier changes both the ad unit and the sizes: 680 dp wide, with 90 dp rows
        // in place of the 50 dp phone row.
        assertEquals("tablet-native-unit", ads.adsUnitId);
        assertEquals(dp(ads, 680), ads.nativeView.getLayoutParams().width);
        assertEquals(dp(ads, 90), adRow(ads).getLayoutParams().height);
    }

    @Test
    public void withoutAnAdUnitNoAdLoads() {
        AppRunner.setMetaData(NativeBannerAds.PHONE_NATIVE_KEY, null);
        NativeBannerAds ads = nativeBanner();
        // Unlike the interstitial and rect tests, a missing ad unit reports no failure at all, and
        // the list still holds one row.
        assertEquals(1, ads.nativeView.getAdapter().getCount());
        assertEquals(List.of(), events);
    }
}
