/*
 * Stand-in for Fyber's rewarded video requester (the Fyber SDK is not part of this project):
 * when Fyber was started with an app id, a request answers with the intent of the stand-in video
 * activity; without one the ad is not available. Requests answer on the main looper.
 */
package com.fyber.requesters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;

public class RewardedVideoRequester {

    private final RequestCallback callback;
    private VirtualCurrencyRequester virtualCurrencyRequester;

    private RewardedVideoRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    public RewardedVideoRequester withVirtualCurrencyRequester(VirtualCurrencyRequester requester) {
        virtualCurrencyRequester = requester;
        return this;
    }

    public void request(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Fyber.getAppId() == null) {
                    callback.onAdNotAvailable(AdFormat.REWARDED_VIDEO);
                    return;
                }
                VideoActivity.rewardTo = virtualCurrencyRequester;
                callback.onAdAvailable(new Intent(context, VideoActivity.class));
            }
        });
    }
}
