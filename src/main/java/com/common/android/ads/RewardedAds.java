package com.common.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.common.android.ads.listener.AdsAnalyticsListener;
import com.common.android.ads.listener.RewardedAdsListener;
import com.common.android.ads.tools.AdsTools;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.fyber.utils.FyberLogger;

import java.util.HashMap;

/**
 * Rewarded video ads backed by the Fyber SDK.
 * 
 * With auto show on, an ad is shown once it is available; otherwise call show() once
 * it is preloaded.
 **/
public class RewardedAds extends FullScreenAds implements RequestCallback,
		VirtualCurrencyCallback {

	protected static RewardedAds _instance;
	protected RewardedAdsListener listener;

	protected RewardedVideoRequester rewardAdsRequester;
	protected Intent intent;
	protected boolean isSkipped;
	protected AdsAnalyticsListener adsAnalyticsListener;
	protected Context _context;
	protected boolean isAutoShow;
	protected boolean isLoaded;
	protected boolean isDebug;

	protected static final String REWARD_APP_ID = "Reward_APPID";
	protected static final String REWARD_SECURITY_TOKEN = "Reward_SecurityToken";

	/**
	 * Limits the automatic retries after onAdNotAvailable. The counter is never reset here, so
	 * once it reaches 4, every later unavailability reports failure at once.
	 */
	protected static final int MAX_REQUEST_TIMES = 4;
	protected int request_times;

	protected RewardedAds(Context context) {
		super(context);
		_context = context;
		isAutoShow = false;
		isLoaded = false;
		isDebug = false;
		intent = null;
		request_times = 0;

		/** install fyber SDK by using your app id and security token. **/
		String app_id = AdsTools.getMetaData(context, REWARD_APP_ID);
		// The context must be an Activity, or this cast throws ClassCastException. The SDK starts
		// once per instance, in the constructor.
		Fyber.Settings settings = Fyber
				.with(app_id, (Activity) context)
				.withSecurityToken(
						AdsTools.getMetaData(context, REWARD_SECURITY_TOKEN))
				.start();

		/** Disable Fyber's own notification to the user on completion. **/
		settings.notifyUserOnCompletion(false);
	}

	/**
	 * @return if the singleton object is existed for this context, return it,
	 *         otherwise, return a new one only.
	 */
	public static RewardedAds getInstance(Context context) {
		if (_instance == null || _instance._context != context)
			_instance = new RewardedAds(context);
		return _instance;
	}

	/**
	 * @return return current class instance. you must call it after
	 *         initialization.
	 */
	public static RewardedAds getInstance() {
		if (_instance == null) {
			Log.e("RewardedAds",
					"The instance is null,"
							+ "You should call 'RewardedAds.getInstance(context)' to initialize frist!");
		}
		return _instance;
	}

	/**
	 * @param listener
	 *            The event listener for handling ad callback. By implementing
	 *            this,you can get the status of your ads.
	 */
	public void setAdsListener(RewardedAdsListener listener) {
		this.listener = listener;
	}

	/**
	 * @return return reward ads listener.
	 */
	public RewardedAdsListener getAdsListener() {
		return listener;
	}

	/**
	 * Preload Reward ads. Requests a rewarded video from Fyber.
	 */
	@Override
	public void preload() {
		if (isDebug) {
			Log.i(this.getClass().getName(), "JavaLog preload Rewarded ads.");
		}
		((Activity) _context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The requester is created lazily on the UI thread and reused, with a virtual
				// currency requester attached so reward results come back to onSuccess/onError.
				if (rewardAdsRequester == null) {
					VirtualCurrencyRequester virtualCurrencyRequester = VirtualCurrencyRequester
							.create(RewardedAds.this);
					rewardAdsRequester = RewardedVideoRequester.create(
							RewardedAds.this).withVirtualCurrencyRequester(
							virtualCurrencyRequester);
				}
				rewardAdsRequester.request(context);
				// Marked not loaded until onAdAvailable sets it true again.
				isLoaded = false;
			}
		});
		this.callbackAdsAnslyticsPreload();
	}

	/**
	 * @return BOOL YES if ads populated, else NO
	 */
	@Override
	public boolean isPreloaded() {
		return isLoaded;
	}

	/**
	 * @param state
	 *            : set it to NO when ad failed to load,else to YES
	 */
	public void setPreloadState(boolean state) {
		isLoaded = state;
	}

	/**
	 * @return if current ads is preloaded, return intent, or return null;
	 */
	public Intent getAdsIntent() {
		return intent;
	}

	/**
	 * @return If you want to show manually, call it to show ads. WARNING: If
	 *         ads fails to show, it will automatically invoke preload()
	 */
	@Override
	public boolean show() {
		if (isDebug) {
			Log.i(this.getClass().getName(), "JavaLog show Rewarded ads.");
		}
		boolean retval = false;
		// While an ad is still showing this returns true without starting a second one.
		if (isAdsShowing) {
			retval = true;
		} else if (isLoaded && intent != null) {
			retval = true;
			((Activity) _context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent myIntent = new Intent(context,
							RewardedIntentActivity.class);
					context.startActivity(myIntent);
				}
			});
		} else {
			retval = false;
			/** preload may be fail,so we need reload it,then show again **/
			this.preload();
		}
		return retval;
	}

	/**
	 * @param autoShow
	 *            set TRUE: ads will auto show when it is ready. default is
	 *            FALSE.
	 */
	@Override
	public void setAutoShow(boolean autoShow) {
		isAutoShow = autoShow;
	}

	/**
	 * @return : whether ad is auto showing
	 */
	@Override
	public boolean isAutoShow() {
		return isAutoShow;
	}

	/**
	 * @param isDebug
	 *            : define whether you invoke debug mode in your function calls
	 */
	public void setDebugMode(boolean isDebug) {
		this.isDebug = isDebug;
		FyberLogger.enableLogging(isDebug);
	}

	@Override
	public void onDestroy() {

	}

	// /// Ad callback by implementing interfaces

	@Override
	public void onAdAvailable(Intent intent) {
		this.intent = intent;
		if (isDebug) {
			Log.i(this.getClass().getName(), "JavaLog onRewardedVideoLoadSuccess.");
		}
		if (listener != null) {
			listener.onRewardedLoaded();
		}
		this.callbackAdsAnalyticsLoaded();
		// The loaded flag is set after the listener and analytics have run, and before an auto
		// show, which needs it.
		isLoaded = true;
		if (isAutoShow) {
			show();
		}
	}

	@Override
	public void onAdNotAvailable(AdFormat adFormat) {
		if (request_times >= MAX_REQUEST_TIMES) {
			if (isDebug) {
				Log.i(this.getClass().getName(),
						"JavaLog: rewarded video is not available with an error");
			}
			if (listener != null) {
				listener.onRewardedFailed(AdsErrorCode.UNSPECIFIED);
			}
			callbackAdsAnslyticsFialed();
		} else {
			/** retry the request after 5 seconds until MAX_REQUEST_TIMES is reached **/
			if (isDebug) {
				Log.i(this.getClass().getName(),
						"JavaLog: rewarded video is not available ,will try to reload it after 5sec. "
								+ adFormat.toString());
			}
			// The Handler binds to the looper of the calling thread, which must have one. The
			// retry reuses the requester created in preload().
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					rewardAdsRequester.request(context);
				}
			}, 5000);
			isLoaded = false;
			request_times++;
		}
	}

	@Override
	public void onRequestError(RequestError requestError) {
		isLoaded = false;
		if (isDebug) {
			Log.i(this.getClass().getName(),
					"JavaLog onRewardedVideoLoadFailure errorCode: "
							+ requestError.toString());
		}
		if (listener != null) {
			listener.onRewardedFailed(AdsErrorCode.UNSPECIFIED);
		}
		callbackAdsAnslyticsFialed();
	}

	@Override
	public void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse) {
		// Sent when finished without the virtual currency being correctly
		// assigned with an error,
		// which has failed on the network side
		if (listener != null) {
			// A currency error is reported as a skipped reward named "error" with amount -1.
			listener.onRewarded("error", -1, true);
		}
		callbackAdsAnslyticsRewarded();
		isLoaded = false;
		intent = null;

		/** 0.3秒后将显示状态恢复为false **/
		Handler handler = new Handler();
		// isAdsShowing is cleared only after a 300 ms delay, so a show() called right after the
		// reward still returns true without relaunching.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isAdsShowing = false;
			}
		}, 300);
	}

	@Override
	public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) {
		// It is at this point where the user has completed and you receive this
		// callback;
		if (isDebug) {
			Log.i(this.getClass().getName(), "JavaLog onRewarded.");
			Log.i(this.getClass().getName(),
					"JavaLog Reward name : " + virtualCurrencyResponse.getCurrencyName());
			Log.i(this.getClass().getName(),
					"JavaLog Reward amount : " + virtualCurrencyResponse.getDeltaOfCoins());
		}
		isSkipped = false;
		if (listener != null) {
			listener.onRewarded(virtualCurrencyResponse.getCurrencyName(),
					(int) virtualCurrencyResponse.getDeltaOfCoins(), isSkipped);
		}

		this.callbackAdsAnslyticsCollapsed();
		intent = null;

		/** 0.3秒后将显示状态恢复为false **/
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isAdsShowing = false;
			}
		}, 300);
	}

	/**
	 * 设置广告分析：日志以map键值对形式传回，键为 Category、Action、Label。
	 */
	public void setAdsAnalyticsListener(
			AdsAnalyticsListener adsAnalyticsListener) {
		this.adsAnalyticsListener = adsAnalyticsListener;
	}

	/** 广告分析回调 **/

	private void callbackAdsAnslyticsPreload() {
		if (adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "request");
			tmpMap.put("Label", "rewarded");
			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}

	private void callbackAdsAnalyticsLoaded() {
		if (adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "load");
			tmpMap.put("Label", "rewarded");
			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}

	private void callbackAdsAnslyticsFialed() {
		if (adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
		}
	}

	private void callbackAdsAnslyticsClicked() {
		if (adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
		}
	}

	protected void callbackAdsAnslyticsExpaned() {
		if (adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "impression");
			tmpMap.put("Label", "rewarded");
			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}

	private void callbackAdsAnslyticsCollapsed() {
		if (adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "collapse");
			tmpMap.put("Label", "rewarded");
			adsAnalyticsListener.onAdsAnalytics(tmpMap);

		}

	}

	private void callbackAdsAnslyticsRewarded() {
		if (adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
		}

	}

}
