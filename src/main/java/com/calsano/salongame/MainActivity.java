/*
 * Hosts the Cocos2d-x Lua game. Loading the class loads the native library. onCreate configures
 * the ad singletons, initialises Helper, and copies assets.pak from the APK assets into internal
 * storage when the app's lastUpdateTime is newer than the one stored in preferences. It then reads
 * the Flurry key, creates NewsBlast and calls nativeInit. Each of onStart, onPause, onStop and
 * onResume broadcasts its name under the life_circle extra. onStart opens a Flurry session and
 * schedules a news blast, and onStop ends the session and cancels the timer.
 */
package com.calsano.salongame;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.common.android.ads.BannerAds;
import com.common.android.ads.jni.BannerAdsJni;
import com.common.android.ads.jni.CrosspromoAdsJni;
import com.common.android.ads.jni.InterstitialAdsJni;
import com.common.android.ads.jni.NativeBannerAdsJni;
import com.common.android.ads.jni.RectAdsJni;
import com.common.android.newsblast.NewsBlast;
import com.calsano.common.Helper;
import com.calsano.common.NativeCrosspromoAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity {
	
	private final static String TAG = "STMopubAds";
	
	private final static boolean mIsSeparatedChartboost = false;
	protected final static String CHARTBOOST_ID_KEY = "Chartboost_id";
    protected final static String CHARTBOOST_SIGNATURE_KEY = "Chartboost_signature";

	private final static String LOG_TAG = "Mochang";
	/**
	 * Preference key holding the lastUpdateTime of the APK whose assets.pak was last copied
	 * successfully.
	 */
	private final static String PAK_VERSION = "MochangPAKVersion";

	/**
	 * Action of the lifecycle broadcasts. Their life_circle extra is onStart, onPause, onResume or
	 * onStop.
	 */
	public final static String ACTION_LIFR_CIRCLE_FILTER = "com.ssc.broadcast.life_cricle";
    
    static {
        // Runs when the class is initialised, so the library is loaded before nativeInit is called
        // from onCreate.
        System.loadLibrary("cocos2dlua");
    }

    protected @Override void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //set up Banner Ads
    	BannerAdsJni banner = BannerAdsJni.getInstance(this);
        banner.setDebugMode(true);
        
        //set up Interstitial Ads
        InterstitialAdsJni interstitial = InterstitialAdsJni.getInstance(this);

        // set up Cros/Promo Ads
      	CrosspromoAdsJni.getInstance(this).setDebugMode(true);
      	// Auto show is turned off for the banner singleton here, and its layout is set to top
      	// center below. Both calls reach the same instance through getInstance(this).
      	BannerAdsJni.getInstance(this).setAutoShow(false);

      	//set up Native Banner Ads
      	NativeBannerAdsJni nativebanner = NativeBannerAdsJni.getInstance(this);
        nativebanner.setDebugMode(true);
        
		//set up Banner Ads
		BannerAdsJni bannerlayout = BannerAdsJni.getInstance(this);
		bannerlayout.setLayout(BannerAds.LAYOUT_TYPE.kLayoutTopCenter);
		
		//set up Rectangle Ads
		RectAdsJni rect = RectAdsJni.getInstance(this);
        rect.setDebugMode(true);
        

        // init helper  
        Helper.init(this);
        
		//set pak file
		long lastVersion = 0;
		long currentVersion = 0;
		//------------------------------------------------------------------
		//	Note: PAK_VERSION is the last updated timestamp of the APK
		//------------------------------------------------------------------
		try {
			// A stored 0 means no copy has been recorded. If the package lookup fails,
			// currentVersion stays 0.
			lastVersion = PreferenceManager.getDefaultSharedPreferences(this).getLong(PAK_VERSION, 0);
			String pkName =this.getPackageName();
			PackageInfo info = this.getPackageManager().getPackageInfo(pkName, 0);
			currentVersion = info.lastUpdateTime;
		} catch (Exception e) {
	    	e.printStackTrace();
		}
		Log.i(LOG_TAG, "--- lastVersion ["+lastVersion+"],currentVersion["+currentVersion+"]");
		// Example: stored 1000 and lastUpdateTime 2000 trigger a copy, while equal values skip it.
		// With both at 0, the copy runs and stores 0, so it runs again on every launch.
		if(lastVersion==0||currentVersion>lastVersion)
		{
			
			String fullpath = getContext().getFilesDir().getAbsolutePath();
			copyPAK(getContext(), "assets.pak", fullpath, "assets.pak", currentVersion);
		}
    	// Uses the context stored by Helper.init above. The value is null when the Flurry_Key
    	// entry is absent, and it is passed to every flurryStartSession call.
    	mFlurryKey = Helper.getMetaData("Flurry_Key");
    	
    	mNewsBlast = new NewsBlast(this, 32);
    	// Called last, after Helper and the assets.pak copy are ready.
    	nativeInit(false);
    }

    public void copyPAK(Context myContext, String assetName, String savePath, String saveName, long newVersion){
    	String filename = savePath + "/" + saveName;
    	File dir = new File(savePath);
    	// if no directory, create new directory
    	if(!dir.exists())
    	{
    		dir.mkdir();
    	}
    	try (InputStream is = myContext.getResources().getAssets().open(assetName);
    		FileOutputStream fos = new FileOutputStream(filename))
    	{
    		// Copies in 7168-byte chunks. read returns -1 at the end of the asset, which ends the
    		// loop.
    		byte[] buffer = new byte[7168];
    		int count = 0;
    		while((count = is.read(buffer)) > 0){
    			fos.write(buffer, 0, count);
    		}
    		fos.close();
    		is.close();
			// The version is stored only after the whole asset is written, so a failed copy is
			// retried on the next launch. apply writes asynchronously.
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			prefs.edit().putLong(PAK_VERSION, newVersion).apply();
			Log.i(LOG_TAG, "--- set PAK_VERSION ["+newVersion+"]");
    	}catch(Exception e){
    		e.printStackTrace();
    	}    			
	}

    public Cocos2dxGLSurfaceView onCreateView() {
    	// Supplies the surface with the RGB565, 24-bit depth and 8-bit stencil configuration.
    	return new LuaGLSurfaceView(this);
    }
    
    
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onPause(){
    	super.onPause();

    	// Interrupts any news blast in progress when the activity leaves the foreground.
    	mNewsBlast.breakOff();
    	
    	Intent intent = new Intent( ACTION_LIFR_CIRCLE_FILTER );
    	intent.putExtra( "life_circle", "onPause" );
    	sendBroadcast( intent );
    }
    
    @Override
    protected void onStart(){
    	super.onStart();

    	Helper.flurryStartSession(mFlurryKey);
    	
    	// run the news blast after a 5 second delay, unless the activity stops first
    	Thread thread = new Thread(){
    		// This thread only creates the timer. The task itself runs on the timer's own thread
    		// after 5000 ms.
    		public void run(){
    			final Timer timer = new Timer();
    			// Published through the volatile field so that onStop on the main thread sees the
    			// timer and can cancel it before it fires.
    			mNewsTimer = timer;
    			timer.schedule( new TimerTask(){
    				

    				@Override
					public void run() {
    					System.out.println("mNewsBlast.doNewsBlast();");
    					mNewsBlast.doNewsBlast();    					
    					// Each onStart creates a new timer, so cancelling this one after its
    					// single run ends its thread.
    					timer.cancel();
					}
        			
        		}, 5000);
    		}
    	};
    	thread.start();
    	
    	Intent intent = new Intent( ACTION_LIFR_CIRCLE_FILTER );
    	intent.putExtra( "life_circle", "onStart" );
    	sendBroadcast( intent );
    }
    
    public boolean isAppOnForeground() {
		boolean isForegroud = false;
      	ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
      			Context.ACTIVITY_SERVICE );
      	String packageName = getApplicationContext().getPackageName();
      	List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
      	
      	if (appProcesses == null)
      		return isForegroud;
      	
      	for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
      		// True only if a process named after the package has IMPORTANCE_FOREGROUND. A null
      		// process list gives false.
      		if (appProcess.processName.equals(packageName) &&
      				appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
      			isForegroud = true;
      			break;
      		}
      	}
      	return isForegroud;
    }
    @Override
    protected void onStop(){
    	super.onStop();

    	Helper.flurryEndSession();
    	// Cancelling stops a blast that has not yet fired. It is null until the first onStart
    	// thread has run.
    	if (mNewsTimer != null) {
    		mNewsTimer.cancel();
    	}
    	
		if (!isAppOnForeground()) {
		}
    	Intent intent = new Intent( ACTION_LIFR_CIRCLE_FILTER );
    	intent.putExtra( "life_circle", "onStop" );
    	sendBroadcast( intent );
    }

    public void onBackPressed(){
        // After the default back handling finishes the activity, the process is killed, so the
        // next launch starts with fresh native state.
        super.onBackPressed();
    	// stop the process
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    
    @Override
    protected void onResume(){
    	super.onResume();

    	Intent intent = new Intent( ACTION_LIFR_CIRCLE_FILTER );
    	intent.putExtra( "life_circle", "onResume" );
    	sendBroadcast( intent );
    }
    
    private String mFlurryKey;
    
    private NewsBlast mNewsBlast;
    private volatile Timer mNewsTimer;
    private NativeCrosspromoAds mNativeCrosspromoAds;
    private native void nativeInit(boolean flag);
}
