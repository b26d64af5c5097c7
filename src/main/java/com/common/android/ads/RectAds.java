package com.common.android.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.android.ads.listener.AdsAnalyticsListener;
import com.common.android.ads.listener.RectAdsListener;
import com.common.android.ads.tools.AdsTools;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;

/**
 * Singleton wrapper around one MoPubView shown as a fixed 300x250 dp rectangle centred over the
 * activity's content view. It also receives the banner callbacks and forwards them to the listener
 * and the analytics listener.
 */
public class RectAds implements MoPubView.BannerAdListener {

	protected static RectAds bannerInstance;
	public static final String PHONE_RECT_KEY = "MoPub_phone_rect";
	public static final String TABLET_RECT_KEY = "MoPub_tablet_rect";

	protected RectAdsListener listener;
	protected MoPubView adsView;
	protected boolean isDebug;
	protected Context context;
	protected ViewGroup adViewContainer;
	protected FrameLayout.LayoutParams rectAdViewLayoutParams;
	private boolean isAutoShow = true;
	protected AdsAnalyticsListener adsAnalyticsListener;

	protected RectAds(Context context) {
		this.context = context;
		isDebug = false;
		// The context must be an Activity, or this cast throws ClassCastException. The ad view is
		// attached to android.R.id.content so it overlays the whole layout.
		adViewContainer = ((Activity) context)
				.findViewById(android.R.id.content);
		float scale = context.getResources().getDisplayMetrics().density;
		// 300x250 dp rectangle, centered in the content view
		int width = (int) (300.0F * scale);
		// Sizes are converted from dp to pixels with the screen density. At density 2.0 this gives
		// 600x500 px, and the int cast truncates any fractional pixel.
		int height = (int) (250.0F * scale);
		rectAdViewLayoutParams = new FrameLayout.LayoutParams(width, height,
				Gravity.CENTER);
		this.initAdsView();
	}

	/**
	 * Another Activity, such as the one made when the first is recreated, gets a new instance bound
	 * to it.
	 */
	public static RectAds getInstance(Context context) {
		if (bannerInstance == null || bannerInstance.context != context)
			bannerInstance = new RectAds(context);
		return bannerInstance;
	}

	protected void initAdsView() {
		adsView = new MoPubView(context);
		adsView.setBannerAdListener(this);
		if (AdsTools.isTablet(context)) {
			// The tablet and phone ad unit ids come from separate manifest metadata keys, so both
			// must be declared for the two device classes to load.
			adsView.setAdUnitId(AdsTools.getMetaData(context, TABLET_RECT_KEY));
		} else {
			adsView.setAdUnitId(AdsTools.getMetaData(context, PHONE_RECT_KEY));
		}
	}

	public void setAdsListener(RectAdsListener listener) {
		this.listener = listener;
	}

	/**
	 * Preload rect ads. By using it this method,you can load the ads data at
	 * background,and you can cache the ads data for later usage when it is
	 * ready for showing,This method can helps you improve the user experience.
	 */
	public void preload() {
		if (isDebug) {
			Log.i(this.getClass().getName(), "JavaLog preload Rect ads.");
		}
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adsView == null) {
					initAdsView();
				}
				adsView.loadAd();
			}
		});
		this.callbackAdsAnslyticsPreload();
	}

	/**
	 * Show rect ads. Adds the ads view to the content view, or makes it
	 * visible again if it is already attached.
	 */
	public void show() {
		if (isDebug) {
			Log.i(this.getClass().getName(), "JavaLog show Rect ads.");
		}
		// getParent() == null means the view has not been attached yet, so it is added; otherwise
		// it is only made visible again. In both cases the listener is told the ad expanded and an
		// impression is logged.
		if (adsView != null && adsView.getParent() == null) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adViewContainer.addView(adsView, rectAdViewLayoutParams);
				}
			});
			// The listener is notified immediately, while addView is still queued on the UI
			// thread, so the view may not be on screen yet.
			if (listener != null) {
				listener.onRectExpanded();
			}
			this.callbackAdsAnslyticsExpaned();
		} else if (adsView != null) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adsView.setVisibility(View.VISIBLE);
				}
			});
			if (listener != null) {
				listener.onRectExpanded();
			}
			this.callbackAdsAnslyticsExpaned();
		}
	}

	/**
	 * If set TRUE,ads will auto show when ads is ready.
	 * 
	 * @param isAuto
	 *            default is TRUE
	 */
	public void setAutoShow(boolean isAuto) {
		isAutoShow = isAuto;
	}

	/**
	 * @return : whether ad is auto show it self
	 */
	public boolean isAutoShow() {
		return isAutoShow;
	}

	/**
	 * @param isDebug
	 *            : define whether you invoke debug mode in your function calls
	 *            , which can be helpful when developing an application.
	 */
	public void setDebugMode(boolean isDebug) {
		this.isDebug = isDebug;
	}

	/**
	 * @param visibility
	 *            : If you want to hidden the ads view temporarily,you can set
	 *            it NO.
	 */
	public void setVisible(boolean visibility) {
		if (isDebug) {
			Log.i(this.getClass().getName(),
					"JavaLog set Rect Ads visible. visibiliy = " + visibility);
		}
		// Hiding uses INVISIBLE rather than GONE, so the rectangle keeps its space in the layout.
		int flag = (visibility) ? View.VISIBLE : View.INVISIBLE;
		if (adsView != null) {
			final int visibiliy = flag;
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adsView.setVisibility(visibiliy);
				}
			});
		}
	}

	/**
	 * Removes the ads view from its container.
	 */
	public void remove() {
		if (isDebug) {
			Log.i(this.getClass().getName(), "JavaLog remove Rect ads.");
		}
		// Only an attached view is removed, so calling this twice does not send a second collapse
		// callback.
		if (adsView != null && adsView.getParent() != null) {
			final ViewGroup container = adViewContainer;
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					container.removeView(adsView);
				}
			});
			if (listener != null) {
				listener.onRectCollapsed();
			}
		}
	}

	/**
	 * Removes and destroys the ads view and releases the held references and the
	 * singleton instance.
	 */
	public void onDestroy() {
		// remove() must run before context is nulled, because it casts context to Activity to post
		// the removal; the view is destroyed on the UI thread after it.
		this.remove();
		final MoPubView destroyed = adsView;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				destroyed.destroy();
			}
		});
		context = null;
		adViewContainer = null;
		rectAdViewLayoutParams = null;
		bannerInstance = null;
	}

	@Override
	public void onBannerLoaded(MoPubView banner) {
		if (isDebug) {
			Log.i(this.getClass().getName(), "JavaLog onRectLoaded.");
		}
		// With auto show enabled, show() runs before the loaded callback, so the listener sees the
		// expand event first.
		if (isAutoShow) {
			this.show();
		}
		if (listener != null) {
			listener.onRectLoaded();
		}
		this.callbackAdsAnalyticsLoaded();
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		if (isDebug) {
			Log.i(this.getClass().getName(),
					"JavaLog onRectLoadFailed errorCode: " + errorCode.toString());
		}
		if (listener != null) {
			// Maps MoPub error codes one to one onto AdsErrorCode. Any code not listed falls back
			// to UNSPECIFIED.
			switch (errorCode) {
			case NO_FILL:
				listener.onRectFailed(AdsErrorCode.NO_FILL);
				break;
			case CANCELLED:
				listener.onRectFailed(AdsErrorCode.CANCELLED);
				break;
			case ADAPTER_NOT_FOUND:
				listener.onRectFailed(AdsErrorCode.ADAPTER_NOT_FOUND);
				break;
			case NETWORK_INVALID_STATE:
				listener.onRectFailed(AdsErrorCode.NETWORK_INVALID_STATE);
				break;
			case NETWORK_NO_FILL:
				listener.onRectFailed(AdsErrorCode.NETWORK_NO_FILL);
				break;
			case NETWORK_TIMEOUT:
				listener.onRectFailed(AdsErrorCode.NETWORK_TIMEOUT);
				break;
			case SERVER_ERROR:
				listener.onRectFailed(AdsErrorCode.SERVER_ERROR);
				break;
			case UNSPECIFIED:
				listener.onRectFailed(AdsErrorCode.UNSPECIFIED);
				break;
			case VIDEO_CACHE_ERROR:
				listener.onRectFailed(AdsErrorCode.VIDEO_CACHE_ERROR);
				break;
			case VIDEO_DOWNLOAD_ERROR:
				listener.onRectFailed(AdsErrorCode.VIDEO_DOWNLOAD_ERROR);
				break;
			case VIDEO_NOT_AVAILABLE:
				listener.onRectFailed(AdsErrorCode.VIDEO_NOT_AVAILABLE);
				break;
			case VIDEO_PLAYBACK_ERROR:
				listener.onRectFailed(AdsErrorCode.VIDEO_PLAYBACK_ERROR);
				break;
			default:
				listener.onRectFailed(AdsErrorCode.UNSPECIFIED);
				break;
			}
		}
		this.callbackAdsAnslyticsFialed();
	}

	@Override
	public void onBannerClicked(MoPubView banner) {
		if (isDebug) {
			Log.i(this.getClass().getName(), "JavaLog onRectClicked.");
		}
		if (listener != null) {
			listener.onRectClicked();
		}
		this.callbackAdsAnslyticsClicked();
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {
		if (isDebug) {
			Log.i(this.getClass().getName(), "JavaLog onRectrExpanded.");
		}
		if (listener != null) {
			listener.onRectExpanded();
		}
		this.callbackAdsAnslyticsExpaned();
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
		if (isDebug) {
			Log.i(this.getClass().getName(), "JavaLog onRectrCollapsed.");
		}
		if (listener != null) {
			listener.onRectCollapsed();
		}
	}

	/**
	 * 设置广告分析：日志以map键值对形式传回，键为 Category、Action、Label。
	 */
	public void setAdsAnalyticsListener(
			AdsAnalyticsListener adsAnalyticsListener) {
		this.adsAnalyticsListener = adsAnalyticsListener;
	}

	/**
	 * @return return current banner instance. you must call it after
	 *         initialization.
	 */
	public static RectAds getInstance() {
		// This only logs an error and still returns null when the instance has not been created.
		if (bannerInstance == null) {
			Log.e("RectAds",
					"The instance is null,"
							+ "You should call 'RectAds.getInstance(context)' to initialize frist!");
		}
		return bannerInstance;
	}

	/** 广告分析回调 **/

	private void callbackAdsAnslyticsPreload() {
		if (adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "request");
			tmpMap.put("Label", "rect");
			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}

	private void callbackAdsAnalyticsLoaded() {
		if (adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "load");
			tmpMap.put("Label", "rect");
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

	private void callbackAdsAnslyticsExpaned() {
		if (adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			// Every expand, including each repeated show(), is logged as an impression.
			tmpMap.put("Action", "impression");
			tmpMap.put("Label", "rect");
			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}
}
