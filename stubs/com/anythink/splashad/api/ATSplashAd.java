// Stand-in for the TopOn ads SDK: a splash ad, which answers as a network with no ad to give
// unless ATSDK.testFill is set. A shown splash stays up for 5 s, then is dismissed.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATSplashAd {
    private final ATSplashAdListener listener;
    private boolean ready = false;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ATSDK.answer(new Runnable() {
            @Override
            public void run() {
                ready = ATSDK.testFill;
                if (ready) listener.onAdLoaded(false);
                else listener.onNoAdError(new AdError("4001", "no fill"));
            }
        });
    }

    public void show(Activity activity, ViewGroup container) {
        if (!ready) return;
        ready = false;
        final ATAdInfo info = new ATAdInfo();
        ATSDK.answer(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(info);
            }
        });
        ATSDK.answer(new Runnable() {
            @Override
            public void run() {
                listener.onAdDismiss(info, new ATSplashAdExtraInfo());
            }
        }, 5000);
    }
}
