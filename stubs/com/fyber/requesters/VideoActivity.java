/*
 * Stand-in for Fyber's video player (the Fyber SDK is not part of this project): shows a
 * placeholder for the video's length, then finishes with ENGAGEMENT_STATUS CLOSE_FINISHED and
 * reports the reward, one coin, to the virtual currency callback.
 */
package com.fyber.requesters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fyber.currency.VirtualCurrencyResponse;

import standin.AdPlaceholder;

public class VideoActivity extends Activity {

    public static final long VIDEO_LENGTH_MS = 3000;
    static VirtualCurrencyRequester rewardTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AdPlaceholder.box(this, AdPlaceholder.VIDEO_COLOR, null));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK, new Intent().putExtra("ENGAGEMENT_STATUS", "CLOSE_FINISHED"));
                finish();
                if (rewardTo != null) {
                    rewardTo.callback.onSuccess(new VirtualCurrencyResponse("coins", 1));
                }
            }
        }, VIDEO_LENGTH_MS);
    }
}
