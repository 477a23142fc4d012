/*
 * Static bridge for one full-screen interstitial ad. initAds stores the app key, and init stores
 * the Activity and, if a key is already set, posts a start message; showAds posts a show message.
 * On the Handler, start builds the interstitial with the shared listener, and show displays it
 * only once it reports started. initAds must therefore run before init, or nothing is created and
 * show only logs a warning.
 */
package com.talrovo;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.adsmogo.interstitial.AdsMogoInterstitial;
import com.adsmogo.interstitial.AdsMogoInterstitialListener;

public class KKAdsDialog {
	private static Activity m_instance = null;
	final private static int HANDLER_START_ADS = 1;
	final private static int HANDLER_SHOW_ADS = 2;
	private static AdsMogoInterstitial adsmogoFull;
	private static String adsmogoKey;
	//广告回调监听,可根据需求自己扩展
    private static AdsMogoInterstitialListener adsmogoFullListener = new KKAdsListener();
    /**
     * Built without a Looper argument, so it binds to the thread that first loads this class, and
     * start and show always run on that thread.
     */
    private static Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_START_ADS: {
					KKAdsDialog.start();
					break;
				}
				case HANDLER_SHOW_ADS: {
					KKAdsDialog.show();
					break;
				}
				default:
					break;
			}
		}
    };

	public static void init(Activity instance) {
		m_instance = instance;
		// 开始广告请求
		if(adsmogoKey!=null) {
			m_handler.sendEmptyMessage(HANDLER_START_ADS);
		}
	}
	
	public static void initAds(String key) {
		Log.i("kaka2dx", "set ads key with " + key);
		adsmogoKey = key;
	}
	
	public static void showAds() {
		m_handler.sendEmptyMessage(HANDLER_SHOW_ADS);
	}
	
	private static void start() {
		Log.i("kaka2dx", "ads start with " + adsmogoKey + " in context " + m_instance);
		adsmogoFull = new AdsMogoInterstitial(m_instance, adsmogoKey, true);
		adsmogoFull.setAdsMogoInterstitialListener(adsmogoFullListener);
	}
	
	private static void show() {
		if(adsmogoFull==null) {
			Log.w("kaka2dx", "ads not init");
			return;
		}
		if(adsmogoFull.getInterstitialAdStart()){
			Log.i("kaka2dx", "ads show");
			adsmogoFull.showInterstitialAD();
		} 
		else {
			Log.w("kaka2dx", "ads not ready");
		}
	}
	
}
