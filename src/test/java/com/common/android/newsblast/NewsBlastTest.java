/*
 * Checks the news popup against a local news service that serves a temporary file. The dialog
 * appears after the app starts and goes away on pause, and its positive button opens the news
 * link. Nothing shows for an empty answer, a missing setting or a stopped service, and an answer
 * already fetched is dropped by breakOff. The service starts before each test and stops after it,
 * and its URL goes into the app's meta-data.
 */
package com.common.android.newsblast;

import static com.common.android.ads.AppRunner.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.net.Uri;

import com.calsano.salongame.MainActivity;
import com.common.android.ads.AppRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class NewsBlastTest {

    /**
     * The dialog's title and message, and the link its open button uses, come from these three
     * fields.
     */
    private static final String NEWS = "{\"title\": \"Salon news\", \"message\": \"New styles today.\", \"url\": \"https://example.com/news\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File news;
    private NewsServer server;

    @Before
    public void startTheNewsService() throws Exception {
        news = folder.newFile("news.json");
        // Port 0 is passed, so the URL is built from getPort() rather than from a fixed port.
        server = new NewsServer(0, news);
        useTheNewsService();
    }

    private void useTheNewsService() {
        AppRunner.setMetaData(NewsBlast.NEWS_BLAST_URL_KEY, "http://localhost:" + server.getPort() + "/news");
    }

    @After
    public void stopTheNewsService() {
        server.stop();
    }

    /** The news dialog of this activity; launches of earlier tests may show theirs too. */
    private static AlertDialog newsOf(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // An AlertDialog wraps its activity in a ContextWrapper, so the base context is
            // compared. null means this activity has no news dialog.
            if (((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void newsShowsFiveSecondsAfterStartAndPauseBreaksItOff() throws Exception {
        Files.writeString(news.toPath(), NEWS);
        ActivityController<MainActivity> app = AppRunner.launch();
        useTheNewsService();
        assertNull(newsOf(app.get()));
        // The answer comes over a real local connection, so the test waits in real time: up to 100
        // rounds of 100 ms, about 10 s, running the main looper each round.
        for (int i = 0; i < 100 && newsOf(app.get()) == null; i++) {
            Thread.sleep(100);
            idle();
        }
        AlertDialog dialog = newsOf(app.get());
        assertEquals("Salon news", shadowOf(dialog).getTitle());
        assertEquals("New styles today.", shadowOf(dialog).getMessage());
        // Pausing must hide the dialog with no idle in between.
        app.pause();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openTakesTheUserToTheNewsLink() throws Exception {
        Files.writeString(news.toPath(), NEWS);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Called on the test's main thread, and the dialog is looked up with no idle in between.
        new NewsBlast(activity, 32).doNewsBlast();
        newsOf(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Uri.parse("https://example.com/news"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void nothingShowsWithAnEmptyAnswerNoSettingOrNoService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewsBlast blast = new NewsBlast(activity, 32);
        // Three failing calls in a row. The first reads news.json while it is still empty, the
        // second has no URL setting, and the third points at the stopped service; each leaves its
        // own log line.
        blast.doNewsBlast();
        AppRunner.setMetaData(NewsBlast.NEWS_BLAST_URL_KEY, null);
        blast.doNewsBlast();
        useTheNewsService();
        server.stop();
        blast.doNewsBlast();
        idle();
        assertNull(newsOf(activity));
        List<String> logs = AppRunner.logs("NewsBlast");
        assertTrue(logs.contains("no news"));
        assertTrue(logs.contains("no NewsBlast_URL set"));
        assertTrue(logs.stream().anyMatch(message -> message.startsWith("news blast failed")));
    }

    @Test
    public void breakOffDropsAnAnswerStillOnItsWay() throws Exception {
        Files.writeString(news.toPath(), NEWS);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewsBlast blast = new NewsBlast(activity, 32);
        // The fetch runs on its own thread and is joined, so the answer is in before breakOff. The
        // idle afterwards runs whatever is queued on the main looper, and still no dialog may
        // appear.
        Thread fetch = new Thread(blast::doNewsBlast);
        fetch.start();
        fetch.join();
        blast.breakOff();
        idle();
        assertNull(newsOf(activity));
    }
}
