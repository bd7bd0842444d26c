/*
 * Hosts an HTML5 game in a WebView and drives ad display from the page's JavaScript alerts.
 * onCreate builds the loading overlay and the main-thread handler, optionally starts a local web
 * server whose start callback configures the WebView, positions the gift button, loads the banner,
 * interstitial and rewarded ads, and starts a background network monitor and an optional
 * anti-addiction check. The page signals events through alert() messages, which onJsAlert matches
 * by substring to show interstitials or rewarded videos, or to open a share sheet. Ad objects live
 * in fields and are recreated after each close, so there is always a pending load. onDestroy
 * releases the WebView, drops queued handler work and stops the server.
 */
package com.melmerix.gamebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.kaiyou.kwordmagic1a.R;
import com.tapsdk.antiaddiction.config.AntiAddictionFunctionConfig;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.umeng.analytics.MobclickAgent;

import ads.cps.AdConfig;
import ads.cps.AppUtils;
import ads.cps.ExitAdDialog;
import ads.cps.NetworkUtil;
import ads.cps.PrefsStore;
import ads.cps.overlay.FloatWindow;
import ads.web.server.WebServer;
import ads.web.server.WebServers;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnClickListener only to receive taps on the gift button, which initGiftButton
 * registers with this activity.
 */
public class WebviewActivity extends Activity implements View.OnClickListener
{
    /**
     * Static, so every instance shares one cached pool, which creates threads on demand; in this
     * class only startNetworkMonitor submits work to it.
     */
    public static final Executor executor = Executors.newCachedThreadPool();
    public static String logTag = "CpsWebviewActivity";
    public WebView  webView;
    /**
     * Created in onCreate before setupWebView can run, because the startup-interstitial path shows
     * and hides it.
     */
    public FloatWindow loadingDialog = null;
    /**
     * Set to this as the first step of onCreate; most helpers read it, so none of them may run
     * before that point.
     */
    public Context activityContext = null;
    public ImageButton giftButton;
    /**
     * Counts "over" alerts that pass the time check. onCreate starts it at maxShowCount - 1, so
     * the first eligible alert reaches the threshold. Example with maxShowCount 3: it starts at 2,
     * the first alert makes it 3 and an ad shows, it resets to 0, and then the third following
     * alert shows the next one.
     */
    public long alertCount = 1;
    /**
     * Non-null only when AdConfig.useLocalServer is set; onDestroy shuts it down and clears it.
     */
    public WebServer server = null;
    /**
     * Replaced by a new instance on every loadRewardVideoAd call, including the reload after each
     * close.
     */
    public ATRewardVideoAd rewardVideoAd = null;
    /**
     * Replaced by a new instance on every loadInteractionAd call, so code must read the field at
     * show time rather than keep a reference.
     */
    public ATInterstitial interstitialAd = null;
    public InterstitialAd adMobInterstitial = null;
    public AdView bannerAd;
    /**
     * Bound to the main looper in onCreate. Work posted here from the network-monitor thread or
     * the delayed ad paths runs on the UI thread.
     */
    public Handler handler = null;

    public static int dpToPx(Context context, float dp)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 15 dp at density
        // 1.5 gives 22.5 + 0.5 = 23.0, which becomes 23.
        return (int)(dp * scale + 0.5f);
    }

    /**
     * Empty hook, called at the end of onCreate only when debugAds is false.
     */
    public void onSetupFinished() {
    }

    /**
     * Returns true once the rewarded video is shown. Otherwise it schedules an interstitial
     * through showInterstitialAd, requests a fresh reward load and returns false. It needs
     * loadRewardVideoAd to have run first; callers in this class ignore the result.
     */
    public boolean showRewardVideo()
    {
        if (rewardVideoAd.isAdReady())
        {
            rewardVideoAd.show(this);
            return true;
        }
        else
        {
            showInterstitialAd();
            rewardVideoAd.load();
            return false;
        }
    }

    public final void showNetworkErrorDialog(final Context context)
    {
        // Posted to the main-thread handler because the network monitor calls this from an
        // executor thread, and dialogs must be built on the UI thread.
        handler.post(new Runnable()
        {
            @Override public void run()
            {
                try
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this);
                    builder.setTitle("系统提示");
                    builder.setMessage("网络存在问题，无法获取游戏最新配置，请打开网络后重新启动！");
                    builder.setIcon(R.mipmap.ic_launcher);
                    // Not cancelable, so the user cannot dismiss the dialog with back or an
                    // outside tap; the only way out is the button, which finishes the activity.
                    builder.setCancelable(false);
                    builder.setPositiveButton("好的", new DialogInterface.OnClickListener()
                    {
                        @Override public void onClick(DialogInterface dialogInterface, int i)
                        {
                            dialogInterface.dismiss();
                            closeActivity();
                        }
                    });
                    builder.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts MainActivity with the splash-mode extra set to false. It serves as the fallback when
     * no interstitial is ready and as the route for the branch logged as sandbox mode. Failures
     * are only logged.
     */
    public void openMainActivity()
    {
        try
        {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(AdConfig.splashModeKey, false);
            startActivity(intent);
        }
        catch (Exception e)
        {
            Log.e(logTag, "showSplashNativeAd error:" + e.getMessage());
        }
    }

    /**
     * Runs on the shared executor. isDestroyed is checked only between 25-second sleeps, so the
     * thread can outlive the activity by up to one interval.
     */
    public final void startNetworkMonitor(final Context context)
    {
        executor.execute(new Runnable()
        {
            @Override public void run()
            {
                // This loop checks every 25 s until the activity is destroyed, or until it has
                // shown the error dialog, whose button closes the activity. The dialog appears only
                // when the connectivity check and the HTTP fetch both fail. An empty response body
                // counts as a failure.
                while (!isDestroyed())
                {
                    if (!NetworkUtil.isNetworkConnected(context) && TextUtils
                            .isEmpty(NetworkUtil.httpGet(context, "https://www.baidu.com"))) {
                        showNetworkErrorDialog(context);
                        break;
                    }
                    try
                    {
                        // An interrupt is caught and printed, and the loop simply continues with
                        // the next check.
                        Thread.sleep(25000L);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Registers the anti-addiction callback, then starts the check. Any exception during setup is
     * printed and the game continues without it.
     */
    public final void initAntiAddiction(final Activity activity)
    {
        try
        {
            String tapKey = AdConfig.tapClientId;
            // Identifies the player as "<androidId>|<packageName>". The initial startup and every
            // retry in the callback use the same value.
            String netId = AppUtils.getAndroidId(this) + "|" + this.getPackageName();
            AntiAddictionFunctionConfig afc = new AntiAddictionFunctionConfig.Builder()
                    .enablePaymentLimit(false).enableOnLineTimeLimit(true).showSwitchAccount(true)
                    .build();
            // 中国区防沉迷初始化
            AntiAddictionUIKit.init(this, tapKey, afc, new AntiAddictionUICallback()
            {
                @Override
                public void onCallback(int code, Map<String, Object> data)
                {
                    switch (code)
                    {
                        case 500:
                            // Code 500 is the only case handled as success; entering the game here
                            // lets play continue.
                            AntiAddictionUIKit.enterGame();
                            Log.d("TapTap-AntiAddiction", "玩家登录后判断当前玩家可以进行游戏");
                            break;
                        default:
                            Toast.makeText(activityContext,
                                    "中国区实名认证失败，请重试", Toast.LENGTH_LONG).show();
                            // Any other code shows a toast and restarts the check with the same
                            // identifier, so the prompt repeats until code 500 arrives.
                            AntiAddictionUIKit.startup(activity, false, netId);
                    }
                }
            });
            //开启防沉迷系统
            AntiAddictionUIKit.startup(this, false, netId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void closeActivity()
    {
        // finish() leads to onDestroy, which releases the WebView.
        this.finish();
    }

    /**
     * Starts loads for the interstitial and the rewarded video. The AdMob interstitial is loaded
     * separately by loadInterstitialAd in onCreate.
     */
    public void loadAds()
    {
        loadInteractionAd();
        loadRewardVideoAd();
    }

    /**
     * In local-server mode, setupWebView runs only from onStarted, because onCreate does not call
     * it directly when useLocalServer is set.
     */
    public void initServer()
    {
        Log.i(logTag, "port:" + AdConfig.serverPort);
        WebServer.Builder builder = WebServers.newBuilder();
        // The server listens on AdConfig.serverPort. The page URL in setupWebView uses the same
        // value, so the two must stay equal.
        builder.port(AdConfig.serverPort);
        // Sets a 10-second timeout on the server.
        builder.timeout(10, TimeUnit.SECONDS);
        builder.listener(new WebServer.Listener()
        {
            @Override public void onStarted()
            {
                // With useLocalServer the WebView is configured only after the local server reports
                // it has started. initGiftButton skips setupWebView in that mode, so setup runs
                // once per path.
                setupWebView(activityContext);
            }

            @Override public void onException(Exception e)
            {

            }

            @Override public void onStopped()
            {

            }
        });
        server = builder.build();
        // Keeps the server in the field so onDestroy can shut it down.
        server.startup();
    }

    /**
     * Must run after setContentView, because it looks up views. Exceptions such as a missing view
     * or a zero offset denominator are printed, and the rest of the button setup is skipped.
     */
    public void initGiftButton()
    {
        // Without the local server, the WebView is set up here with the application context, which
        // onProgressChanged later uses for its toast.
        if (!AdConfig.useLocalServer) setupWebView(this.getApplicationContext());
        try
        {
            giftButton = findViewById(R.id.image_gift_button);
            FrameLayout frameLayout = findViewById(R.id.fl_image_gift_button);
            // Copies the frame's current layout params so that only the margins set below change.
            ViewGroup.MarginLayoutParams marginLayoutParam = new ViewGroup.MarginLayoutParams(
                    frameLayout.getLayoutParams());
            int widthPixels = dpToPx(activityContext, 40);
            int screenHeight = activityContext.getResources().getDisplayMetrics().heightPixels;
            int screenWidth = activityContext.getResources().getDisplayMetrics().widthPixels;
            // The vertical offset is a fraction of the screen height. For example, 1920 px with
            // giftOffsetNumerator 1 and giftOffsetDenominator 4 gives 480. If
            // giftOffsetDenominator is 0 the division throws, and the catch below absorbs it.
            int offsetHeight = screenHeight * AdConfig.giftOffsetNumerator
                    / AdConfig.giftOffsetDenominator;
            // With giftOnRight the button sits at the right edge, offset by its 40 dp width.
            // Otherwise it sits at the left edge.
            if (AdConfig.giftOnRight)
                marginLayoutParam.setMargins(screenWidth - widthPixels, offsetHeight, 0, 0);
            else
                marginLayoutParam.setMargins(0, offsetHeight, 0, 0);
            // Wraps the margins in FrameLayout params and makes the frame wrap its content, so its
            // size comes from the button image.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    marginLayoutParam);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            frameLayout.setLayoutParams(layoutParams);
            // When gifts are disabled, both the button and its frame are hidden, so no tap target
            // remains.
            if (!AdConfig.giftEnabled)
            {
                giftButton.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
            }
            else
            {
                // Pulses the button by fading it from nearly invisible to opaque over 500 ms,
                // restarting forever.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.01f, 1.0f);
                alphaAnimation.setDuration(500);
                alphaAnimation.setRepeatCount(Animation.INFINITE);
                alphaAnimation.setRepeatMode(Animation.RESTART);
                giftButton.setAnimation(alphaAnimation);
                alphaAnimation.start();
                giftButton.setOnClickListener(this);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Configures the settings and clients, loads the game page, and, with startupInterstitial set,
     * schedules a single startup ad. Each path calls it once: either initGiftButton or the
     * server's onStarted.
     */
    public final void setupWebView(Context context)
    {
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        // Lets page audio and video start without a tap, which the game needs to play sound on
        // load.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        allowUniversalAccess(webSettings);
        // Always fetches from the source instead of the HTTP cache, so edits to the page show up
        // on the next load.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setVerticalScrollbarOverlay(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override public void onLoadResource(WebView view, String url)
            {
                super.onLoadResource(view, url);
            }

            @Override public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true for every URL means the WebView never navigates on its own. Only
                // URLs accepted by isLocalUrl are reloaded in this view; all others are dropped.
                if (isLocalUrl(url))
                {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            // The page uses alert() as a message channel. A non-empty message is confirmed at
            // once, so no dialog appears. The branches are tested in order and the first match
            // wins: "overlay_reward" would take the "over" branch, not the reward branch. Every
            // non-empty message returns true, so unmatched text is consumed silently. Only an
            // empty message reaches the default dialog.
            @Override public boolean onJsAlert(WebView view, String url, String message,
                                               JsResult result)
            {
                if (!TextUtils.isEmpty(message))
                {
                    Log.i(logTag, "message:" + message);
                    result.confirm();
                    if (message.contains("over") || message.contains("over_cn"))
                    {
                        // An interstitial needs three gates: the time window from
                        // isInteractionAdDue, debugAds off, and alertCount reaching maxShowCount.
                        if (isInteractionAdDue())
                        {
                            if (!AdConfig.debugAds)
                            {
                                if (++alertCount >= AdConfig.maxShowCount)
                                {
                                    // When the app's own package is not reported as installed, the
                                    // ad is replaced by opening MainActivity; otherwise the
                                    // interstitial is shown.
                                    if (!AppUtils.isPackageInstalled(activityContext,
                                            activityContext.getPackageName()))
                                    {
                                        //沙盒模式
                                        Log.e(logTag, "sandbox mode");
                                        openMainActivity();
                                    }
                                    else
                                    {
                                        Log.e(logTag, "no sandbox mode");
                                        showInterstitialAd();
                                    }
                                    // Reset after the threshold is reached, on either path, so the
                                    // count starts again from zero.
                                    alertCount = 0L;
                                }
                            }
                        }
                        return true;
                    }
                    else if (message.contains("reward") || message.contains("video"))
                    {
                        // Reward requests go straight to showRewardVideo. They do not consult
                        // alertCount or the time window.
                        if (!AdConfig.debugAds)
                            showRewardVideo();
                        return true;
                    }
                    else if (message.contains("rank"))
                    {
                        // 排行榜消息
                        return true;
                    }
                    else if (message.contains("more"))
                    {
                        // 点击更多游戏
                        openGiftPage(false);
                        return true;
                    }
                    else if (message.contains("appid:"))
                    {
                        return true;
                    }
                    else if (message.contains("share"))
                    {
                        // 分享
                        shareApp();
                        return true;
                    }
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
            {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override public void onProgressChanged(WebView view, int newProgress)
            {
                // Progress 0 marks the start of a load, so the toast appears once per page load
                // rather than on every progress step.
                if (newProgress == 0)
                {
                    Toast.makeText(context, "Loading...", Toast.LENGTH_SHORT).show();
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
            }
        });
        if(AdConfig.useLocalServer) {
            // Waits one second before loading the page from the loopback address. This gives the
            // server time to accept connections after reporting that it has started.
            new Handler(this.getMainLooper()).postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    webView.loadUrl("http://127.0.0.1:" + AdConfig.serverPort + "/g.html");
                }
            }, 1000);
        } else {
            // This asset URL passes isLocalUrl, so links between pages inside the assets stay in
            // the view.
            webView.loadUrl("file:///android_asset/data/g.html");
        }

        if (AdConfig.startupInterstitial)
        {
            // The overlay covers the game for 6 seconds. Then it is hidden, and one interstitial
            // is tried: the ATInterstitial if ready, otherwise a reload plus the AdMob
            // interstitial if it is loaded. Any Throwable from these calls is printed.
            loadingDialog.show();
            handler.postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    loadingDialog.hide();
                    try
                    {
                        if (interstitialAd.isAdReady())
                        {
                            interstitialAd.show(WebviewActivity.this);
                        }
                        else
                        {
                            loadInteractionAd();
                            if (adMobInterstitial.isLoaded()) adMobInterstitial.show();
                        }
                    }
                    catch (Throwable r)
                    {
                        r.printStackTrace();
                    }
                }
            }, 6000L);
        }
    }

    /**
     * Treats the stored install time as epoch seconds. For example, install time 1000, now 1300
     * and seconds 300 gives 300 >= 300, so true. With seconds 0 the result is true whenever the
     * install time is not in the future.
     */
    public boolean hasElapsedSince(int seconds)
    {
        long timestamp = System.currentTimeMillis() / 1000L;
        long installTime = PrefsStore.getInstallTime(activityContext);

        return (timestamp - installTime) >= seconds;
    }

    /**
     * Does not call super, so back never finishes the activity directly. Choosing exit calls
     * System.exit(0), which ends the process without running onDestroy.
     */
    @Override public void onBackPressed()
    {
        ExitAdDialog exitAdDialog = new ExitAdDialog(this, R.style.new_dialog,
                new ExitAdDialog.ExitAdListener() {
                    @Override
                    public void onChoice(Dialog dialog, boolean exit) {
                        dialog.dismiss();
                        if (exit) {
                            System.exit(0);
                        }
                    }
                });
        exitAdDialog.show();
        WindowManager m = (WindowManager) activityContext.getSystemService(WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = exitAdDialog.getWindow().getAttributes();
        // Sizes the dialog to the full display width, or to three quarters of it in landscape. For
        // example, 2400 px becomes 1800. The attributes are applied after show(), so the window
        // already exists.
        p.width = d.getWidth();
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            p.width = (p.width * 3) / 4;
        }
        exitAdDialog.getWindow().setAttributes(p);
    }

    @Override public void onClick(View view)
    {
        // Only the gift button is handled; clicks from any other view are ignored.
        if (view.getId() == R.id.image_gift_button)
        {
            openGiftPage(false);
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Assigned first, because the overlay, the server callback and the gift-button layout all
        // read activityContext.
        activityContext = this;
        MobileAds.initialize(this, AdConfig.admobAppId);
        // Created only if absent, and before any code that posts to it: the network-error dialog,
        // the startup interstitial and showInterstitialAd.
        if(handler == null) {
            handler = new Handler(this.getMainLooper());
        }
        loadingDialog = new FloatWindow(this);
        loadingDialog.setIcon(R.drawable.ad_loading);
        loadingDialog.setText("Showing Ad...");
        loadingDialog.setDismissOnTouch(false);
        loadingDialog.setFocusable(false);

        // The server starts before setContentView; its onStarted callback later looks up the
        // WebView through setupWebView.
        if (AdConfig.useLocalServer) {
            initServer();
        }
        // Starts one below the threshold, so the first eligible "over" alert shows an ad; see
        // alertCount.
        alertCount = AdConfig.maxShowCount - 1;
        // The layout must be set before initGiftButton and loadBannerAd, because both look up
        // views.
        setContentView(R.layout.activity_webview);
        initGiftButton();
        if (AdConfig.landscape)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        loadBannerAd();
        // In debugAds mode none of the ATInterstitial, ATRewardVideoAd or AdMob interstitial
        // objects are created, and onSetupFinished is not called.
        if(!AdConfig.debugAds) {
            loadAds();
            loadInterstitialAd();
            onSetupFinished();
        }
        // Started on every launch, whatever the ad or debug settings.
        startNetworkMonitor(WebviewActivity.this);
        if(AdConfig.antiAddictionEnabled) {
            initAntiAddiction(WebviewActivity.this);
        }
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        // The WebView is released here, whatever ends the activity, and steps still waiting on the
        // handler are dropped.
        releaseWebView();
        handler.removeCallbacksAndMessages(null);
        // Stops the local server, if one was started, and clears the field so it is not shut down
        // twice.
        if (server != null)
        {
            server.shutdown();
            server = null;
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onPause()
    {
        super.onPause();
        // Reports pause and resume to the analytics agent in step with the activity lifecycle, so
        // it can time sessions.
        MobclickAgent.onPause(this);
    }

    @Override public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override public void onStart()
    {
        super.onStart();
    }

    @Override public void onStop()
    {
        super.onStop();
    }

    /**
     * Due once adDelaySeconds have passed since AdConfig.adStartTime, measured in epoch seconds.
     */
    public boolean isInteractionAdDue()
    {
        // For example, adStartTime 1000 and adDelaySeconds 60 make ads due from epoch second 1060
        // onward.
        return ((System.currentTimeMillis() / 1000L) - AdConfig.adStartTime) >=AdConfig.adDelaySeconds;
    }

    /**
     * Both the gift button and the page's "more" message land here. isDefault does not affect the
     * result.
     */
    public void openGiftPage(boolean isDefault)
    {
        if (!AdConfig.debugAds)
            showRewardVideo();
    }

    /**
     * Each call creates a new ATInterstitial and replaces the field. The listener reloads after a
     * close, so a fresh ad is always pending. Load failures are only logged and not retried here.
     */
    public void loadInteractionAd()
    {
        Log.e(logTag, "loadInteractionAd");
        interstitialAd = new ATInterstitial(this, AdConfig.interstitialPlacementId);
        interstitialAd.setAdListener(new ATInterstitialListener()
        {
            @Override public void onInterstitialAdClicked(ATAdInfo atAdInfo)
            {
                Log.e(logTag, "onInterstitialAdClicked");
            }

            @Override public void onInterstitialAdClose(ATAdInfo atAdInfo)
            {
                // Reloading on close keeps an interstitial queued for the next show request.
                loadInteractionAd();
                Log.e(logTag, "onInterstitialAdClose");
            }

            @Override public void onInterstitialAdLoadFail(AdError adError)
            {
                Log.e(logTag, "onInterstitialAdLoadFail:"+adError.printStackTrace());
            }

            @Override public void onInterstitialAdLoaded()
            {
                Log.e(logTag, "onInterstitialAdLoaded");
            }

            @Override public void onInterstitialAdShow(ATAdInfo atAdInfo)
            {
                Log.e(logTag, "onInterstitialAdShow");
            }

            @Override public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo)
            {
                Log.e(logTag, "onInterstitialAdVideoEnd");
            }

            @Override public void onInterstitialAdVideoError(AdError adError)
            {
                Log.e(logTag, "onInterstitialAdVideoError");
            }

            @Override public void onInterstitialAdVideoStart(ATAdInfo atAdInfo)
            {
                Log.e(logTag, "onInterstitialAdVideoStart");
            }
        });
        interstitialAd.load();
    }

    /**
     * Each call builds a new rewarded-video object and starts its load. Like the interstitial, it
     * reloads itself after every close; failures are only logged.
     */
    public void loadRewardVideoAd()
    {
        rewardVideoAd = new ATRewardVideoAd(this, AdConfig.rewardPlacementId);
        rewardVideoAd.setAdListener(new ATRewardVideoListener()
        {
            @Override public void onReward(ATAdInfo atAdInfo)
            {
                Log.e(logTag, "onReward");
            }

            @Override public void onRewardedVideoAdClosed(ATAdInfo atAdInfo)
            {
                Log.e(logTag, "onRewardedVideoAdClosed");
                // Runs the onRewardVideoClosed hook before requesting the next video.
                onRewardVideoClosed();
                loadRewardVideoAd();
            }

            @Override public void onRewardedVideoAdFailed(AdError adError)
            {
                Log.e(logTag, "onRewardedVideoAdFailed : "+adError.printStackTrace());
            }

            @Override public void onRewardedVideoAdLoaded()
            {
                Log.e(logTag, "onRewardedVideoAdLoaded");
            }

            @Override public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo)
            {
                Log.e(logTag, "onRewardedVideoAdPlayClicked");
            }

            @Override public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo)
            {
                Log.e(logTag, "onRewardedVideoAdPlayEnd");
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo)
            {
                Log.e(logTag, "onRewardedVideoAdPlayFailed errorCode:"+adError.printStackTrace());
            }

            @Override public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo)
            {
                Log.e(logTag, "onRewardedVideoAdPlayStart");
            }
        });
        rewardVideoAd.load();
    }

    /**
     * Loads the AdMob interstitial with the application context. It reloads after each close, and
     * failed loads are only logged.
     */
    public void loadInterstitialAd()
    {
        adMobInterstitial = new InterstitialAd(this.getApplicationContext());
        adMobInterstitial.setAdUnitId(AdConfig.admobUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e(logTag, "Ad Interstitial onAdFailedToLoad:"+errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e(logTag, "Ad Interstitial onAdLoaded Success");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        adMobInterstitial.loadAd(adRequest);
    }

    /**
     * Looks up the bottom banner view and hides it in debug mode or before the delay has passed;
     * otherwise it loads one request.
     */
    public final void loadBannerAd()
    {
        bannerAd = findViewById(R.id.adView_bottom);
        if(AdConfig.debugAds)
        {
            bannerAd.setVisibility(View.GONE);
        }
        else
        {
            // The banner is requested only once AdConfig.bannerDelaySeconds have passed since
            // install. Before that it stays hidden.
            if(hasElapsedSince(AdConfig.bannerDelaySeconds)) {
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e(logTag, "Ad Banner onAdFailedToLoad:" + errorCode);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e(logTag, "Ad Banner onAdLoaded success");
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
                bannerAd.loadAd(adRequest);
            }
            else
            {
                bannerAd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called each time a rewarded video closes; here it only logs.
     */
    public void onRewardVideoClosed()
    {
        Log.e(logTag, "onATRewardVideoClose");
    }

    public void releaseWebView()
    {
        // Uses reflection to set the static sConfigCallback field inside WebView internals to
        // null. Before JELLY_BEAN the field's class is reached through the types of mWebViewCore
        // and mBrowserFrame; from JELLY_BEAN on, BrowserFrame is looked up by name. A missing
        // class or field is printed and ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            try
            {
                Field field = WebView.class.getDeclaredField("mWebViewCore").getType()
                        .getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                Class browserFrame = Class.forName("android.webkit.BrowserFrame");
                Field sConfigCallbackField = browserFrame.getDeclaredField("sConfigCallback");

                if (sConfigCallbackField != null)
                {
                    sConfigCallbackField.setAccessible(true);
                    sConfigCallbackField.set(null, null);
                }
            }
            catch (NoSuchFieldException e)
            {
                e.printStackTrace();
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            // Child views are removed before destroy(). Any exception is caught, so onDestroy
            // still stops the server.
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webView.destroy();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static boolean isLocalUrl(String url)
    {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) return false;
        if ("file".equalsIgnoreCase(scheme))
        {
            String path = uri.getPath();
            return path != null && path.startsWith("/android_asset/")
                    && !uri.getPathSegments().contains("..");
        }
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
        {
            String host = uri.getHost();
            return "localhost".equalsIgnoreCase(host) || "127.0.0.1".equals(host);
        }
        return false;
    }

    /**
     * Lets the page read content URIs and lets file URLs read other files and make cross-origin
     * requests. Any Throwable is caught, so a platform that lacks one of these setters still gets
     * the rest of the setup.
     */
    public final void allowUniversalAccess(WebSettings ws)
    {
        try
        {
            ws.setAllowContentAccess(true);
            ws.setAllowFileAccessFromFileURLs(true);
            ws.setAllowUniversalAccessFromFileURLs(true);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public void shareApp()
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String title = this.getString(R.string.app_name);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            // The message is the share_text string followed directly by the package name, with no
            // separator added.
            String text = String.format("%s%s", this.getString(R.string.share_text), activityContext.getPackageName());
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // NEW_TASK lets the chooser start as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, "Share to"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Waits one second on the main thread. If the ATInterstitial is ready it is shown; otherwise a
     * new one is requested and MainActivity opens in its place.
     */
    public void showInterstitialAd()
    {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isAdReady()) {
                    Log.e(logTag, "showInteractionAd isAdReady");
                    interstitialAd.show(WebviewActivity.this);
                } else {
                    Log.e(logTag, "showInteractionAd is no AdReady");
                    loadInteractionAd();
                    openMainActivity();
                }
            }
        }, 1000);
    }
}
