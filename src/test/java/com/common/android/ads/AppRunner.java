package com.common.android.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.calsano.salongame.MainActivity;
import com.common.android.newsblast.NewsBlast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Test support: launches MainActivity as a device does, after clearing the ads singletons that earlier tests left. */
public final class AppRunner {

    public static ActivityController<MainActivity> launch() {
        // Static instances outlive each test; cleared so this launch makes its own.
        BannerAds.instance = null;
        InterstitialAds.instance = null;
        CrosspromoAds.instance = null;
        NativeBannerAds.instance = null;
        // RectAds holds its instance in bannerInstance, RewardedAds in _instance.
        RectAds.bannerInstance = null;
        RewardedAds._instance = null;
        // the news blast, 5 s later, is for the news tests only, which point it at their own service
        setMetaData(NewsBlast.NEWS_BLAST_URL_KEY, null);
        // setup() runs create, start, resume and visible.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what the launch posted to the main looper before the test looks.
        idle();
        return app;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets a manifest meta-data value; null removes it. */
    public static void setMetaData(String name, String value) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        if (value == null) {
            metaData.remove(name);
        } else {
            metaData.putString(name, value);
        }
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Makes the calls on a thread of the game's own, as the native side does, and rethrows what they throw. */
    public static void onAnotherThread(Runnable calls) throws Throwable {
        // An array so the lambda can set it; join makes the write visible here.
        Throwable[] thrown = new Throwable[1];
        Thread game = new Thread(() -> {
            try {
                calls.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        game.start();
        game.join();
        if (thrown[0] != null) {
            throw thrown[0];
        }
    }

    /** A listener that records each call as its method name followed by its arguments. */
    public static <T> T recorder(Class<T> type, List<String> events) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            StringBuilder event = new StringBuilder(method.getName());
            // args is null for methods without parameters. onBannerFailed(NO_FILL) is recorded as
            // "onBannerFailed NO_FILL".
            for (Object arg : args == null ? new Object[0] : args) {
                event.append(' ').append(arg);
            }
            events.add(event.toString());
            // null suits the void listener methods; a method returning a primitive would throw.
            return null;
        }));
    }
}
