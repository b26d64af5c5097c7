/*
 * Checks rewarded videos through the Fyber stub. After a preload, a show starts
 * RewardedIntentActivity, which in turn starts the stub's video activity for a result. Robolectric
 * only records started intents, so the tests build those activities themselves and hand the
 * video's result back to the host. Covered cases are a finished video, another engagement status,
 * backing out, auto show and retries when no ad is available.
 */
package com.common.android.ads;

import static com.common.android.ads.AppRunner.idle;
import static com.common.android.ads.AppRunner.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.common.android.ads.listener.RewardedAdsListener;
import com.fyber.requesters.VideoActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdsTest {

    private final List<String> events = new ArrayList<>();
    /**
     * Set by preload(), or directly in the auto show test.
     */
    private RewardedAds ads;
    /**
     * The RewardedIntentActivity built in show(), kept so that results can be delivered to it.
     */
    private Activity host;

    private void preload() {
        ads = RewardedAds.getInstance(launch().get());
        ads.setAdsListener(AppRunner.recorder(RewardedAdsListener.class, events));
        ads.preload();
        idle();
    }

    /** Shows the loaded ad: RewardedIntentActivity starts, and starts the ad's video for a result. */
    private ShadowActivity.IntentForResult show() {
        assertTrue(ads.show());
        idle();
        Intent started = shadowOf((Activity) ads.context).getNextStartedActivity();
        assertEquals(RewardedIntentActivity.class.getName(), started.getComponent().getClassName());
        host = Robolectric.buildActivity(RewardedIntentActivity.class, started).setup().get();
        ShadowActivity.IntentForResult video = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1024, video.requestCode);
        return video;
    }

    @Test
    public void aFinishedVideoReportsTheReward() {
        preload();
        assertTrue(ads.isPreloaded());
        ShadowActivity.IntentForResult video = show();
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video.intent).setup().get();
        // Advances the main looper clock by the stub video's length, after which the player is
        // expected to be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VideoActivity.VIDEO_LENGTH_MS));
        assertTrue(player.isFinishing());
        shadowOf(host).receiveResult(video.intent, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertTrue(host.isFinishing());
        // Showing uses up the loaded ad, and the reward entry comes before the collapse.
        assertFalse(ads.isPreloaded());
        assertEquals(List.of("onRewardedLoaded", "onRewardedExpanded", "onRewarded coins 1 false", "onRewardedCollapsed"), events);
    }

    @Test
    public void anyOtherEngagementStatusIsReportedAsASkip() {
        preload();
        ShadowActivity.IntentForResult video = show();
        shadowOf(host).receiveResult(video.intent, Activity.RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_ABORTED"));
        // With CLOSE_ABORTED, the reward entry ends in true and comes after the collapse, the
        // reverse of the finished-video order.
        assertEquals(List.of("onRewardedLoaded", "onRewardedExpanded", "onRewardedCollapsed", "onRewarded  -1 true"), events);
    }

    @Test
    public void backingOutOfTheVideoClosesTheHost() {
        preload();
        ShadowActivity.IntentForResult video = show();
        // A cancelled result with no data closes the host and reports no reward at all.
        shadowOf(host).receiveResult(video.intent, Activity.RESULT_CANCELED, null);
        assertTrue(host.isFinishing());
        assertEquals(List.of("onRewardedLoaded", "onRewardedExpanded", "onRewardedCollapsed"), events);
    }

    @Test
    public void autoShowShowsTheAdOnceItIsAvailable() {
        ads = RewardedAds.getInstance(launch().get());
        ads.setAutoShow(true);
        ads.preload();
        idle();
        // No show() call is made here: with auto show set, the load alone starts the host
        // activity.
        Intent started = shadowOf((Activity) ads.context).getNextStartedActivity();
        assertEquals(RewardedIntentActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void anAdNotAvailableIsRetriedFourTimesThenFails() {
        AppRunner.setMetaData(RewardedAds.REWARD_APP_ID, null);
        preload();
        // The stub answers "not available" when Fyber has no app id. The list must stay empty at
        // 0, 5, 10 and 15 seconds, and the failure appears only after the fourth five-second
        // advance, at 20 seconds.
        for (int retry = 0; retry < 4; retry++) {
            assertEquals(List.of(), events);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        assertEquals(List.of("onRewardedFailed UNSPECIFIED"), events);
    }
}
