/*
 * Ad SDK listener for both interstitial and banner callbacks, of which KKAdsDialog registers one
 * shared instance for its interstitial. Each callback at most logs; the ones that return values
 * return fixed results: false from the close callbacks, and null for the fallback view and the
 * custom adapter class.
 */
package com.talrovo;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.adsmogo.interstitial.AdsMogoInterstitialListener;

/**
 * Interstitial callbacks log under the tag AdsMoGo and banner callbacks under kaka2dx, so
 * filtering logcat by one tag shows only one kind.
 */
public class KKAdsListener implements AdsMogoInterstitialListener, AdsMogoListener {

	/**
	 * 当插屏开始准备时回调
	 */
	@Override
	public void onInterstitialStartReady(String adverType) {
		Log.d("AdsMoGo", "=====onInterstitialStartReady=====:" + adverType);
	}

	/**
	 * 当插屏广告准备完全时回调 
	 */
	@Override
	public void onInterstitialReadyed(String adverType) {
		Log.d("AdsMoGo", "=====onInterstitialReadyed=====:" + adverType);
	}

	/**
	 * 当revTime后插屏现实过程回调(成功)
	 */
	@Override
	public int onInterstitialSucceed(String adverType) {
		Log.d("AdsMoGo", "=====onInterstitialSucceed=====:" + adverType);
		// The same value is returned here and from onInterstitialFailed, so the SDK gets no
		// distinction between success and failure from this listener.
		return 15;
	}

	/**
	 * 插屏开始请求但是未请求到广告时回调
	 */
	@Override
	public int onInterstitialFailed() {
		Log.d("AdsMoGo", "=====onInterstitialFailed=====");
		return 15;
	}

	/**
	 * 当插屏展示后并被点击时回调
	 */
	@Override
	public void onInterstitialClickAd(String adverType) {
		Log.d("AdsMoGo", "=====onInterstitialClickAd=====:" + adverType);
	}

	/**
	 * 当插屏广告真实点击时回调（开发者可以不做处理）
	 */
	@Override
	public void onInterstitialRealClickAd(String adverType) {
		Log.d("AdsMoGo", "=====onInterstitialRealClickAd=====:" + adverType);
	}

	/**
	 * 当插屏广告完全关闭时回调 统计所必须监听的接口(如果为true，表示SDK内部提供广播不弹出。否则，则需要自行处理)
	 */
	@Override
	public boolean onInterstitialCloseAd() {
		Log.d("AdsMoGo", "=====onInterstitialCloseAd=====");
		return false;
	}

	/**
	 * 当广告无法显示的情况下，获取View用于App退出时使用
	 */
	@Override
	public View onInterstitialGetView() {
		Log.d("AdsMoGo", "=====onInterstitialGetView=====");
		// Returning null supplies no fallback view, so the SDK receives nothing to show from this
		// listener when the interstitial cannot display.
		return null;
	}
	
	/**
	 * 当AdsMOGO 广告条点击成功之后回调此方法（开发者可以不做处理）
	 */
	@Override
	public void onClickAd(String adName) {
		Log.d("kaka2dx", "-=onClickAd=-");
	}

	/**
	 * 当广告全屏关闭后回调此方法（用于GAP接入返回值），SDK内部发送广播，无需其他操作
	 * 目前仅GAP（谷歌）广告使用，AdsMogo参数传递(false);
	 */
	@Override
	public boolean onCloseAd() {
		// Unlike the other callbacks this one logs nothing and only answers false.
		return false;
	}

	/**
	 * 当广告全屏关闭后回调此方法（用于 AdView 接入后调用）
	 * 目前仅AdView广告使用
	 */
	@Override
	public void onCloseMogoDialog() {
		Log.d("kaka2dx", "-=onCloseMogoDialog=-");
	}

	/**
	 * 当广告请求失败时回调此方法
	 */
	@Override
	public void onFailedReceiveAd() {
		Log.d("kaka2dx", "-=onFailedReceiveAd=-");
	}
	/**
	 * 当广告真实点击后回调此方法（开发者可以不做处理）
	 */
	@Override
	public void onRealClickAd() {
		Log.d("kaka2dx", "-=onRealClickAd=-");
	}
	/**
	 * 广告成功显示后回调此方法
	 */
	@Override
	public void onReceiveAd(ViewGroup adView, String adName) {
		Log.d("kaka2dx", "-=onReceiveAd=-");
	}
	/**
	 * 开始获取广告时回调此方法
	 */
	@Override
	public void onRequestAd(String adName) {
		Log.d("kaka2dx", "-=onRequestAd=-");
	}
	
	/**
	 * No custom-event adapter is provided for any platform enum value.
	 */
	@Override
	public Class<? extends AdsMogoAdapter> getCustomEvemtPlatformAdapterClass(
			AdsMogoCustomEventPlatformEnum enumIndex) {
		return null;
	}

}
