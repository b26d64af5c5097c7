/*
 * Robolectric tests of BannerAds as the launched app sets it up, with a recording listener that
 * captures callbacks as strings. They cover the load, show, hide, click and remove path, auto
 * show, calls from a non-UI thread, margin layout, error code mapping and a missing ad unit.
 */
package com.common.android.ads;

import static com.common.android.ads.AppRunner.idle;
import static com.common.android.ads.AppRunner.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.common.android.ads.listener.BannerAdsListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {

    private final List<String> events = new ArrayList<>();

    /**
     * launch clears the singletons first, so each test gets a new banner.
     */
    private BannerAds banner() {
        launch();
        BannerAds banner = BannerAds.getInstance();
        banner.setAdsListener(AppRunner.recorder(BannerAdsListener.class, events));
        return banner;
    }

    @Test
    public void preloadShowAtTheSetLayoutHideClickAndRemove() {
        BannerAds banner = banner();
        banner.setAdsAnalyticsListener(data -> events.add("analytics " + data.get("Action")));
        banner.preload();
        idle();
        // Preloading loads the view but does not attach it.
        assertNull(banner.banner.getParent());
        banner.show();
        idle();
        assertSame(banner.adViewContainer, banner.banner.getParent());
        assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.banner.getLayoutParams()).gravity);
        banner.setVisible(false);
        idle();
        assertEquals(View.INVISIBLE, banner.banner.getVisibility());
        // Clicking the ad view's first child produces onBannerClicked.
        banner.banner.getChildAt(0).performClick();
        banner.remove();
        idle();
        assertNull(banner.banner.getParent());
        // The order matters: request analytics precede onBannerLoaded and load analytics follow
        // it, a show gives onBannerExpanded and then the impression, and remove gives
        // onBannerCollapsed.
        assertEquals(List.of("analytics request", "onBannerLoaded", "analytics load", "onBannerExpanded",
                "analytics impression", "onBannerClicked", "onBannerCollapsed"), events);
    }

    @Test
    public void autoShowShowsTheBannerOnLoad() {
        BannerAds banner = banner();
        banner.setAutoShow(true);
        banner.preload();
        idle();
        assertSame(banner.adViewContainer, banner.banner.getParent());
        // With auto show, expanded is reported before loaded, the reverse of a manual show.
        assertEquals(List.of("onBannerExpanded", "onBannerLoaded"), events);
    }

    @Test
    public void twoShowsFromTheGameThreadAttachTheBannerOnce() throws Throwable {
        BannerAds banner = banner();
        // Both calls post from another thread; Android throws when a view with a parent is added
        // again, so the second attach must be skipped.
        AppRunner.onAnotherThread(() -> {
            banner.show();
            banner.show();
        });
        idle();
        assertSame(banner.adViewContainer, banner.banner.getParent());
    }

    @Test
    public void destroyFromTheGameThreadDetachesTheBannerBeforeDestroyingIt() throws Throwable {
        BannerAds banner = banner();
        banner.preload();
        banner.show();
        idle();
        MoPubView view = banner.banner;
        AppRunner.onAnotherThread(banner::onDestroy);
        idle();
        // After the posted work runs, the view is out of its container and emptied.
        assertNull(view.getParent());
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void setLayoutByMarginsPlacesTheBannerFromTheTopLeft() {
        BannerAds banner = banner();
        banner.setLayout(10, 20);
        banner.show();
        // idleFor also runs tasks posted with a delay of up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // setLayout(10, 20) is read as left and top margins: left 10, top 20.
        assertEquals(10, banner.banner.getLeft());
        assertEquals(20, banner.banner.getTop());
    }

    @Test
    public void eachMoPubErrorReachesTheListenerUnderTheSameName() {
        BannerAds banner = banner();
        List<String> expected = new ArrayList<>();
        for (MoPubErrorCode code : MoPubErrorCode.values()) {
            // Called directly with each MoPubErrorCode; the listener must get the AdsErrorCode of
            // the same name.
            banner.onBannerFailed(banner.banner, code);
            expected.add("onBannerFailed " + code.name());
        }
        assertEquals(expected, events);
    }

    @Test
    public void loadWithoutAnAdUnitFails() {
        // Removes the phone ad unit before the launch in banner(), so preload reports NO_FILL.
        AppRunner.setMetaData(BannerAds.PHONE_BANNER_KEY, null);
        banner().preload();
        idle();
        assertEquals(List.of("onBannerFailed NO_FILL"), events);
    }
}
