/*
 * Bridges the native game and Android through static state: init stores the context and a Handler
 * that builds alert dialogs, and showDialog and showMessageBox post messages to that handler, with
 * button clicks reported back through nativeDialogOnClick. It also starts and ends Flurry
 * sessions, copies an image into the public Pictures folder and reports the result to native code,
 * and opens URLs and store pages. It also builds a more-games URL from manifest meta-data. Every
 * method reads sContext, so init must run before any of them.
 */
package com.calsano.common;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.common.android.utils.UDID;
import com.common.android.utils.Utils;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Helper {

	/**
	 * Set only by init. openURL casts it to Cocos2dxActivity, so init must be given that activity.
	 */
	private static Context sContext = null;
	private static Handler sHandler = null;
	
	public static void init(Context context) {
		sContext = context;
		// A Handler built with no arguments binds to the looper of the thread that runs init, so
		// dialogs are built on that thread even when the show methods are called from another
		// thread.
		sHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_SHOW_DIALOG: {
					DialogMessage dm = (DialogMessage)msg.obj;
					new AlertDialog.Builder(sContext)
					.setCancelable(false)
					.setTitle(dm.titile)
					.setMessage(dm.message)
					.setPositiveButton(dm.yesButton, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which is DialogInterface.BUTTON_POSITIVE (-1) for the yes button or
							// BUTTON_NEGATIVE (-2) for the no button, and it is passed to native
							// code unchanged.
							Helper.nativeDialogOnClick(which);
						}
					})
					.setNegativeButton(dm.noButton, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Helper.nativeDialogOnClick(which);
						}
					})
					.create().show();
				 }
				 break;
				// Same as the dialog case but with only a positive button, so noButton (null when
				// sent by showMessageBox) is never read.
				case HANDLER_SHOW_MESSAGEBOX:
				{
					DialogMessage dm = (DialogMessage)msg.obj;
					new AlertDialog.Builder(sContext)
					.setCancelable(false)
					.setTitle(dm.titile)
					.setMessage(dm.message)
					.setPositiveButton(dm.yesButton, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Helper.nativeDialogOnClick(which);
						}
					})
					.create().show();
				}
				break;
				default:
					break;
				}
			}
		};
	}
	
	public static void destroy() {
		
	}
	
	/**
	 * Must run after init because both calls use sContext. MainActivity calls it from onStart and
	 * pairs it with flurryEndSession in onStop.
	 */
	public static void flurryStartSession(String key) {
        // configure Flurry
        FlurryAgent.init(sContext, key);
        // init Flurry
        FlurryAgent.onStartSession(sContext);
	}
	
	public static void flurryEndSession() {
		FlurryAgent.onEndSession(sContext);
	}

	//----------------------------------------------------------------------------
	//dialog and messagebox
	
	public static final int HANDLER_SHOW_DIALOG = 1;
	public static final int HANDLER_SHOW_MESSAGEBOX = 2;
	
	/**
	 * Carries the strings in Message.obj. handleMessage casts obj back to this type for both what
	 * values, so every such message must carry one.
	 */
	public static class DialogMessage {
		public String titile;
		public String message;
		public String yesButton;
		public String noButton;
		public DialogMessage(String t, String m, String y, String n) {
			this.titile = t;
			this.message = m;
			this.yesButton = y;
			this.noButton = n;
		}
	}
	
	/**
	 * Only queues the request. The dialog appears when the handler's thread next drains its queue,
	 * and the choice arrives later through nativeDialogOnClick.
	 */
	public static void showDialog(String title, String message, String yesButton, String noButton) {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_DIALOG;
		msg.obj = new DialogMessage(title, message, yesButton, noButton);
		sHandler.sendMessage(msg);
	}
	
	public static void showMessageBox(String title, String message, String button) {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_MESSAGEBOX;
		msg.obj = new DialogMessage(title, message, button, null);
		sHandler.sendMessage(msg);
	}
	
	private static native void nativeDialogOnClick(int index);
	
	
	//----------------------------------------------------------------------------
	//	gallery and URL
	
	public static void copyImageToGallery(String inFileFullPath) {
        // check if external storage is available
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
        	// In this branch only a log line is written, and the native side gets no callback.
        	Log.e("Helper.copyImageToGallery", "External storage unavailable or not writable");
        } else {
        	File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SalonGame");
        	// The timestamp has one-second resolution, so two saves in the same second get the
        	// same name and the later one overwrites the earlier.
        	String name = "SalonGame_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        	File outFile = new File(path, name);
        	// Creates the SalonGame folder under the public Pictures directory before the output
        	// stream opens a file in it.
        	path.mkdirs();
        	//copy the file to SalonGame
        	try (InputStream is = new BufferedInputStream(new FileInputStream(new File(inFileFullPath)));
        		OutputStream os = new FileOutputStream(outFile)) {
        		// The buffer is sized from available(), filled by a single read and then written
        		// whole.
        		byte[] data = new byte[is.available()];
        		is.read(data);
        		os.write(data);
        		is.close();
        		os.close();
        	} catch (Exception e) {
        		e.printStackTrace();
        		// On any failure the native side gets false and the media scan is skipped.
        		nativeOnImageSavedToGallery(false);
        		return;
        	}
        	// call MediaScanner to update the Gallery
        	MediaScannerConnection.scanFile(sContext, new String[]{ outFile.getPath() }, new String[]{ "image/jpeg" }, null);
            nativeOnImageSavedToGallery(true);
        }
	}
	
	private static native void nativeOnImageSavedToGallery(boolean result);
	
	public static void openURL(String url) {
    	Log.d("Helper.openURL", "open URL " + url);
    	try {
    		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    		sContext.startActivity(browserIntent);
    	}
    	catch(Exception e) {
    		// If no activity can view the URI, the error is shown through Cocos2dxActivity's
    		// showDialog, which relies on sContext being that activity.
    		e.printStackTrace();
    		((Cocos2dxActivity)sContext).showDialog("Oops!", "Failed to open URL: " + url);
    	}
    }
	
	//----------------------------------------------------------------------------
	//	more game action
	 public static String getMetaData(String metaValueName) {
        String metaValue = null;
        try {
            // Reads this package's manifest meta-data. The result is the value's toString, so
            // numeric entries come back as text, and a missing key gives null.
            ApplicationInfo ai = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            Object value = bundle.get(metaValueName);
            metaValue = (value != null) ? value.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return metaValue;
    }
	public static String getMoreGamesURL() {
    	final String realBundleId = getMetaData("Bundle_Id");
    	if (realBundleId == null)
    		return null;
    	// The domain is the text between the first and last dots. For the Bundle_Id x.p_q_r.y it
    	// is p_q_r, the host becomes services.p-q-r.x and realBundleSuffix is y.
    	final String domain = realBundleId.substring(realBundleId.indexOf(".") + 1,realBundleId.lastIndexOf("."));
    	String temp ;
    	// "a_b_c" becomes "a-b-c"
    	if(domain.contains("_")){
    		String[] array = domain.split("_");
    		temp = "";
    		// Joins the first three underscore parts with hyphens, so a domain containing
    		// underscores is expected to have at least three parts.
    		for (int i = 0; i<3; i++) {
    			if(i<2)
    				temp+=(array[i]+"-");
        		else
        			temp+=array[i];
    		}
    	}else {
    		temp = domain;
    	}
    	String serverURL = null;
    	try {
    		serverURL = String.format("http://services.%s.%s", temp, realBundleId.substring(0, realBundleId.indexOf(".")));
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null;
    	}
    	final String realBundleSuffix = realBundleId.substring(realBundleId.lastIndexOf(".") + 1);        
	    final Resources resources = sContext.getResources();
	    final Configuration config = resources.getConfiguration();
	    try {
			// The path adds the bundle suffix, the device language and the UDID. The query adds
			// the device model with special signs replaced, the OS release, the app's versionName
			// and the full Bundle_Id.
			serverURL = String.format("%s/more/%s/%s/%s/?model=%s&sysVer=%s&bundleVer=%s&bundleID=%s",
					serverURL, realBundleSuffix, config.locale.getLanguage(), UDID.getUDID(sContext), Utils.replaceSpecialSign(Build.MODEL), Build.VERSION.RELEASE, 
					(sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), PackageManager.GET_CONFIGURATIONS)).versionName, realBundleId);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	    Log.d("Helper.getMoreGamesURL", serverURL);
	    return serverURL;
	}
	
//	----------------------------------------------------------------------------
//	for rate us
	
	public static void rateUsGP() {
		String packageName = sContext.getPackageName();		
		// Tries the store app's scheme first. openAppMarket falls back to the web page only if
		// nothing handles that scheme.
		openAppMarket("market://details?id=" + packageName, "http://play.google.com/store/apps/details?id=" + packageName);
	}
	public static void rateUsAmazon() {
		String packageName = sContext.getPackageName();
		openAppMarket("amzn://apps/android?p=" + packageName, "http://www.amazon.com/gp/mas/dl/android?p=" + packageName);
	}

	public static void openAppMarket(String marketLink, String webPageLink) {		
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink));
        // NO_HISTORY keeps the store out of this app's back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			sContext.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			sContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webPageLink)));
		}		
	}
}
