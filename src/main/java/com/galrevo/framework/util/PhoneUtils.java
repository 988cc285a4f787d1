/*
 * Reads screen metrics, unit conversions, telephony details and build info, mostly returned as
 * ready-made "key=value" fragments. Instance methods use the Context and TelephonyManager captured
 * by the constructor; the static helpers read Build, Environment or a passed Context.
 */
package com.galrevo.framework.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class PhoneUtils {

	private Context context;
	private TelephonyManager tm;
	private String imsi;

	public PhoneUtils(Context context) {
		this.context = context;
		tm = (TelephonyManager)context
				.getSystemService(Context.TELEPHONY_SERVICE);
		tm.getCallState();
	}

	/**
	 * 根据百分比，获取宽度
	 * @param percent
	 * @return
	 */
    public int getWidthByPercent(double percent) {
        // Rounds to the nearest pixel, e.g. width 1080 at 0.33 gives 356.4 + 0.5, truncated to
        // 356; an unreadable width is 0, so the result is 0.
        return (int) (this.getScreenWidth() * percent + 0.5);
    }
    
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest int, e.g. 10.5 dp at
		// density 1.5 is 15.75, plus 0.5 gives 16.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public int px2dip(float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public String getRunningActivityName() {
		ActivityManager activityManager = (ActivityManager)context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Takes the top activity of the most recent task; an empty task list makes get(0) throw.
		return activityManager.getRunningTasks(1).get(0).topActivity
				.getClassName();
	}

	public String getScreenPix() {
		// The context must be an Activity, since its WindowManager is used; any other Context
		// fails the cast.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context)//
				.getWindowManager()//
				.getDefaultDisplay()//
				.getMetrics(dm);
		return "r=" + Integer.toString(dm.widthPixels) + "*"
				+ Integer.toString(dm.heightPixels);
	}

	public int getScreenWidth() {
		int screenWidth = 0;
		// Any failure reading the metrics leaves the width at 0 instead of throwing.
		try {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext().getResources()
					.getDisplayMetrics();
			screenWidth = dm.widthPixels;
		} catch (Exception ex) {
		}

		return screenWidth;
	}

	public int getScreenHeight() {
		int screenHeight = 0;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getApplicationContext().getResources()
					.getDisplayMetrics();

			screenHeight = dm.heightPixels;
		} catch (Exception ex) {
		}

		return screenHeight;
	}
	
	public static String getDisplayMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();

		return dm.widthPixels + "*" + dm.heightPixels;
	}
	
	public String getNetworkType() {
		String simnty = "simnty=";
		int netType = tm.getNetworkType();
		// Codes 4, 5 and 6 are labelled CDMA; every other code becomes GSM.
		if (4 == netType || 5 == netType || 6 == netType) {
			simnty = "simnty=CDMA";
		} else {
			simnty = "simnty=GSM";
		}
		return simnty;
	}

	public String getNetworkNG() {
		String simng = "simng=";
		int netType = tm.getNetworkType();
		// Code 4 matches here first, so it reports GPRS; codes not listed leave the bare "simng=".
		if (4 == netType || 1 == netType) {
			simng = "simng=GPRS";// "GPRS-2.5"
		} else if (2 == netType) {
			simng = "simng=EDGE";// "EDGE-2.75"
		} else if (8 == netType || 3 == netType) {
			simng = "simng=WCDMA_3G"; // UMTS 3.0
		} else if (5 == netType || 6 == netType) {
			simng = "simng=EVDO_3G"; // CDMA
		}
		return simng;
	}

	public String getMobileoperators() {
		String simop = "simop=";
		imsi = tm.getSubscriberId();
		// Matches by IMSI prefix; a null IMSI or an unknown prefix leaves the bare "simop=".
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007")) {
				simop = "simop=chinamobile";
			} else if (imsi.startsWith("46001")) {
				simop = "simop=chinaunicom";
			} else if (imsi.startsWith("46003")) {
				simop = "simop=chinatelecom";
			}
		}
		return simop;
	}

	public String getLine1Number() {
		String phoneNumber = tm.getLine1Number();
		if(!TextUtils.isEmpty(phoneNumber)){
			// Drops a leading "+86", so "+86" followed by 11 digits leaves just those digits; a
			// null or empty number becomes "".
			if(phoneNumber.startsWith("+86"))
				phoneNumber=phoneNumber.substring(3);
		}else{
			phoneNumber="";
		}
		return phoneNumber;
	}
	
	public String getImei() {
		// Concatenation turns a null device id into the text "null" rather than null.
		return "" + tm.getDeviceId();
	}
	
	public boolean getRoam() {
		return tm.isNetworkRoaming();
	}
	
	public String getSimCountryIso(){
		return tm.getSimCountryIso();
	}
	
	public String getSimSerialNumber(){
		return tm.getSimSerialNumber();
	}
	
	public String getNetworkOperatorName(){
		return tm.getNetworkOperatorName();
	}
	
	public int getCallState(){
		return tm.getCallState();
	}
	
	public int getDataActivity(){
		return tm.getDataActivity();
	}
	
	public int getDataState(){
		return tm.getDataState();
	}


	public static String getVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public static String getVersionSDK() {
		return Build.VERSION.SDK;
	}
	
	public static String getModel(){
		return Build.MODEL;
	}
	
	
	public static boolean isExitsSdcard(){
	    // Only a fully mounted state counts; a read-only mount returns false.
	    if (Environment.getExternalStorageState().equals(
	            android.os.Environment.MEDIA_MOUNTED)){
	        return true;
	    }else{
	    	return false;
	    }
	}
    
}
