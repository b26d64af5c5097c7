/*
 * Drives Chartboost interstitials at the fixed location "Leaderboard" as a cross-promotion
 * full-screen ad for one Activity. The constructor starts Chartboost with ids read from the
 * manifest and installs the delegate, whose callbacks keep isLoaded and the showing flags up to
 * date and forward events to a CrosspromoAdsListener and an AdsAnalyticsListener. Caching is
 * manual: callers call preload(), show() only works once didCacheInterstitial has set isLoaded,
 * and each dismissal caches the next ad. Lifecycle events arrive as broadcasts whose extra names
 * the stage. The receiver forwards them to Chartboost and, on resume, makes up a dismissal that
 * never arrived.
 */
package com.common.android.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.common.android.ads.listener.AdsAnalyticsListener;
import com.common.android.ads.listener.CrosspromoAdsListener;
import com.common.android.ads.tools.AdsTools;

import java.util.HashMap;

public class CrosspromoAds extends FullScreenAds {
    /**
     * Manifest meta-data keys that the constructor reads through AdsTools.getMetaData for
     * Chartboost.startWithAppId.
     */
    public static final String APP_ID_KEY = "AppID";
    public static final String APP_SIGNATURE = "AppSignature";
    /**
     * Broadcast action the receiver listens for; the stage travels as one of the LIFE_ strings
     * under the extra "life_circle".
     */
    public static final String ACTION_FILTER = "com.ssc.broadcast.life_cricle";
    public static final String LIFE_RESUME = "onResume";
    public static final String LIFE_PAUSE = "onPause";
    public static final String LIFE_DESTROY = "onDestroy";
    public static final String LIFE_START = "onStart";
    public static final String LIFE_STOP = "onStop";
    
    protected static CrosspromoAds instance;
    
    protected boolean isAutoSHow;
    /**
     * Set true by didCacheInterstitial and false by a load failure or a dismissal; show() displays
     * only while it is true.
     */
    protected boolean isLoaded;
    protected CrosspromoAdsListener listener;
    protected boolean isDebug;
    
    /**
     * The context must be an Activity, because it is cast for Chartboost and later for
     * runOnUiThread.
     */
    protected CrosspromoAds(Context context) {
        super(context);        
        this.context = context;
        
        isAutoSHow = false;
        isLoaded = false;
        isDebug = false;
        
        // Both ids come from manifest meta-data under APP_ID_KEY and APP_SIGNATURE.
        Chartboost.startWithAppId((Activity)context,
                AdsTools.getMetaData(context, APP_ID_KEY),
                AdsTools.getMetaData(context, APP_SIGNATURE));
        
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        // The delegate and receiver fields are initialized after super() returns but before this
        // body runs, so neither is null here.
        Chartboost.setDelegate(delegate);
        Chartboost.setImpressionsUseActivities(false);
        Chartboost.setShouldRequestInterstitialsInFirstSession(true);
        // Chartboost does not cache on its own, so nothing loads until preload() runs;
        // didDismissInterstitial calls preload() again to cache the next ad.
        Chartboost.setAutoCacheAds(false);
        Chartboost.setShouldDisplayLoadingViewForMoreApps(false);
        Chartboost.onCreate((Activity)context);
        
        // The receiver stays registered on this context until onDestroy unregisters it, which the
        // LIFE_DESTROY broadcast triggers.
        context.registerReceiver(lifeCircleReceiver, new IntentFilter(ACTION_FILTER));
    }
    
    /**
     * Another Activity, such as the one made when the first is recreated, gets new ads bound to it.
     */
    public static CrosspromoAds getInstance(Context context) {
        // Contexts are compared by reference, so a different Activity object gets a new instance,
        // which starts Chartboost again and registers another receiver.
        if (instance == null || instance.context != context) {
            instance = new CrosspromoAds(context);
        }
        return instance;
    }
    
    @Override
    public void preload(){
        if (isDebug) 
            Log.i(getClass().getName(), "JavaLog preload Crosspromo ads.");
        
        ((Activity)context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // "Leaderboard" is the one location used for caching, showing and the made-up
                // dismissal, and all three must match.
                Chartboost.cacheInterstitial("Leaderboard");            
            }
            
        });
        
        // callback for analtyics data.
        callbackAdsAnslyticsPreload();
    }

    @Override
    public boolean isPreloaded() {
        
        return isLoaded;
    }
    
    public void setDebugMode(boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Override
    public boolean show() {
        if (isDebug) 
            Log.i(getClass().getName(), "JavaLog show Crosspromo ads.");
        
        // Still true for 300 ms after a dismissal, until the delayed reset in
        // didDismissInterstitial clears the flag.
        if (isAdsShowing) {
            return true;
        }
        if (isLoaded) {
            ((Activity)context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Chartboost.showInterstitial("Leaderboard");                
                }
                
            });
            
            return true;
        }
        return false;
    }

    @Override
    public void setAutoShow(boolean isAuto) {
        isAutoSHow = isAuto;
    }
    
    @Override
    public boolean isAutoShow() {
        
        return isAutoSHow;
    }
    
    public void setAdsListener(CrosspromoAdsListener listener) {
        this.listener = listener;
    }
    
    private ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public boolean shouldDisplayInterstitial(String location) {
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {
            if (isDebug) 
                Log.i(getClass().getName(), "JavaLog onCrosspromoAdsLoaded.");
            
            // Marks the cache as ready, which lets show() display it.
            isLoaded = true;
            
            if (listener != null) {
                listener.onCrosspromoLoaded(); 
            }
            
            // callback for analtyics data.
            callbackAdsAnalyticsLoaded();
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {    
            if (isDebug) 
                Log.i(getClass().getName(), "JavaLog onCrosspromoAdsFailed errorCode: " + error.toString());
            isLoaded = false;
            
            if (listener != null) {
                // For enums, compareTo == 0 means the same constant. NO_AD_FOUND maps to NO_FILL,
                // INTERNET_UNAVAILABLE to NETWORK_TIMEOUT, INVALID_RESPONSE to SERVER_ERROR, and
                // anything else to UNSPECIFIED.
                if (error.compareTo(CBError.CBImpressionError.NO_AD_FOUND) == 0) {
                    listener.onCrosspromoFailed(AdsErrorCode.NO_FILL);
                } else if (error.compareTo(CBError.CBImpressionError.INTERNET_UNAVAILABLE) == 0) {
                    listener.onCrosspromoFailed(AdsErrorCode.NETWORK_TIMEOUT);
                } else if (error.compareTo(CBError.CBImpressionError.INVALID_RESPONSE) == 0) {
                    listener.onCrosspromoFailed(AdsErrorCode.SERVER_ERROR);    
                } else {
                    listener.onCrosspromoFailed(AdsErrorCode.UNSPECIFIED);   
                }
            }
            // callback for analtyics data.
            callbackAdsAnslyticsFialed();
        }

        @Override
        public void didDismissInterstitial(String location) {   
            if (isDebug) 
                Log.i(getClass().getName(), "JavaLog onCrosspromoAdsDismissed.");
            isLoaded = false;
            // Records that a real dismissal arrived, so the next resume does not make one up.
            isDismissIntersiticalCallbacked = true;
            
            // A Handler built with no arguments uses the current thread's Looper, so this callback
            // must run on a thread that has one. The showing flags clear 300 ms later, and show()
            // keeps returning true until then.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    isAdsShowing = false;
                    isCrossporoAdsShowing = false;
                }
                
            }, 300);
            
            // Caching again here is what keeps an ad ready for the next show(), since auto-caching
            // is off.
            preload();
            if (listener != null) {
                listener.onCrosspromoCollapsed();
            }
            // callback for analtyics data.
            callbackAdsAnslyticsCollapsed() ;
        }

        @Override
        public void didCloseInterstitial(String location) {
            
        }

        @Override
        public void didClickInterstitial(String location) {
            if (isDebug) 
                Log.i(getClass().getName(), "JavaLog onCrosspromoAdsClicked.");
            if (listener != null) {
                listener.onCrosspromoClicked();            
            }
            // callback for analtyics data.
            callbackAdsAnslyticsClicked();
        }

        @Override
        public void didDisplayInterstitial(String location) {  
            if (isDebug) 
                Log.i(getClass().getName(), "JavaLog onCrosspromoAdsShown.");
            // Both flags are set: isAdsShowing stops show() from showing twice, and
            // isCrossporoAdsShowing lets a resume detect an ad whose dismissal was never reported.
            isAdsShowing = true;
            isCrossporoAdsShowing = true;
            if (listener != null)
                listener.onCrosspromoExpanded();
            
            // callback for analtyics data.
            callbackAdsAnslyticsExpaned();
        }
    };
    
    /**
     * True once a dismissal has been handled; cleared on pause while an ad is cached, so a resume
     * can spot a dismissal that was missed.
     */
    private boolean isDismissIntersiticalCallbacked = false;
    private boolean isCrossporoAdsShowing = false;
    /**
     * Never set true in this class, so onResume and onStart are always forwarded to Chartboost.
     */
    private boolean isInitLaunch;
    /**
     * Turns lifecycle broadcasts into Chartboost lifecycle calls. Any "life_circle" value that is
     * not one of the LIFE_ strings is ignored.
     */
    private BroadcastReceiver lifeCircleReceiver = new BroadcastReceiver() {

        // Chartboost gets the Activity these ads were made with (the field context); a host may
        // hand the receiver a context that is not that Activity.
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            String lifeCircle = intent.getStringExtra("life_circle");
            if (lifeCircle.equals(LIFE_RESUME)) {
                if (!isInitLaunch) {
                     Chartboost.onResume((Activity) context);
                     // Example: the ad is displayed, the app pauses (isLoaded is still true, so
                     // the flag is cleared), and the app resumes without a real dismissal. The
                     // branch then calls didDismissInterstitial itself, which resets the flags and
                     // caches again.
                     if (isCrossporoAdsShowing && Chartboost.getDelegate() != null 
                             && !isDismissIntersiticalCallbacked) {
                         if (isDebug)
                             Log.i(getClass().getName(), "JavaLog call back didDismissInterstitial() by manual.");
                         
                         Chartboost.getDelegate().didDismissInterstitial("Leaderboard");
                     }
                }
                
                if (isDebug)
                    Log.i(getClass().getName(), "JavaLog lifeCircleReceiver receive onResume.");
                
            } else if (lifeCircle.equals(LIFE_PAUSE)) {
                Chartboost.onPause((Activity) context);
                
                if (isDebug)
                    Log.i(getClass().getName(), "JavaLog lifeCircleReceiver receive onPause.");
                
                // isLoaded is still true while a displayed ad has not been dismissed, so only in
                // that case is the dismiss flag armed for the next resume.
                if (isLoaded) {
                    isDismissIntersiticalCallbacked = false;
                }
            } else if (lifeCircle.equals(LIFE_START)) {
                // init launch App, this first onStart() call ahead of first onResume()
                if (isInitLaunch) {
                    isInitLaunch = false;
                } else {
                    Chartboost.onStart((Activity) context);
                    
                    if (isDebug)
                        Log.i(getClass().getName(), "JavaLog lifeCircleReceiver receive onStart.");
                }
                
            } else if (lifeCircle.equals(LIFE_STOP)) {
                Chartboost.onStop((Activity) context);
                
                if (isDebug)
                    Log.i(getClass().getName(), "JavaLog lifeCircleReceiver receive onStop.");
            } else if (lifeCircle.equals(LIFE_DESTROY)) {
                // Chartboost is torn down before the receiver is unregistered; no further
                // broadcasts reach this object after that.
                Chartboost.onDestroy((Activity)context);
                if (isDebug)
                    Log.i(getClass().getName(), "JavaLog lifeCircleReceiver receive onDestroy.");
                onDestroy();
            }
        }
    };
    
    @Override
    public void onDestroy() {
        context.unregisterReceiver(lifeCircleReceiver);
    }

    // ------------for analytics---------------------------------------------------------------------------
    protected AdsAnalyticsListener adsAnalyticsListener;
    
    /**
     * Returns null, after logging an error, until getInstance(context) has run.
     */
    public static CrosspromoAds getInstance() {
        if (instance == null) {
            Log.e("CrosspromoAds", "The instance is null,You should call 'CrosspromoAds.getInstance(context)' to initialize frist!");
        }
        
        return instance;
    }
    
    public void setAdsAnalyticsListener(AdsAnalyticsListener adsAnalyticsListener) {
        this.adsAnalyticsListener = adsAnalyticsListener;
    }
    
    /**
     * Preload sends ads / request / crosspromotion, using the same Category, Action and Label keys
     * as the banner events.
     */
    private void callbackAdsAnslyticsPreload(){
        if (null != adsAnalyticsListener) {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            tmpMap.put("Category", "ads");
            tmpMap.put("Action", "request");
            tmpMap.put("Label", "crosspromotion");
            
            adsAnalyticsListener.onAdsAnalytics(tmpMap);
        }                
    }
    
    private void  callbackAdsAnalyticsLoaded() {
        if (null != adsAnalyticsListener) {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            tmpMap.put("Category", "ads");
            tmpMap.put("Action", "load");
            tmpMap.put("Label", "crosspromotion");
            
            adsAnalyticsListener.onAdsAnalytics(tmpMap);
        }  
    }
   
    private void  callbackAdsAnslyticsFialed() {
        if (null != adsAnalyticsListener) {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            
            // failures are not reported for fullscreen ads.
        }
    }
    
    private void  callbackAdsAnslyticsClicked() {
        if (null != adsAnalyticsListener) {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            
            // clicks are not reported for fullscreen ads.
        } 
    }
    
    private void  callbackAdsAnslyticsExpaned() {
        if (null != adsAnalyticsListener) {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            tmpMap.put("Category", "ads");
            tmpMap.put("Action", "impression");
            tmpMap.put("Label", "crosspromotion");
            
            adsAnalyticsListener.onAdsAnalytics(tmpMap);
        }
    }
    
    /**
     * Sent from didDismissInterstitial as ads / collapse / crosspromotion; the banner class sends
     * no collapse event.
     */
    private void callbackAdsAnslyticsCollapsed() {
        if (null != adsAnalyticsListener) {
            HashMap<String, Object> tmpMap = new HashMap<String, Object>();
            tmpMap.put("Category", "ads");
            tmpMap.put("Action", "collapse");
            tmpMap.put("Label", "crosspromotion");
            adsAnalyticsListener.onAdsAnalytics(tmpMap);
        }
    }
}
