// Stand-in for the AdsMogo ad SDK, which is not served: no network and no real ad. Once a listener
// is set the interstitial reports that it is ready; showing it reports success.
package com.adsmogo.interstitial;

import android.app.Activity;

public class AdsMogoInterstitial {
    private static final String ADVER_TYPE = "stand-in";

    private AdsMogoInterstitialListener listener;
    private boolean ready = false;

    public AdsMogoInterstitial(Activity activity, String key, boolean isManualRefresh) {
    }

    public void setAdsMogoInterstitialListener(AdsMogoInterstitialListener listener) {
        this.listener = listener;
        listener.onInterstitialStartReady(ADVER_TYPE);
        ready = true;
        listener.onInterstitialReadyed(ADVER_TYPE);
    }

    public boolean getInterstitialAdStart() {
        return ready;
    }

    public void showInterstitialAD() {
        listener.onInterstitialSucceed(ADVER_TYPE);
    }
}
