// Stand-in for the TopOn ads SDK: a native banner view, which answers as a network with no ad to
// give unless ATSDK.testFill is set.
package com.anythink.nativead.banner.api;

import android.content.Context;
import android.view.View;

import com.anythink.core.api.ATSDK;

import java.util.Map;

public class ATNativeBannerView extends View {
    private ATNativeBannerListener listener;

    public ATNativeBannerView(Context context) {
        super(context);
    }

    public void setUnitId(String unitId) {
    }

    public void setBannerConfig(ATNativeBannerConfig config) {
    }

    public void setAdListener(ATNativeBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(Map<String, String> extra) {
        ATSDK.answer(new Runnable() {
            @Override
            public void run() {
                if (ATSDK.testFill) listener.onAdLoaded();
                else listener.onAdError("code:[ 4001 ]desc:[ no fill ]");
            }
        });
    }
}
