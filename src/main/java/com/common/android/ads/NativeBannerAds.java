/*
 * Shows a single MoPub native ad inside a one-row list view that is added to the Activity's
 * content view. The constructor finds that container and calls initBannerView, which sizes the
 * view by device class and builds the renderer, the request parameters and a MoPubAdAdapter. That
 * adapter reports onAdLoaded and onAdRemoved back here, and those callbacks set isAdsLoaded. show
 * picks its action from isAdsLoaded and whether the view is attached. setLayout, remove and
 * setVisible adjust the attached view. All view changes are posted to the UI thread, so the
 * context must be an Activity.
 */
package com.common.android.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.common.android.ads.listener.AdsAnalyticsListener;
import com.common.android.ads.listener.NativeAdsListener;
import com.common.android.ads.tools.AdsTools;
import com.common.android.ads.view.NativeListView;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubNativeAdLoadedListener;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import java.util.EnumSet;
import java.util.HashMap;

/**
 * 原生广告标题,icon,文字.
 *
 */
public class NativeBannerAds implements MoPubNativeAdLoadedListener {

    /**
     * Manifest meta-data keys holding the native ad unit ids; initBannerView reads one by
     * AdsTools.isTablet.
     */
    public static final String PHONE_NATIVE_KEY = "MoPub_phone_native_banner";
	public static final String TABLET_NATIVE_KEY = "MoPub_tablet_native_banner";

	protected static NativeBannerAds instance;

	/**
	 * Values accepted by setLayout; any other int leaves the gravity unchanged.
	 */
	public static final class LAYOUT_TYPE {
		public final static int kLayoutTopLeft = 160;
		public final static int kLayoutTopCenter = 161;
		public final static int kLayoutTopRight = 162;
		public final static int kLayoutCenterLeft = 163;
		public final static int kLayoutCenter = 164;
		public final static int kLayoutCenterRight = 165;
		public final static int kLayoutBottomLeft = 166;
		public final static int kLayoutBottomCenter = 167;
		public final static int kLayoutBottomRight = 168;
	}

	protected Context context;

	protected NativeAdsListener nativeAdsListener;
	protected AdsAnalyticsListener adsAnalyticsListener;

	// event
	protected boolean isDebug;
	protected boolean isAutoShow;

	// ads view
	protected ViewGroup adViewContainer;
	/**
	 * Attached exactly when getParent() is non-null; show and remove decide their work from that
	 * test.
	 */
	protected NativeListView nativeView;
	protected MoPubAdAdapter mAdAdapter = null;

	protected RequestParameters mRequestParameters;
	/**
	 * One params object is shared by initBannerView, show and setLayout. setLayout changes its
	 * gravity in place, and show reapplies it when first attaching the view.
	 */
	protected FrameLayout.LayoutParams nativeAdViewLayoutParams;

	// ads unit id
	protected String adsUnitId;

	/**
	 * Set by onAdLoaded and cleared by onAdRemoved; selects the branch show takes.
	 */
	protected boolean isAdsLoaded;

	protected NativeBannerAds(Context c) {
		context = c;
		// Ads are added to the Activity's root content view, so the content view must already be
		// set when the instance is created.
		adViewContainer = ((Activity)context).findViewById(android.R.id.content);
		nativeView = null;

		// event
		isAdsLoaded = false;
		isAutoShow = false;

		// Builds the view, adapter and request parameters once per instance, because
		// initBannerView does nothing while nativeView is non-null.
		initBannerView();
	}

	/**
	 * Process-wide singleton; another Context, such as a recreated Activity, gets a new one bound
	 * to it.
	 */
	public static NativeBannerAds getInstance(Context c) {
		if(instance == null || instance.context != c) {
			instance = new NativeBannerAds(c);
		}
		return instance;
	}

	/**
	 * init banner view, content etc.
	 */
	protected void initBannerView() {
		// Guard making repeated calls reuse the existing view and adapter.
		if(nativeView == null) {

			nativeView = new NativeListView(context);

			int defaultHeight;
			int defaultWidth;

			ViewBinder viewBinder;
            // responsive display by diffrent layout.
            if (AdsTools.isTablet(context)) {
                // 90dp by pixels
                defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, context.getResources().getDisplayMetrics());
                // 680dp by pixels
                defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 680, context.getResources().getDisplayMetrics());

                // construct a ViewBinder object.
                viewBinder = new ViewBinder.Builder(R.layout.native_ad_layout_diy_tablet)
                        .mainImageId(R.id.native_ad_main_image)
                        .iconImageId(R.id.native_ad_icon_image)
                        .titleId(R.id.native_ad_title)
                        .textId(R.id.native_ad_text)
                        .callToActionId(R.id.native_cta)
                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                        .build();

                // This id is passed to every loadAds call in show.
                adsUnitId = AdsTools.getMetaData(context, TABLET_NATIVE_KEY);
            } else {
				Log.i("NativeBanner", "------------------->phone");
                // The dp sizes become pixels by screen density, truncated by the int cast. For
                // example, at density 2.0 a phone gets 360x50 dp = 720x100 px and a tablet gets
                // 680x90 dp = 1360x180 px.
                defaultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
                defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360, context.getResources().getDisplayMetrics());

                viewBinder = new ViewBinder.Builder(R.layout.native_ad_layout_diy_phone)
                        .mainImageId(R.id.native_ad_main_image)
                        .iconImageId(R.id.native_ad_icon_image)
                        .titleId(R.id.native_ad_title)
                        .textId(R.id.native_ad_text)
                        .callToActionId(R.id.native_cta)
                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                        .build();

                adsUnitId = AdsTools.getMetaData(context, PHONE_NATIVE_KEY);
            }
			MoPubStaticNativeAdRenderer moPubStaticNativeRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

			// The default placement is bottom-centre at the device-class size; setLayout changes
			// only the gravity.
			nativeAdViewLayoutParams = new FrameLayout.LayoutParams(defaultWidth, defaultHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
			// A single list item, wrapped by the MoPubAdAdapter, with the native ad at position 0.
			for (int i = 0; i < 1; i++) {
				adapter.add("");
			}

			// These assets go with every load through mRequestParameters; the renderer fills them
			// into the ids bound in viewBinder.
			EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
					RequestParameters.NativeAdAsset.TITLE,
					RequestParameters.NativeAdAsset.TEXT,
					RequestParameters.NativeAdAsset.ICON_IMAGE,
					RequestParameters.NativeAdAsset.MAIN_IMAGE,
					RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);

			// Built once and reused for every load, with no location and the keyword "native".
			mRequestParameters = new RequestParameters.Builder()
					.location(null)
					.keywords("native")
					.desiredAssets(desiredAssets)
					.build();

			// Places the ad at row 0 of the wrapped list.
			final MoPubNativeAdPositioning.MoPubClientPositioning positioning =
					new MoPubNativeAdPositioning.MoPubClientPositioning()
							.addFixedPosition(0);

			// The MoPub adapter wraps the placeholder adapter. Its load callbacks come to this
			// object, and the static renderer registered next draws the ad views.
			mAdAdapter = new MoPubAdAdapter((Activity)context, adapter, positioning);
			mAdAdapter.setAdLoadedListener(this);
			mAdAdapter.registerAdRenderer(moPubStaticNativeRenderer);

			nativeView.setAdapter(mAdAdapter);
			Log.i(getClass().getName(), "JavaLog id = " + adsUnitId);
		}
	}

	/**
	 * set ads listener.
	 * @param l listener.
	 */
	public void setAdsListener(NativeAdsListener l) {
		nativeAdsListener = l;
	}

	/**
	 * auto show banner ads when ads loaded success.
	 * defalt value : false.
	 *
	 * @param isAuto true auto show, false manual.
	 */
	public void setAutoShow(boolean isAuto) {
		isAutoShow = isAuto;
	}

	/**
	 * set debug mode.
	 * @param isDebug if true, it will print the log.
	 */
	public void setDebugMode(boolean isDebug) {
		this.isDebug = isDebug;
	}

	/**
	 * preload ad for cache.
	 */
	public void preload() {
		// Only logs and sends the request analytics event; loading actually starts in show.
		if (isDebug) {
			Log.i(getClass().getName(), "JavaLog preload Native Banner Ads.");
		}
        // nothing to do now.
		callbackAdsAnslyticsPreload();
	}

	/**
	 * show ads.
	 */
	public void show() {
		if (isDebug) {
			Log.i(getClass().getName(), "JavaLog show Native Banner Ads." + isAdsLoaded);
		}
		// Four cases. Not loaded and detached: load and attach. Not loaded but attached: reload
		// only. Loaded but detached: attach. Loaded and attached: make visible. The first show
		// after construction takes the first case, and a show after remove with a loaded ad takes
		// the third. The tests run on the caller's thread, while the work runs later on the UI
		// thread.
		if (!isAdsLoaded && nativeView.getParent() == null ) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mAdAdapter == null) {
						initBannerView();
					}
					// The load starts before the view is attached; the result arrives through
					// onAdLoaded.
					mAdAdapter.loadAds(adsUnitId, mRequestParameters);
					nativeView.setLayoutParams(nativeAdViewLayoutParams);
					// Two quick calls from another thread can both post this; only one adds.
					if (nativeView.getParent() == null) {
						adViewContainer.addView(nativeView);
					}
					nativeView.setVisibility(View.VISIBLE);
				}
			});
		} else if (!isAdsLoaded && mAdAdapter != null) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The posted show work for the last three cases locks this NativeBannerAds
					// instance.
					synchronized (NativeBannerAds.this) {
						mAdAdapter.loadAds(adsUnitId, mRequestParameters);
					}
				}
			});
		}
		else if (isAdsLoaded && nativeView.getParent() == null){
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (NativeBannerAds.this) {
						if (nativeView.getParent() == null) {
							adViewContainer.addView(nativeView);
						}
						nativeView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		else {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (NativeBannerAds.this) {
						nativeView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * @param type The constant value from {@link LAYOUT_TYPE}.
	 **/
	public void setLayout(int type) {

		// Normally already set by initBannerView; this fallback wraps the content at the bottom
		// when it is absent.
		if(nativeAdViewLayoutParams == null) {
			nativeAdViewLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM
			);
		}

		// Only the gravity changes and the size is kept. For example, kLayoutTopRight on a phone
		// gives TOP|RIGHT at 360x50 dp.
		switch (type) {
			case LAYOUT_TYPE.kLayoutTopLeft:
				nativeAdViewLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				break;
			case LAYOUT_TYPE.kLayoutTopCenter:
				nativeAdViewLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				break;
			case LAYOUT_TYPE.kLayoutTopRight:
				nativeAdViewLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
				break;
			case LAYOUT_TYPE.kLayoutCenterLeft:
				nativeAdViewLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				break;
			case LAYOUT_TYPE.kLayoutCenter:
				nativeAdViewLayoutParams.gravity = Gravity.CENTER;
				break;
			case LAYOUT_TYPE.kLayoutCenterRight:
				nativeAdViewLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				break;
			case LAYOUT_TYPE.kLayoutBottomLeft:
				nativeAdViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
				break;
			case LAYOUT_TYPE.kLayoutBottomCenter:
				nativeAdViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				break;
			case LAYOUT_TYPE.kLayoutBottomRight:
				nativeAdViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				break;
			default:
				break;
		}

		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The params object was modified on the calling thread; reapplying it on the UI
				// thread makes the view lay out again with the new gravity.
				nativeView.setLayoutParams(nativeAdViewLayoutParams);
			}
		});
	}

	/**
	 * remove ads.
	 */
	public void remove() {
		if(isDebug) {
			Log.i(getClass().getName(), "JavaLog remove Native Ads.");
		}

		// Acts only while the view is attached. The listener gets onNativeCollapsed at once,
		// before the posted removal runs. isAdsLoaded stays set, so a later show just re-attaches
		// the view.
		if(nativeView != null && nativeView.getParent() != null) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					synchronized (this) {
						adViewContainer.removeView(nativeView);
					}
				}
			});

			if(nativeAdsListener != null) {
				nativeAdsListener.onNativeCollapsed();
			}
		}
	}

	/**
	 * set banner ads visible or invisible.
	 * @param isVisible if true, show the banner ads, otherwise is invisible.
	 */
	public void setVisible(boolean isVisible) {
		if(isDebug) {
			Log.i(getClass().getName(), "JavaLog set Banner Ads visible. visibiliy = " + isVisible);
		}

		// set visibility
		final int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;

		if(nativeView != null) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					nativeView.setVisibility(visibility);
				}
			});
		}
	}

	/**
	 * if auto show ads when ads loaded success, return true, otherwise return false.
	 * @return return flag value.
	 */
	public boolean isAutoShow() {
		return isAutoShow;
	}

	@Override
	public void onAdLoaded(int position) {
		if (isDebug) {
			Log.i(getClass().getName(), "JavaLog onNativeBannerAdLoaded.");
		}

		// onNativeLoaded and then onNativeExpanded fire on every load, whether or not the view is
		// yet attached or visible.
		if(nativeAdsListener != null) {
			nativeAdsListener.onNativeLoaded();
		}

		// MoPub banner exposure.
		if(nativeAdsListener != null) {
			nativeAdsListener.onNativeExpanded();
		}

		nativeView.setBackgroundColor(Color.BLACK);

		// Load and impression analytics events are sent back to back for each loaded ad.
		callbackAdsAnalyticsLoaded();
		callbackAdsAnslyticsExpaned();

		// The flag is set first, so an auto show only attaches or reveals the loaded ad.
		isAdsLoaded = true;
		if(isAutoShow) {
			show();
		}
	}

	@Override
	public void onAdRemoved(int position) {
		// Once the adapter drops the ad, the next show requests a new one.
		isAdsLoaded = false;
	}

	public void setAdsAnalyticsListener(AdsAnalyticsListener l) {
		this.adsAnalyticsListener = l;
	}

	/**
	 * Logs an error and returns null if getInstance(Context) has not yet been called.
	 */
	public static NativeBannerAds getInstance() {
        if(instance == null) {
            Log.e("NativeBannerAds", "The instance is null,You should call 'NativeBannerAds.getInstance(context)' to initialize frist!");
        }
		return instance;
	}

	/**
	 * Same map shape as the interstitial events, with Label "native"; a fresh map is built per
	 * call.
	 */
	private void callbackAdsAnslyticsPreload() {
		if(adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "request");
			tmpMap.put("Label", "native");

			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}

	private void callbackAdsAnalyticsLoaded() {
		if(adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "load");
			tmpMap.put("Label", "native");

			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}

	private void callbackAdsAnslyticsExpaned() {
		if(adsAnalyticsListener != null) {
			HashMap<String, Object> tmpMap = new HashMap<String, Object>();
			tmpMap.put("Category", "ads");
			tmpMap.put("Action", "impression");
			tmpMap.put("Label", "native");

			adsAnalyticsListener.onAdsAnalytics(tmpMap);
		}
	}
}
