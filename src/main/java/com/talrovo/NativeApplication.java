/*
 * Loads the native engine libraries, passes the asset manager and screen size to native code at
 * startup, and offers static helpers for package, locale, device and network details. onCreate
 * stores the instance in m_instance. Every helper except getLocaleLanguage and getDeviceModel
 * dereferences m_instance, so those helpers work only after onCreate has run. Several helpers fall
 * back to fixed values instead of returning null.
 */
package com.talrovo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

public class NativeApplication extends Application {
	
	private static NativeApplication m_instance;
	static {
		// Runs once when the class initializes, so every library is loaded before onCreate calls
		// the native methods; an UnsatisfiedLinkError here fails class initialization and skips
		// the libraries listed after it.
		System.loadLibrary("gnustl_shared");
		
		System.loadLibrary("freetype2");
		
		System.loadLibrary("ogg");
		System.loadLibrary("vorbis");
		System.loadLibrary("openal");
		
		System.loadLibrary("kaka2dx");
		System.loadLibrary("game_logic");
		System.loadLibrary("kakajni");
    }
	
	public void onCreate() {
		// Set before super.onCreate() and the native call so the static helpers can reach the
		// application context from the start.
		m_instance = this;
		
		super.onCreate();
		
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        
        Log.i("kaka2dx","density="+metric.density);

        // Native code receives the APK's AssetManager and the default display size in raw pixels,
        // e.g. 1080 and 1920 on a 1080x1920 portrait screen; density is only logged.
        onNativeCreate(getAssets(), metric.widthPixels, metric.heightPixels);
	
	}
	
	public void onTerminate() {
		super.onTerminate();
		onNativeTerminate();
	}
	
	 public static String getKakaPackageName()
	 {
		 Log.d("kaka2dx", "pack " + m_instance.getPackageName());
		 return m_instance.getPackageName();
	 }
	 
	 public static String getPackageVersion()
	 {
		 // Returned unchanged when the package lookup throws NameNotFoundException.
		 String versionName = "0.0.0";
		 
		 try
		 {
			 versionName = 
					 m_instance.getPackageManager().getPackageInfo(m_instance.getPackageName(), 0).versionName;
			 Log.d("kaka2dx", "version " + versionName);
		 }
		 catch (PackageManager.NameNotFoundException e)
		 {
			 Log.e("kaka2dx", "getPackageVersion error", e);
		 }
		 return versionName;
	 }
	
	public static String getPackageVersionCode()
	{
		int versionCode = 0;
		 
		 try
		 {
			 versionCode = 
					 m_instance.getPackageManager().getPackageInfo(m_instance.getPackageName(), 0).versionCode;
			 Log.d("kaka2dx", "version " + versionCode);
		 }
		 catch (PackageManager.NameNotFoundException e)
		 {
			 Log.e("kaka2dx", "getPackageVersionCode error", e);
		 }
		 // A failed lookup yields "0".
		 return String.valueOf(versionCode);
	}
	 
	 public static String getLocaleLanguage()
	 {
		 Locale locale = Locale.getDefault();
		 // Language and country codes joined by an underscore, e.g. en_US; a locale with no
		 // country gives en_.
		 String language = locale.getLanguage() + "_" + locale.getCountry();
		 return language;
	 }
	 
	 public static String getDeviceId_2()
	 {
		 TelephonyManager tm = (TelephonyManager)m_instance.getSystemService(Context.TELEPHONY_SERVICE);
		 // Tries the telephony device id first, then the Wi-Fi MAC with colons removed
		 // (aa:bb:cc:dd:ee:ff becomes aabbccddeeff), and returns "000000" if both are null.
		 String deviceId = tm.getDeviceId();
		 if(deviceId == null){
			 WifiManager wifi = (WifiManager)m_instance.getSystemService(Context.WIFI_SERVICE);
			 WifiInfo info = wifi.getConnectionInfo();
			 if(info!=null){
				deviceId = info.getMacAddress();
				if(deviceId!=null){
					deviceId = deviceId.replaceAll(":", "");
				}
			 }
		 }
		 
		 if(deviceId==null)
			 deviceId="000000";
		 Log.d("kaka2dx", "deviceid "+deviceId);
		 return deviceId;
	 }
	 
	 public static String getPhoneNum()
	 {
		 TelephonyManager tm = (TelephonyManager)m_instance.getSystemService(Context.TELEPHONY_SERVICE);
		 String phoneNum = tm.getLine1Number();
		 Log.d("kaka2dx", "phoneNum "+phoneNum);
		 // A null line number becomes an empty string, so callers never receive null.
		 return phoneNum !=null ? phoneNum :"";
	 }
	 
	 public static String getDeviceModel()
	 {
		 return Build.MODEL;
	 }
	 
	 public static int getNetworkStatus()
	 {
		 ConnectivityManager conn = (ConnectivityManager) m_instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Codes: 0 no available network, 1 Wi-Fi, 2 mobile, 4 Ethernet, 5 any other type; e.g. an
		// available cellular connection returns 2.
		int status=0;
		NetworkInfo info = conn.getActiveNetworkInfo();
		if(info!=null&&  info.isAvailable()){
			int netType = info.getType();
			if(ConnectivityManager.TYPE_MOBILE==netType)
				status = 2;
			else if(ConnectivityManager.TYPE_WIFI==netType){
				status = 1;
			}else if(ConnectivityManager.TYPE_ETHERNET==netType){
				status = 4;
			}else{
				status = 5;
			}
		}else{
			status = 0;
		}
		return status;
	 }
	 
	 public static void showNetworkSettings()
	 {
		 Intent mIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		 // Needed because the activity is started from the application context, not from an
		 // Activity.
		 mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 m_instance.startActivity(mIntent);
	 }
	 
    private native void onNativeCreate(AssetManager am, int width, int height);
    private native void onNativeTerminate();
}
