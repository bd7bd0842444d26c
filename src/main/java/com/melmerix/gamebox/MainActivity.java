/*
 * Launch screen that waits for privacy consent, then starts the ad and analytics SDKs and tries to
 * show ads before handing off to WebviewActivity. After consent, showFirstAd loads a native banner
 * and a splash ad side by side, and each one retries through the shared handler when it fails.
 * When the splash attempts run out, a Google Mobile Ads interstitial is tried instead. Several
 * routes start WebviewActivity and finish this screen: handler messages 1 and 2, the splash
 * dismissal, and the interstitial closing or failing to load. The handler field doubles as a
 * liveness flag that the listeners check for null after onDestroy, and interstitialDone tells
 * message 2 whether the interstitial path has taken over navigation.
 */
package com.melmerix.gamebox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.nativead.banner.api.ATNativeBannerConfig;
import com.anythink.nativead.banner.api.ATNativeBannerListener;
import com.anythink.nativead.banner.api.ATNativeBannerSize;
import com.anythink.nativead.banner.api.ATNativeBannerView;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.kaiyou.kwordmagic1a.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import ads.cps.AdConfig;
import ads.cps.PrefsStore;

import java.lang.ref.WeakReference;

public class MainActivity extends Activity {
    public static String TAG = "CpsMainActivity";
    public RelativeLayout splashContainer;
    public FrameLayout nativeAdContainer;
    public ATSplashAd splashAd;
    public ATNativeBannerView nativeBannerView;
    public Context appContext;
    /**
     * Becomes true once the interstitial has either loaded or failed to load; from then on message
     * 2 leaves navigation to the interstitial callbacks.
     */
    public boolean interstitialDone = false;
    /**
     * Read from the launch intent's boolean extra under AdConfig.splashModeKey, defaulting to
     * true; false cuts both retry chains to two attempts and lengthens the deadline and the
     * post-dismiss delay.
     */
    public boolean splashEnabled = true;
    /**
     * Delay in milliseconds before message 2 fires: 8000 by default, raised to 10000 in
     * showFirstAd when splashEnabled is false.
     */
    public int splashTimeout = 8000;

    public InterstitialAd interstitialAd = null;
    /**
     * The no-argument Handler constructor binds to the looper of the thread building the activity,
     * which is the main thread, so every posted retry and message runs on the UI thread.
     */
    public Handler handler = new ActivityHandler(this);

    /**
     * Holds the activity only weakly, so queued delayed messages do not keep a destroyed activity
     * reachable; message 1 navigates unconditionally, while message 2 navigates only while
     * interstitialDone is false.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<MainActivity> activityRef;

        public ActivityHandler(MainActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            MainActivity activity = null;
            // A message that arrives after the activity has been collected is dropped without
            // navigating.
            if (activityRef == null || activityRef.get() == null) return;
            else activity = activityRef.get();

            switch (msg.what) {
                case 1:
                    Log.d(TAG, "HANDLER_GO_WEBVIEW");
                    activity.startActivity(new Intent(activity, WebviewActivity.class));
                    activity.finish();
                    break;
                case 2:
                    Log.d(TAG, "HANDLER_AD_NO_FILL");
                    if (!activity.interstitialDone) {
                        activity.startActivity(new Intent(activity, WebviewActivity.class));
                        activity.finish();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * finish only marks the activity to close, so the startActivity call after it still launches
     * WebviewActivity; this path is used by the splash dismissal rather than by the handler
     * messages.
     */
    public final void openWebview() {
        finish();
        startActivity(new Intent(MainActivity.this, WebviewActivity.class));
    }

    /**
     * Each SDK starts in its own try block, so an Exception from one does not stop the later ones,
     * and the outer catch absorbs any other Throwable so startup always continues into the ad
     * flow.
     */
    public final void initSdks() {
        try {
            // The first launch time is stored in seconds only when the stored value is 0, so later
            // launches leave it unchanged.
            if (PrefsStore.getInstallTime(this) == 0) {
                PrefsStore.setInstallTime(this, System.currentTimeMillis() / 1000);
            }

            try {
                MobileAds.initialize(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ATSDK.init(getApplicationContext(), AdConfig.topOnAppId, AdConfig.secretKey);
                // Network debug logging and the integration check are switched on each time
                // initSdks runs.
                ATSDK.setNetworkLogDebug(true);
                ATSDK.integrationChecking(MainActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // preInit comes before init as the analytics SDK requires, and the OAID callback
                // only logs the value it receives.
                UMConfigure.preInit(this, AdConfig.appKey, AdConfig.umengChannel);
                UMConfigure.getOaid(this, new OnGetOaidListener() {
                    @Override
                    public void onGetOaid(String oaid) {
                        Log.i("mob", "oaid" + oaid);
                    }
                });
                UMConfigure.init(this, AdConfig.appKey, AdConfig.umengChannel, UMConfigure.DEVICE_TYPE_PHONE, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable tr) {

        }
    }

    /**
     * Runs once consent is known, either straight from onCreate or from the accept button, after
     * setContentView so the view lookups below succeed.
     */
    public final void showFirstAd() {
        initSdks();

        try {
            Intent intent = getIntent();
            if (intent != null) {
                // An intent without the extra leaves splashEnabled at its default of true.
                splashEnabled = intent.getBooleanExtra(AdConfig.splashModeKey, true);
            }
            // With splash mode off the deadline grows from 8000 to 10000 ms, and both loaders
            // below get 2 attempts instead of AdConfig.retryCount.
            if (!splashEnabled) {
                splashTimeout = 10000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Assigned before loadSplashAd runs because the splash listener shows the ad into this
        // container.
        splashContainer = findViewById(R.id.splash_container);
        // Example: if adDelaySeconds were 3600, launches within the first hour after adStartTime
        // would only show the logo for 2000 ms and then open the WebView.
        long currentTSSeconds = System.currentTimeMillis() / 1000;
        // Ads load only once adDelaySeconds have passed since AdConfig.adStartTime; otherwise
        // the WebView opens after 2000 ms with no ads.
        if (currentTSSeconds - AdConfig.adStartTime >= AdConfig.adDelaySeconds) {
            // The banner loads side by side with the splash and never triggers navigation itself.
            loadNativeAd(splashEnabled ? AdConfig.retryCount : 2);
            loadSplashAd(splashEnabled ? AdConfig.retryCount : 2);
            // Message 2 is the overall deadline: if no interstitial has reported and no splash has
            // shown by splashTimeout, the WebView opens anyway.
            handler.sendEmptyMessageDelayed(2, splashTimeout);
            Log.i(TAG, "show first ad time out");
        } else {
            handler.sendEmptyMessageDelayed(1, 2000);
            Log.i(TAG, "show first ad no time out");
        }
    }

    /**
     * The consent panel stays up until PrefsStore records acceptance; declining ends the process
     * with System.exit, and accepting swaps to the logo panel and starts the ad flow.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //        用户协议和隐私政策 弹窗
        appContext = getApplicationContext();
        setContentView(R.layout.activity_main);
        final RelativeLayout rlTxtPrivacy = findViewById(R.id.rl_txt_privacy);
        final RelativeLayout rlTxtLogo = findViewById(R.id.rl_logo);
        if (!PrefsStore.isPrivacyAccepted(appContext)) {
            //            不同意退出app
            findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.exit(0);
                }
            });
            //            同意并跳转到主界面
            findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlTxtPrivacy.setVisibility(View.GONE);
                    rlTxtLogo.setVisibility(View.VISIBLE);
                    showFirstAd();
                    // Consent is stored only when the button is pressed, so later launches take
                    // the else branch and skip the dialog.
                    PrefsStore.setPrivacyState(appContext, true);
                }
            });
        } else {

            // Returning users go straight to the logo panel and the ad flow.
            rlTxtPrivacy.setVisibility(View.GONE);
            rlTxtLogo.setVisibility(View.VISIBLE);
            showFirstAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        interstitialAd = null;

        // Pending navigation messages, retries and delayed steps are dropped so a finished
        // activity does not reload ads or start WebviewActivity.
        handler.removeCallbacksAndMessages(null);
        // Callbacks that still arrive after destroy find handler null and do nothing, except
        // onAdDismiss, which opens the WebView itself.
        handler = null;
    }

    /**
     * Consuming the back key keeps the user on this screen until an ad route or the deadline opens
     * the WebView; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Analytics session tracking is paired with this activity's pause and resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Each attempt creates a fresh banner view, appends it to the container and replaces the
     * field, so the listener's visibility changes act on the newest banner while earlier failed
     * ones stay hidden in the container.
     */
    public final void loadNativeAd(final int nTryCount) {
        nativeAdContainer = findViewById(R.id.splash_native_container);
        nativeBannerView = new ATNativeBannerView(this);
        nativeBannerView.setUnitId(AdConfig.nativeBannerPlacementId);
        ATNativeBannerConfig bannerConfig = new ATNativeBannerConfig();
        bannerConfig.bannerSize = ATNativeBannerSize.BANNER_SIZE_AUTO;
        nativeBannerView.setBannerConfig(bannerConfig);
        nativeBannerView.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        nativeAdContainer.addView(nativeBannerView, layoutParams);

        nativeBannerView.setAdListener(new ATNativeBannerListener() {
            @Override
            public void onAdError(String errorMsg) {
                Log.e(TAG, "Native onAdError: " + errorMsg);
                // After onDestroy an error neither retries nor changes visibility.
                if (handler == null) return;
                // nTryCount counts attempts left, including this one; with 2, one retry runs 2000
                // ms later, then the banner is hidden. A failed banner is hidden before its retry
                // adds the next one.
                int nMyTryCount = nTryCount - 1;
                Log.e(TAG, "Native retry count : " + nMyTryCount);
                if (nMyTryCount > 0)
                {
                    nativeBannerView.setVisibility(View.GONE);
                    // Posting through the handler means onDestroy's removeCallbacksAndMessages
                    // cancels a pending retry.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNativeAd(nMyTryCount);
                        }
                    }, 2000);
                }
                else nativeBannerView.setVisibility(View.GONE);
            }
            @Override
            public void onAdLoaded() {
                Log.e(TAG, "Native onAdLoaded");
                nativeBannerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                Log.e(TAG, "Native vonAdClick: " + atAdInfo);
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                Log.e(TAG, "Native onAdShow: " + atAdInfo);
            }

            @Override
            public void onAdClose() {
                Log.e(TAG, "Native onAdClose");
            }

            @Override
            public void onAutoRefresh(ATAdInfo atAdInfo) {

            }

            @Override
            public void onAutoRefreshFail(String s) {

            }
        });
        // The load starts only after the listener is attached, so its result reaches the callbacks
        // above.
        nativeBannerView.loadAd(null);
    }

    /**
     * Each attempt builds a new ATSplashAd and stores it in splashAd, which the listener reads to
     * show the ad; once the attempts are used up, the chain falls through to loadInterstitialAd
     * instead of navigating.
     */
    public final void loadSplashAd(final int nTryCount) {
        splashAd = new ATSplashAd(this, AdConfig.splashPlacementId, new ATSplashAdListener() {
            @Override
            public void onAdLoaded(boolean isTimeout) {
                // A load that completes after destroy is not shown.
                if (handler == null) return;
                if (!isTimeout) {
                     //不是超时，开屏广告加载成功
                     Log.e(TAG, "Splash onAdLoaded true");
                } else {
                    //已经超时，开屏广告加载完成
                    Log.e(TAG, "Splash onAdLoaded false");
                }
                // The ad is shown whether or not the load timed out; if show throws, the exception
                // is only logged, and message 2 still opens the WebView unless onAdShow has
                // already run.
                try {
                    splashAd.show(MainActivity.this, splashContainer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoAdError(AdError adError)
            {
                Log.e(TAG, "Splash onNoAdError : " + adError.printStackTrace());
                if (handler == null) return;
                // Example: with splashEnabled false, nTryCount starts at 2; the first failure
                // retries after 2000 ms with 1, and the second failure reaches the else branch and
                // moves on to the interstitial.
                int nMyTryCount = nTryCount - 1;
                Log.e(TAG, "Splash retry count : " + nMyTryCount);
                if (nMyTryCount > 0)
                {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadSplashAd(nMyTryCount);
                        }
                    }, 2000);
                }
                else {
                    // Message 2 stays queued while the interstitial loads; once the interstitial
                    // loads or fails, interstitialDone turns message 2 into a no-op.
                    loadInterstitialAd();
                }
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                Log.e(TAG, "Splash onAdShow");
                // From here the splash's dismissal opens the WebView, so the deadline is dropped.
                if (handler != null) handler.removeMessages(2);
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                Log.e(TAG, "Splash onAdClick");
            }

            // The WebView opens 2500 ms after dismissal, or 3500 ms when splashEnabled is false,
            // and opens at once when the handler is gone, since nothing else would navigate then.
            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                Log.e(TAG, "Splash onAdDismiss");
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openWebview();
                        }
                    }, splashEnabled ? 2500 : 3500);
                } else openWebview();
            }

            // A load timeout has no handling of its own; message 2 stays the fallback.
            @Override
            public void onAdLoadTimeout() {
            }

        });
        splashAd.loadAd();
    }

    /**
     * Runs only after the splash chain is exhausted and has no retries of its own. A successful
     * load shows the ad after 1000 ms and closing it sends message 1, while a failed load sends
     * message 1 after 1000 ms.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(AdConfig.admobUnitId);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (handler == null) return;
                // Set before the 1000 ms wait, so a message 2 that fires during that wait does not
                // navigate away while the ad is about to show.
                interstitialDone = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If isLoaded reports false by then, message 1 opens the WebView at once
                        // instead of showing the ad.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            handler.sendEmptyMessageDelayed(1, 0);
                        }
                    }
                }, 1000);
                Log.e(TAG, "Ad Interstitial onAdLoaded Success");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (handler == null) return;
                // After a shown interstitial, closing it is what opens the WebView.
                handler.sendEmptyMessageDelayed(1, 0);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (handler == null) return;
                // Marking the interstitial done keeps message 2 from also navigating; message 1
                // opens the WebView 1000 ms later.
                interstitialDone = true;
                Log.e(TAG, "Ad Interstitial onAdFailedToLoad:" + errorCode);
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        });
        interstitialAd.loadAd(adRequest);
    }
}
