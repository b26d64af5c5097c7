/*
 * Wraps one MoPub interstitial for the hosting Activity. preload destroys any previous
 * interstitial and builds and loads a fresh one on the UI thread. show displays the ad if it is
 * ready, and otherwise starts a preload and returns false. MoPub's listener callbacks update
 * isLoaded and the inherited isAdsShowing flag, then forward each event to the app's
 * InterstitialAdsListener. Request, load, impression and collapse events also go to the analytics
 * listener as Category/Action/Label maps. After each dismissal the next ad is preloaded
 * automatically, so a caller only needs to call preload once.
 */
package com.common.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.common.android.ads.listener.AdsAnalyticsListener;
import com.common.android.ads.listener.InterstitialAdsListener;
import com.common.android.ads.tools.AdsTools;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.HashMap;

/**
 * MoPub fullscreen (interstitial) ads.
 *
 */
public class InterstitialAds extends FullScreenAds implements MoPubInterstitial.InterstitialAdListener {

    /**
     * Manifest meta-data keys whose values are the ad unit ids; createAds picks one by
     * AdsTools.isTablet.
     */
    public static final String PHONE_FULL_SCREEN_KEY = "MoPub_phone_fullscreen";
	public static final String TABLET_FULL_SCREEN_KEY = "MoPub_tablet_fullscreen";

	protected boolean isAutoSHow = false;

	/**
	 * True only from onInterstitialLoaded until the next preload, failure or dismissal;
	 * isPreloaded returns it.
	 */
	protected boolean isLoaded = false;

	protected boolean isDebug = false;

	protected InterstitialAdsListener listener;

	protected AdsAnalyticsListener adsAnalyticsListener;

	/**
	 * Process-wide singleton, bound to the Context it was made with, which is cast to Activity, so
	 * it must be an Activity.
	 */
	protected static InterstitialAds instance;

	protected InterstitialAds(Context c) {
		super(c);
	}

	/**
	 * Another Context, such as a recreated Activity, gets a new instance bound to it.
	 */
	public static InterstitialAds getInstance(Context c) {
		// The Context is compared by reference, so any different object, even one for the same
		// screen, replaces the singleton.
		if(instance == null || instance.context != c) {
			instance = new InterstitialAds(c);
		}
		return instance;
	}

	protected MoPubInterstitial adsView;

	/**
	 * Replaces adsView and registers this object as its listener, so load, show and dismiss
	 * results arrive at the callbacks below. The cast throws ClassCastException if context is not
	 * an Activity.
	 */
	protected MoPubInterstitial createAds() {
        if (AdsTools.isTablet(context)) {
            adsView = new MoPubInterstitial((Activity)context, AdsTools.getMetaData(context, TABLET_FULL_SCREEN_KEY));
        } else {
            adsView = new MoPubInterstitial((Activity)context, AdsTools.getMetaData(context, PHONE_FULL_SCREEN_KEY));
        }

        adsView.setInterstitialAdListener(this);

		return adsView;
	}

	@Override
	public void preload() {
		if(isDebug) {
			Log.i(getClass().getName(), "JavaLog preload Interstitial ads.");
		}

		// Cleared at once, before the posted load runs, so isPreloaded reports false until
		// onInterstitialLoaded fires.
		isLoaded = false;

		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The previous interstitial is destroyed before its replacement is created, so
				// this object holds at most one live interstitial.
				if(adsView != null) {
					adsView.destroy();
				}
				adsView = createAds();
				adsView.load();
			}
		});

		// The request analytics event is sent from the calling thread right away, not after the
		// posted load runs.
		callbackAdsAnslyticsPreload();
	}

	@Override
	public boolean isPreloaded() {
		return isLoaded;
	}

	@Override
	public boolean show() {
		if(isDebug) {
			Log.i(getClass().getName(), "JavaLog show Interstitial ads.");
		}

		boolean result = false;

		// While an ad is on screen, or within 300 ms after it is dismissed, show reports success
		// without showing anything.
		if(isAdsShowing) {
			result = true;
		} else {
			// isReady is checked on the calling thread and the show is posted to the UI thread.
			// When the ad is not ready, the caller gets false and should call show again after
			// onInterstitialLoaded.
			if(adsView != null && adsView.isReady()) {
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adsView.show();
					}
				});
				result = true;
			} else {
				this.preload();
				result = false;
			}
		}

		return result;
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void setAutoShow(boolean isAuto) {
		isAutoSHow = isAuto;
	}

	@Override
	public boolean isAutoShow() {
		return isAutoSHow;
	}

	/**
	 * set debug mode.
	 * @param isDebug if true, it will print the log.
	 */
	public void setDebugMode(boolean isDebug) {
		this.isDebug = isDebug;
	}

	/**
	 * set ads listener.
	 * @param l listener.
	 */
	public void setAdsListener(InterstitialAdsListener l) {
		listener = l;
	}

	// interface of com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		if(isDebug) {
			Log.i(getClass().getName(), "JavaLog onInterstitialLoaded.");
		}

		// Set before the listener is notified, so a listener that calls isPreloaded or show from
		// this callback sees the ad as ready.
		isLoaded = true;

		if(listener != null) {
			listener.onInterstitialLoaded();
		}

		callbackAdsAnalyticsLoaded();
	}

	// interface of com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener
	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
	    if(isDebug) {
			Log.i(getClass().getName(), "JavaLog onInterstitialFailed errcode: " + errorCode.toString());
		}

		isLoaded = false;

		if(listener != null) {
			// Each MoPub code maps to the AdsErrorCode of the same name; any code not listed falls
			// back to UNSPECIFIED.
			switch (errorCode) {
                case NO_FILL:
                    listener.onInterstitialFailed(AdsErrorCode.NO_FILL);
                    break;
                case CANCELLED:
                    listener.onInterstitialFailed(AdsErrorCode.CANCELLED);
                    break;
                case ADAPTER_NOT_FOUND:
                    listener.onInterstitialFailed(AdsErrorCode.ADAPTER_NOT_FOUND);
                    break;
                case NETWORK_INVALID_STATE:
                    listener.onInterstitialFailed(AdsErrorCode.NETWORK_INVALID_STATE);
                    break;
                case NETWORK_NO_FILL:
                    listener.onInterstitialFailed(AdsErrorCode.NETWORK_NO_FILL);
                    break;
                case NETWORK_TIMEOUT:
                    listener.onInterstitialFailed(AdsErrorCode.NETWORK_TIMEOUT);
                    break;
                case SERVER_ERROR:
                    listener.onInterstitialFailed(AdsErrorCode.SERVER_ERROR);
                    break;
                case UNSPECIFIED:
                    listener.onInterstitialFailed(AdsErrorCode.UNSPECIFIED);
                    break;
                case VIDEO_CACHE_ERROR:
                    listener.onInterstitialFailed(AdsErrorCode.VIDEO_CACHE_ERROR);
                    break;
                case VIDEO_DOWNLOAD_ERROR:
                    listener.onInterstitialFailed(AdsErrorCode.VIDEO_DOWNLOAD_ERROR);
                    break;
                case VIDEO_NOT_AVAILABLE:
                    listener.onInterstitialFailed(AdsErrorCode.VIDEO_NOT_AVAILABLE);
                    break;
                case VIDEO_PLAYBACK_ERROR:
                    listener.onInterstitialFailed(AdsErrorCode.VIDEO_PLAYBACK_ERROR);
                    break;
                default:
                    listener.onInterstitialFailed(AdsErrorCode.UNSPECIFIED);
                    break;
            }
		}

		callbackAdsAnslyticsFialed();
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
	    if(isDebug) {
	        Log.i(getClass().getName(), "JavaLog onInterstitialShown.");
		}

	    // Makes show short-circuit to true until the delayed reset scheduled in
	    // onInterstitialDismissed runs.
	    isAdsShowing = true;

		if(listener != null) {
			listener.onInterstitiaExpanded();
		}

		callbackAdsAnslyticsExpaned();
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
	    if(isDebug) {
	        Log.i(getClass().getName(), "JavaLog onInterstitialClicked.");
		}

		if(listener != null) {
			listener.onInterstitialClicked();
		}

		callbackAdsAnslyticsClicked();
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		isLoaded = false;

        if(isDebug) {
			Log.i(getClass().getName(), "JavaLog onInterstitialDismissed.");
		}

		// The Handler binds to the calling thread's Looper. The flag clears 300 ms later: a show
		// at 100 ms after dismissal returns true and does nothing, while a show at 400 ms takes
		// the normal path.
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				isAdsShowing = false;
			}
		}, 300);
        // preload next ads.
        this.preload();

		// The listener hears about the collapse only after the next preload has been started.
		if(listener != null) {
			listener.onInterstitiaCollapsed();
		}

        callbackAdsAnslyticsCollapsed();
	}

    public void setAdsAnalyticsListener(AdsAnalyticsListener l) {
		this.adsAnalyticsListener = l;
	}

	/**
	 * Logs an error and returns null if getInstance(Context) has not yet been called.
	 */
	public static InterstitialAds getInstance() {
        if(instance == null) {
            Log.e("InterstitialAds", "The instance is null,You should call 'InterstitialAds.getInstance(context)' to initialize frist!");
        }
		return instance;
	}

	/**
	 * Each event is a fresh map with Category "ads", an Action and Label "interstitial", so
	 * listeners may keep or modify it.
	 */
	private void callbackAdsAnslyticsPreload() {
		if(adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "request");
			tmpMap.put("Label", "interstitial");

			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}

	private void callbackAdsAnalyticsLoaded() {
		if(adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "load");
			tmpMap.put("Label", "interstitial");

			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}

	private void callbackAdsAnslyticsFialed() {
		if(adsAnalyticsListener != null) {
			new HashMap<String, Object>();
		}
	}

	private void callbackAdsAnslyticsClicked() {
		if(adsAnalyticsListener != null) {
			new HashMap<String, Object>();
		}
	}

	private void callbackAdsAnslyticsExpaned() {
		if(adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "impression");
			tmpMap.put("Label", "interstitial");

			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}

	private void callbackAdsAnslyticsCollapsed() {
		if(adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "collapse");
			tmpMap.put("Label", "interstitial");

			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}
}
