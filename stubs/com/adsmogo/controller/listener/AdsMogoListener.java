// Stand-in for the AdsMogo ad SDK's banner listener: the callbacks the app implements.
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adapters.AdsMogoCustomEventPlatformEnum;

public interface AdsMogoListener {
    void onClickAd(String adName);

    boolean onCloseAd();

    void onCloseMogoDialog();

    void onFailedReceiveAd();

    void onRealClickAd();

    void onReceiveAd(ViewGroup adView, String adName);

    void onRequestAd(String adName);

    Class<? extends AdsMogoAdapter> getCustomEvemtPlatformAdapterClass(AdsMogoCustomEventPlatformEnum enumIndex);
}
