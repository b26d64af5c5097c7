/*
 * Runs the whole app once on the JVM and prints what it produced: the view tree, the files folder,
 * any news dialog and the native and FlurryAgent log lines.
 */
package com.calsano.salongame;

import static com.common.android.ads.AppRunner.idle;
import static com.common.android.ads.AppRunner.logs;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a device would, with Robolectric as its host: the README's start command.
 * Not part of the tests (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Built directly instead of through AppRunner.launch, so the manifest's news URL stays in
        // place.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
        idle();
        System.out.println("== on screen:");
        print((View) app.get().findViewById(android.R.id.content), "  ");
        System.out.println("== files folder: " + Arrays.toString(app.get().getFilesDir().list()));

        System.out.println("== waiting 6 s for the news blast");
        // At most 60 rounds of 100 ms, about 6 s, idling the main looper each round so a posted
        // news dialog can appear.
        for (int i = 0; i < 60 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println(news == null ? "no news shown (is the news service running?)"
                : "news dialog: " + shadowOf(news).getTitle() + " / " + shadowOf(news).getMessage());

        // Full teardown, so the closing lifecycle entries show in the logs printed next.
        app.pause().stop().destroy();
        idle();
        System.out.println("== cocos2dlua log: " + logs("cocos2dlua"));
        System.out.println("== FlurryAgent log: " + logs("FlurryAgent"));
    }

    /**
     * Prints each view's class, indented two spaces deeper per level of nesting.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
