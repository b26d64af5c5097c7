/*
 * Wraps one MoPub banner view for a single Activity and places it inside that Activity's content
 * FrameLayout. Callers get the shared instance from getInstance(context), call preload() to
 * request an ad, and receive MoPub's results through the BannerAdListener methods below. Those
 * methods forward each event to an optional BannerAdsListener and, as maps, to an optional
 * AdsAnalyticsListener. Any work that touches the view is posted with runOnUiThread, so public
 * methods may be called from any thread. Listener and analytics callbacks fire on the calling
 * thread, usually before the posted view work has run.
 */
package com.common.android.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;

import com.common.android.ads.listener.AdsAnalyticsListener;
import com.common.android.ads.listener.BannerAdsListener;
import com.common.android.ads.tools.AdsTools;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;

@SuppressLint("InlinedApi")
public class BannerAds implements MoPubView.BannerAdListener {
    /**
     * Codes accepted by setLayout(int); each picks one of nine gravity combinations on the content
     * frame, and any other int leaves the gravity as it was.
     */
    public final static class LAYOUT_TYPE {
        public static final int kLayoutTopLeft = 160;
        public static final int kLayoutTopCenter = 161;
        public static final int kLayoutTopRight = 162;
        public static final int kLayoutCenterLeft = 163;
        public static final int kLayoutCenter = 164;
        public static final int kLayoutCenterRight = 165;
        public static final int kLayoutBottomLeft = 166;
        public static final int kLayoutBottomCenter = 167;
        public static final int kLayoutBottomRight = 168;
    }

    /**
     * Manifest meta-data keys for the ad unit id; initBannerView reads the tablet key when
     * AdsTools.isTablet is true and the phone key otherwise.
     */
    public static final String PHONE_BANNER_KEY = "MoPub_phone_banner";
    public static final String TABLET_BANNER_KEY = "MoPub_tablet_banner";
    
    /**
     * When true, onBannerLoaded calls show(), so every successful load attaches or reveals the
     * banner without the caller asking.
     */
    private boolean isAutoShow = true;
    
    protected MoPubView banner;
    /**
     * Params that show() applies when it first attaches the banner; each setLayout overload
     * replaces or changes them, and onDestroy sets them to null.
     */
    protected FrameLayout.LayoutParams bannerAdViewLayoutParams;
    protected boolean isDebug;
    protected Context context;    
    protected BannerAdsListener listener;
    /**
     * Parent the banner is added to and removed from; the constructor sets it to the Activity's
     * android.R.id.content view.
     */
    protected ViewGroup adViewContainer;
    
    // ------------for analytics---------------------------------------------------------------------------
    protected AdsAnalyticsListener adsAnalyticsListener;
    
    // static instance
    protected static BannerAds instance;
    
    /**
     * The context must be an Activity, because the constructor and every posted task cast it to
     * one; any other Context throws ClassCastException here.
     */
    protected BannerAds(final Context context) {
        this.context = context;
        isDebug = false;
        
        // default layout parent view.
        adViewContainer = ((Activity) context).findViewById(android.R.id.content);  
        initBannerView();
    }
    
    /**
     * Another Activity, such as the one made when the first is recreated, gets a new banner bound
     * to it.
     */
    public static BannerAds getInstance(Context context) {
        // Contexts are compared by reference, so the instance is rebuilt whenever a different
        // Activity object is passed, even one of the same class.
        if (instance == null || instance.context != context) {
            instance = new BannerAds(context);
        }
        
        return instance;
    }
    
    /**
     * Builds a fresh MoPubView with this object as its listener, and resets the params to
     * wrap-content at bottom centre, dropping any earlier setLayout choice.
     */
    protected void initBannerView() {
        banner = new MoPubView(context);
        banner.setBannerAdListener(this);
        
        if (AdsTools.isTablet(context)) {
            banner.setAdUnitId(AdsTools.getMetaData(context, TABLET_BANNER_KEY));
        } else {
            banner.setAdUnitId(AdsTools.getMetaData(context, PHONE_BANNER_KEY));
        }
        
        bannerAdViewLayoutParams = new FrameLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.BOTTOM | Gravity.CENTER);
    }
    
    public void setAdsListener(BannerAdsListener listener) {
        this.listener = listener;
    }

    /**
     * Only starts the request; the result comes back later through onBannerLoaded or
     * onBannerFailed. The "request" analytics event is sent at once on the calling thread, before
     * loadAd has even run.
     */
    public void preload() {
        if (isDebug) 
            Log.i(getClass().getName(), "JavaLog preload Banner Ads.");
        
        ((Activity)context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Rebuilds the view if banner is null, so loadAd never runs on a missing view.
                if (banner == null) {
                    initBannerView();
                }
                banner.loadAd();        
            }
            
        });
        
        // callback for analtyics data.
        callbackAdsAnslyticsPreload();
    }
    
    /**
     * The first call attaches the banner to the container. Later calls only make it visible again.
     * The decision reads getParent() on the calling thread, before the posted add runs, so two
     * quick calls can both take the attach branch; the posted add attaches the banner only once.
     */
    public void show() {
        if (isDebug) 
            Log.i(getClass().getName(), "JavaLog show Banner Ads.");
        
        // getParent() == null means the banner is not yet attached: that branch attaches it and
        // reports an expansion. Otherwise the banner only becomes visible again, with no listener
        // or analytics event.
        if (banner != null && banner.getParent() == null) {
            ((Activity)context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    synchronized (this) {
                        // The params are read from the field when the task runs, so the latest
                        // setLayout call before the attach wins.
                        banner.setLayoutParams(bannerAdViewLayoutParams);
                        // Checked again on the UI thread, because addView on a view that already
                        // has a parent throws IllegalStateException.
                        if (banner.getParent() == null) {
                            adViewContainer.addView(banner);
                        }
                        banner.setVisibility(View.VISIBLE); 
                    }
                }
                
            });
            // Fires right after posting, before the view is actually added.
            if (listener != null) {
               listener.onBannerExpanded();     
            }
            
            // callback for analtyics data.
            callbackAdsAnslyticsExpaned();
        } else if (banner != null){
            ((Activity)context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    synchronized (this) {
                        banner.setVisibility(View.VISIBLE);
                    }
                    
                }
                
            });            
        }
    }
    
    public void setAutoShow(boolean isAuto) {
        isAutoShow = isAuto;
    }
    
    public void setDebugMode(boolean isDebug) {
        this.isDebug = isDebug;
    }
    
    public boolean isAutoShow() {
        return isAutoShow;
    }   
    
    /**
     * INVISIBLE hides the banner but keeps its space in the layout and leaves it attached, so a
     * later show() takes the reveal-only branch.
     */
    public void setVisible(boolean isVisible) {
        if (isDebug) 
            Log.i(getClass().getName(), "JavaLog set Banner Ads visible. visibiliy = " + isVisible);
        
        int visibilityValue = View.INVISIBLE;
        if (isVisible) {
            visibilityValue = View.VISIBLE;
        }
        if (banner != null) {
            final int visibility = visibilityValue; 
            ((Activity)context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    banner.setVisibility(visibility); 
                }
                
            });            
        }
    }
    
    /**
     * Does nothing if the banner is already detached. Otherwise the removal is posted, and
     * onBannerCollapsed is reported at once on the calling thread.
     */
    public void remove() {
        if (isDebug) 
            Log.i(getClass().getName(), "JavaLog remove Banner Ads.");
        
        if (banner != null && banner.getParent() != null) {
            // Copied to a local so the posted removal still has its container after onDestroy has
            // set the field to null.
            final ViewGroup container = adViewContainer;
            ((Activity)context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    synchronized (this) {
                        container.removeView(banner);
                    }
                    
                }
                
            }); 
            if (listener != null) {
                listener.onBannerCollapsed();    
            }
        }
    }
    
    /**
     * Places the banner at margins x and y from the top left of the content FrameLayout; these
     * become the params that show() applies.
     */
    public void setLayout(int x, int y) {
        // Example: setLayout(10, 20) gives a left margin of 10 and a top margin of 20 in pixels,
        // with no gravity set.
        MarginLayoutParams margin = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        margin.setMargins(x, y, 0, 0);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(margin);
        // Stored as well as applied, so a later first attach in show() uses these margins.
        bannerAdViewLayoutParams = layoutParams;
        
        ((Activity)context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Applied even when the banner is not attached; the view just holds the params
                // until it is added.
                banner.setLayoutParams(layoutParams);
            }
            
        }); 
    }
    
    /**
     * Changes only the gravity of the current params and keeps any margins. Example: setLayout(10,
     * 20) then setLayout(kLayoutBottomRight) gives BOTTOM|RIGHT with left margin 10 and top margin
     * 20 still present.
     */
    public void setLayout(int type) {
        // The field is null only after onDestroy; in that case this falls back to wrap-content at
        // the bottom.
        if (bannerAdViewLayoutParams == null) {
            bannerAdViewLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.BOTTOM);
        }
        switch (type) {
        case LAYOUT_TYPE.kLayoutBottomCenter:
            bannerAdViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            break;
        case LAYOUT_TYPE.kLayoutBottomLeft:
            bannerAdViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            break;
        case LAYOUT_TYPE.kLayoutBottomRight:
            bannerAdViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            break;
        case LAYOUT_TYPE.kLayoutCenter:
            bannerAdViewLayoutParams.gravity = Gravity.CENTER;
            break;
        case LAYOUT_TYPE.kLayoutCenterLeft:
            bannerAdViewLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            break;
        case LAYOUT_TYPE.kLayoutCenterRight:
            bannerAdViewLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            break;
        case LAYOUT_TYPE.kLayoutTopCenter:
            bannerAdViewLayoutParams.gravity = Gravity.TOP | Gravity.CENTER;
            break;
        case LAYOUT_TYPE.kLayoutTopLeft:
            bannerAdViewLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            break;
        case LAYOUT_TYPE.kLayoutTopRight:
            bannerAdViewLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            break;
        default:
            break;
        }
        
        ((Activity)context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	// Reads the field when it runs, so if several setLayout calls are queued, each
            	// task applies the newest params.
            	banner.setLayoutParams(bannerAdViewLayoutParams);
            }
            
        });         
    }
    
    // Life Circle
    // The banner is destroyed on the UI thread, after remove() has detached it.
    public void onDestroy() {
    	// remove() must run first, while context and adViewContainer are still set, so that its
    	// removal task gets posted.
    	remove();
    	
    	// Captured because the task runs after this method returns, and the object must not rely
    	// on its fields once torn down.
    	final MoPubView destroyed = banner;
    	((Activity)context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                destroyed.destroy();
            }
            
        });
    	// From here on this object must not be used, because every method posts through context.
    	// Clearing instance makes getInstance(context) build a new one.
    	context = null;
    	adViewContainer =null;
    	bannerAdViewLayoutParams =null;
    	instance = null;
    }
    
    // MoPub Callback methods.
    @Override
    public void onBannerLoaded(MoPubView banner) {
        // show() runs before listener.onBannerLoaded, so on a first attach the listener gets
        // onBannerExpanded before onBannerLoaded.
        if (isDebug)
            Log.i(getClass().getName(), "JavaLog  onBannerLoaded. auto show : " + isAutoShow);
        
        if (isAutoShow) {
            show();
        }

        if (listener != null) {
            listener.onBannerLoaded();            
        }
        
        // callback for analytics data.
        callbackAdsAnalyticsLoaded();
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // Each MoPubErrorCode listed maps to the AdsErrorCode of the same name, and any other code
        // maps to UNSPECIFIED. The analytics call runs even when no listener is set.
        if (isDebug) 
            Log.i(getClass().getName(), "JavaLog onBannerFailed errorCode = "
                        + errorCode.toString());
        if (listener != null) {
            switch (errorCode) {
            case NO_FILL:
                listener.onBannerFailed(AdsErrorCode.NO_FILL);
                break;
            case CANCELLED:
                listener.onBannerFailed(AdsErrorCode.CANCELLED);
                break;
            case ADAPTER_NOT_FOUND:
                listener.onBannerFailed(AdsErrorCode.ADAPTER_NOT_FOUND);
                break;
            case NETWORK_INVALID_STATE:
                listener.onBannerFailed(AdsErrorCode.NETWORK_INVALID_STATE);
                break;
            case NETWORK_NO_FILL:
                listener.onBannerFailed(AdsErrorCode.NETWORK_NO_FILL);
                break;
            case NETWORK_TIMEOUT:
                listener.onBannerFailed(AdsErrorCode.NETWORK_TIMEOUT);
                break;
            case SERVER_ERROR:
                listener.onBannerFailed(AdsErrorCode.SERVER_ERROR);
                break;
            case UNSPECIFIED:
                listener.onBannerFailed(AdsErrorCode.UNSPECIFIED);
                break;
            case VIDEO_CACHE_ERROR:
                listener.onBannerFailed(AdsErrorCode.VIDEO_CACHE_ERROR);
                break;
            case VIDEO_DOWNLOAD_ERROR:
                listener.onBannerFailed(AdsErrorCode.VIDEO_DOWNLOAD_ERROR);
                break;
            case VIDEO_NOT_AVAILABLE:
                listener.onBannerFailed(AdsErrorCode.VIDEO_NOT_AVAILABLE);
                break;
            case VIDEO_PLAYBACK_ERROR:
                listener.onBannerFailed(AdsErrorCode.VIDEO_PLAYBACK_ERROR);
                break;
            default:
                listener.onBannerFailed(AdsErrorCode.UNSPECIFIED);
                break;
            }
        }
        // callback for analtyics data.
        callbackAdsAnslyticsFialed();
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        // Forwards the click to the listener and to the click analytics hook.
        if (isDebug)
            Log.i(getClass().getName(), "JavaLog onBannerClicked.");
        
        if (listener != null) {
            listener.onBannerClicked();            
        }
        // callback for analtyics data.
        callbackAdsAnslyticsClicked();
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        // MoPub's own expand event reaches the same listener.onBannerExpanded that show() calls on
        // first attach, and it also sends an "impression" event.
        if (isDebug)
            Log.i(getClass().getName(), "JavaLog onBannerExpanded.");
        if (listener != null) {
            listener.onBannerExpanded();            
        }
     // callback for analtyics data.
        callbackAdsAnslyticsExpaned();
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        // Forwarded to the listener only; no analytics event is sent for a collapse.
        if (isDebug)
            Log.i(getClass().getName(), "JavaLog onBannerCollapsed.");
        if (listener != null) {
            listener.onBannerCollapsed();            
        }
    }
    
    /**
     * Returns null, after logging an error, until getInstance(context) has run, and again after
     * onDestroy.
     */
    public static BannerAds getInstance() {
    	if (instance == null) {
    		Log.e("BannerAds","The instance is null,You should call 'BannerAds.getInstance(context)' to initialize frist!");
    	}
    	return instance;
    }

    public void setAdsAnalyticsListener(AdsAnalyticsListener adsAnalyticsListener) {
        this.adsAnalyticsListener = adsAnalyticsListener;
    }

    /**
     * Each event is a map with keys Category, Action and Label. Preload sends ads / request /
     * banner.
     */
    private void callbackAdsAnslyticsPreload(){
        if (null != adsAnalyticsListener) {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            tmpMap.put("Category", "ads");
            tmpMap.put("Action", "request");
            tmpMap.put("Label", "banner");
            
            adsAnalyticsListener.onAdsAnalytics(tmpMap);
        }                
    }
    
    /**
     * Sent from onBannerLoaded as ads / load / banner.
     */
    private void  callbackAdsAnalyticsLoaded() {
        if (null != adsAnalyticsListener) {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            tmpMap.put("Category", "ads");
            tmpMap.put("Action", "load");
            tmpMap.put("Label", "banner");
            
            adsAnalyticsListener.onAdsAnalytics(tmpMap);
        }  
    }
   
    private void  callbackAdsAnslyticsFialed() {
        if (null != adsAnalyticsListener) {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            
            // no detail data is sent for banner failures.
            
            adsAnalyticsListener.onAdsAnalytics(tmpMap);
        }
    }
    
    private void  callbackAdsAnslyticsClicked() {
        if (null != adsAnalyticsListener) {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            
            // clicks are not reported for banner ads.
        } 
    }
    
    /**
     * Counts an impression; both the first attach in show() and MoPub's expand callback send it.
     */
    private void  callbackAdsAnslyticsExpaned() {
        if (null != adsAnalyticsListener) {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            tmpMap.put("Category", "ads");
            tmpMap.put("Action", "impression");
            tmpMap.put("Label", "banner");
            
            adsAnalyticsListener.onAdsAnalytics(tmpMap);
        }
    }
}
