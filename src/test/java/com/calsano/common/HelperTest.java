/*
 * Robolectric tests of Helper's static calls from the game: dialogs and message boxes, copying an
 * image to the gallery, opening links, the more-games address and the rate-us store pages. Each
 * test starts from a freshly launched MainActivity. Results are checked through the shadow
 * dialogs, started intents, media-scanner paths and the lines under the cocos2dlua tag, where
 * launch has already written nativeInit false.
 */
package com.calsano.common;

import static com.common.android.ads.AppRunner.idle;
import static com.common.android.ads.AppRunner.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.calsano.salongame.MainActivity;
import com.common.android.ads.AppRunner;
import com.common.android.utils.UDID;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    private MainActivity activity;

    @Before
    public void launch() {
        activity = AppRunner.launch().get();
    }

    @Test
    public void dialogsFromAnyThreadReportThePressedButtonToTheGame() throws Exception {
        // Called from a thread that is not the UI thread; join and then idle let the dialog posted
        // to the main looper appear.
        Thread game = new Thread(() -> Helper.showDialog("Quit?", "Leave the salon?", "Yes", "No"));
        game.start();
        game.join();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave the salon?", shadowOf(dialog).getMessage());
        // BUTTON_NEGATIVE is -2 and BUTTON_POSITIVE is -1, the values expected in the reported
        // clicks below.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        Helper.showMessageBox("Saved", "The picture is saved.", "OK");
        idle();
        AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
        // A message box has a single button, so the negative one is gone.
        assertEquals(View.GONE, box.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Both clicks are reported in order, after the launch's nativeInit entry.
        assertEquals(List.of("nativeInit false", "nativeDialogOnClick -2", "nativeDialogOnClick -1"), logs("cocos2dlua"));
    }

    @Test
    public void copyImageToGalleryCopiesTheFileAndScansIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File image = new File(activity.getFilesDir(), "shot.jpg");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        Helper.copyImageToGallery(image.getPath());
        // The copy lands in a SalonGame folder under the public Pictures directory, named
        // SalonGame_ followed by eight digits, an underscore, six digits and .jpg.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SalonGame").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("SalonGame_\\d{8}_\\d{6}\\.jpg"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved[0].toPath()));
        // Only the copied file is handed to the media scanner.
        assertEquals(Set.of(saved[0].getPath()), ShadowMediaScannerConnection.getSavedPaths());
        // Index 1, because entry 0 is the launch's nativeInit false.
        assertEquals("nativeOnImageSavedToGallery true", logs("cocos2dlua").get(1));
    }

    @Test
    public void copyImageToGalleryFailsOnAMissingFileAndWithoutStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Helper.copyImageToGallery(new File(activity.getFilesDir(), "missing.jpg").getPath());
        // A missing source is reported to the game as false, and nothing is scanned.
        assertEquals(List.of("nativeInit false", "nativeOnImageSavedToGallery false"), logs("cocos2dlua"));
        assertEquals(Set.of(), ShadowMediaScannerConnection.getSavedPaths());

        // Without mounted storage, one line is logged under the Helper.copyImageToGallery tag and
        // the game gets no new report, so the count stays at 2.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Helper.copyImageToGallery(new File(activity.getFilesDir(), "missing.jpg").getPath());
        assertEquals(1, logs("Helper.copyImageToGallery").size());
        assertEquals(2, logs("cocos2dlua").size());
    }

    @Test
    public void openURLStartsAViewIntentOrElseShowsOops() {
        Helper.openURL("https://example.com/salon");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/salon"), view.getData());

        // From here startActivity throws when no activity resolves the intent, so the unknown
        // scheme below ends in the Oops! dialog.
        shadowOf(activity.getApplication()).checkActivities(true);
        Helper.openURL("salon://nowhere");
        idle();
        assertEquals("Oops!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void moreGamesURLIsBuiltFromTheBundleId() {
        // The space and the brackets become underscores: Salon Tab (2) turns into Salon_Tab__2_ in
        // the model parameter.
        ShadowBuild.setModel("Salon Tab (2)");
        String url = "http://services.calsano.com/more/salongame/" + Locale.getDefault().getLanguage() + "/"
                + UDID.getUDID(activity) + "/?model=Salon_Tab__2_&sysVer=" + Build.VERSION.RELEASE
                + "&bundleVer=1.0&bundleID=com.calsano.salongame";
        assertEquals(url, Helper.getMoreGamesURL());
        // A second call gives the same string, since the device id is stable.
        assertEquals(url, Helper.getMoreGamesURL());

        // Underscores in the bundle id's middle part become hyphens in the host, and its last part
        // is the path segment.
        AppRunner.setMetaData("Bundle_Id", "com.top_salon_games.dress");
        assertTrue(Helper.getMoreGamesURL().startsWith("http://services.top-salon-games.com/more/dress/"));

        AppRunner.setMetaData("Bundle_Id", null);
        // With no Bundle_Id meta-data there is no address.
        assertNull(Helper.getMoreGamesURL());
    }

    @Test
    public void rateUsOpensTheStoreAppOrElseTheWebPage() {
        // Only the two intents given a ResolveInfo can start, so each call must open exactly that
        // target.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calsano.salongame"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        Intent amazonPage = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.calsano.salongame"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(amazonPage, new ResolveInfo());

        Helper.rateUsGP();
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
        Helper.rateUsAmazon();
        assertEquals(amazonPage.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
