/*
 * Robolectric tests of MainActivity's start-up and life cycle. They cover the engine view and ads
 * singletons made at launch, the copy of assets.pak into the files folder keyed on the APK's last
 * update time, and the lifecycle calls logged under the Chartboost and FlurryAgent tags. Version
 * checks edit the shadow package info before each launch and read the stored version back from the
 * default preferences.
 */
package com.calsano.salongame;

import static com.common.android.ads.AppRunner.idle;
import static com.common.android.ads.AppRunner.launch;
import static com.common.android.ads.AppRunner.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.android.ads.BannerAds;
import com.common.android.ads.CrosspromoAds;
import com.common.android.ads.InterstitialAds;
import com.common.android.ads.NativeBannerAds;
import com.common.android.ads.RectAds;
import com.common.android.ads.jni.BannerAdsJni;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsTheEngineViewSetsUpTheAdsAndStartsTheNativeSide() {
        MainActivity activity = launch().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The engine's LuaGLSurfaceView sits inside the first child of the content view.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof LuaGLSurfaceView);
        // getInstance makes a new object when the context differs, so sameness also shows that the
        // launch used this activity as the context.
        assertSame(BannerAdsJni.getInstance(activity), BannerAds.getInstance());
        assertNotNull(InterstitialAds.getInstance());
        assertNotNull(CrosspromoAds.getInstance());
        assertNotNull(NativeBannerAds.getInstance());
        assertNotNull(RectAds.getInstance());
        assertFalse(BannerAds.getInstance().isAutoShow());
        BannerAds.getInstance().show();
        idle();
        View banner = content.getChildAt(1);
        // The shown banner is the content view's second child, placed at top center.
        assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // Launch alone reports only nativeInit false to the game.
        assertEquals(List.of("nativeInit false"), logs("cocos2dlua"));
    }

    @Test
    public void assetsPakIsCopiedOnTheFirstLaunchAndAfterANewerApkOnly() throws Exception {
        PackageInfo apk = packageInfo();
        apk.lastUpdateTime = 1000;
        MainActivity activity = launch().get();
        File pak = new File(activity.getFilesDir(), "assets.pak");
        try (InputStream asset = activity.getAssets().open("assets.pak")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(pak.toPath()));
        }
        // The stored version equals the update time the copy was made for.
        assertEquals(1000, prefs().getLong("MochangPAKVersion", 0));

        assertTrue(pak.delete());
        // The update time is still 1000, as stored, so the deleted file is not copied again.
        launch();
        assertFalse(pak.exists());

        apk.lastUpdateTime = 2000;
        // 2000 is newer than the stored 1000, so the file is copied and the version moves to 2000.
        launch();
        assertTrue(pak.exists());
        assertEquals(2000, prefs().getLong("MochangPAKVersion", 0));
    }

    @Test
    public void aFailedCopyKeepsTheOldVersionSoTheNextLaunchCopiesAgain() {
        packageInfo().lastUpdateTime = 1000;
        MainActivity activity = launch().get();
        // Copying an asset that does not exist must leave version 1000, so the next launch still
        // sees an outdated copy.
        activity.copyPAK(activity, "missing.pak", activity.getFilesDir().getPath(), "assets.pak", 2000);
        assertEquals(1000, prefs().getLong("MochangPAKVersion", 0));
    }

    @Test
    public void lifecycleReachesChartboostAndFlurryAndBackEndsTheProcess() {
        ActivityController<MainActivity> app = launch();
        assertEquals(List.of("init salongame-flurry-key", "onStartSession"), logs("FlurryAgent"));
        assertEquals(List.of("onCreate", "onStart", "onResume"), logs("Chartboost"));

        app.get().onBackPressed();
        // Back both finishes the activity and kills the process.
        assertTrue(app.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Pause and stop reach both tags in order, and the FlurryAgent session ends.
        app.pause().stop();
        idle();
        assertEquals(List.of("onCreate", "onStart", "onResume", "onPause", "onStop"), logs("Chartboost"));
        assertEquals(List.of("init salongame-flurry-key", "onStartSession", "onEndSession"), logs("FlurryAgent"));
    }

    private static PackageInfo packageInfo() {
        // The mutable package info, so a new lastUpdateTime is seen by the next launch.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
