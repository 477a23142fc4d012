// Stand-in for the AdsMogo ad SDK's interstitial listener: the callbacks the app implements.
package com.adsmogo.interstitial;

import android.view.View;

public interface AdsMogoInterstitialListener {
    void onInterstitialStartReady(String adverType);

    void onInterstitialReadyed(String adverType);

    int onInterstitialSucceed(String adverType);

    int onInterstitialFailed();

    void onInterstitialClickAd(String adverType);

    void onInterstitialRealClickAd(String adverType);

    boolean onInterstitialCloseAd();

    View onInterstitialGetView();
}
