/*
 * Fetches one news item, a JSON object with title, message and url, from the address in the
 * NewsBlast_URL meta-data. doNewsBlast blocks the calling thread for the request and posts the
 * dialog to the UI thread. breakOff raises the shared generation counter, so an answer still in
 * flight is dropped, and dismisses a shown dialog. A missing address, an empty answer or any
 * failure only logs.
 */
package com.common.android.newsblast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.common.android.ads.tools.AdsTools;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Shows the maker's news: fetched from the news service at meta-data NewsBlast_URL and shown in
 * a dialog whose buttons open the news link or close it.
 */
public class NewsBlast {

    public static final String NEWS_BLAST_URL_KEY = "NewsBlast_URL";
    private static final String TAG = "NewsBlast";

    private final Activity activity;
    private final int appId;
    private AlertDialog dialog;
    // raised by breakOff(), so an answer still on its way is dropped.
    private volatile int generation = 0;

    public NewsBlast(Activity activity, int appId) {
        this.activity = activity;
        this.appId = appId;
    }

    /**
     * Fetches the news on the calling thread and shows it on the UI thread.
     */
    public void doNewsBlast() {
        // If breakOff runs before the posted dialog, generation no longer equals this value and
        // nothing is shown.
        final int request = generation;
        String serviceURL = AdsTools.getMetaData(activity, NEWS_BLAST_URL_KEY);
        if (serviceURL == null) {
            Log.i(TAG, "no " + NEWS_BLAST_URL_KEY + " set");
            return;
        }
        try {
            // Adds the app id and the device language, e.g. app 7 in English appends
            // ?app=7&lang=en.
            HttpURLConnection connection = (HttpURLConnection) new URL(serviceURL + "?app=" + appId
                    + "&lang=" + Locale.getDefault().getLanguage()).openConnection();
            // Ten seconds each for connect and read, so a dead service ends in the catch below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            InputStream is = connection.getInputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = is.read(buffer)) > 0) {
                answer.write(buffer, 0, count);
            }
            is.close();
            connection.disconnect();
            // An empty body means no news.
            if (answer.size() == 0) {
                Log.i(TAG, "no news");
                return;
            }
            JSONObject news = new JSONObject(answer.toString("UTF-8"));
            // A missing key throws JSONException, caught below, and no dialog appears.
            final String title = news.getString("title");
            final String message = news.getString("message");
            final String url = news.getString("url");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Example: request 0 while breakOff has raised generation to 1, so this answer
                    // is dropped.
                    if (request == generation) {
                        show(title, message, url);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "news blast failed: " + e);
        }
    }

    private void show(String title, String message, final String url) {
        // Kept in the field so breakOff can dismiss it; Close has no listener and only closes the
        // dialog.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("Close", null)
                .create();
        dialog.show();
    }

    /**
     * Dismisses a shown news dialog and drops an answer still on its way.
     */
    public void breakOff() {
        // Volatile, so the check on the UI thread sees the raised value.
        generation++;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already closed by a button.
        dialog = null;
    }
}
