/*
 * Exercises WebviewActivity, the game page, through the hooks a WebView and the system would use:
 * the last loaded URL, the chrome client's onJsAlert and onProgressChanged, the client's
 * shouldOverrideUrlLoading, and the dialogs, toasts, logs and started intents that Robolectric
 * records. Tests that need the page served go through startGame(). The others turn useLocalServer
 * off and start the activity directly, which loads the page from assets at once. Ad results show
 * up as MainActivity starting outside splash mode, which is what opens when no interstitial is
 * ready.
 */
package com.melmerix.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.kaiyou.kwordmagic1a.R;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ads.cps.AdConfig;
import ads.cps.ExitAdDialog;
import ads.cps.NetworkUtil;
import ads.cps.PrefsStore;

public class WebviewActivityTest extends AppHarness {
    private final Context app = RuntimeEnvironment.getApplication();
    private static final String MAIN = MainActivity.class.getName();

    private WebviewActivity startDirect() {
        // An explicit intent with no extras, unlike the one the splash flow issues.
        return start(WebviewActivity.class, new Intent(app, WebviewActivity.class));
    }

    private boolean alert(WebviewActivity game, String message) {
        // Returns what the chrome client returns, true when it consumed the message; the JsResult
        // callback ignores confirm and cancel.
        return shadowOf(game.webView).getWebChromeClient().onJsAlert(game.webView,
                shadowOf(game.webView).getLastLoadedUrl(), message, new JsResult(result -> { }));
    }

    private static String url(WebviewActivity game) {
        return shadowOf(game.webView).getLastLoadedUrl();
    }

    @Test
    public void gamePageComesFromTheLocalServerUntilDestroyed() throws Exception {
        WebviewActivity game = startGame();
        // The page is g.html, served by the local server on AdConfig.serverPort.
        String page = "http://127.0.0.1:" + AdConfig.serverPort + "/g.html";
        assertEquals(page, url(game));
        // Progress 0 brings up the "Loading..." toast.
        shadowOf(game.webView).getWebChromeClient().onProgressChanged(game.webView, 0);
        assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
        // The served page carries the game's alert('over') call, which the over tests imitate.
        assertTrue(NetworkUtil.httpGet(game, page).contains("alert('over')"));
        HttpURLConnection missing = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + AdConfig.serverPort + "/missing.html").openConnection();
        // A path with no asset behind it gets the server's 404, and httpGet turns that into an
        // empty string.
        assertEquals(404, missing.getResponseCode());
        assertEquals("", NetworkUtil.httpGet(game, missing.getURL().toString()));
        missing.disconnect();

        destroy(game);
        // Binding the port succeeds only if destroying the page stopped the server and freed the
        // port.
        new ServerSocket(AdConfig.serverPort).close();
    }

    @Test
    public void withoutTheServerThePageLoadsFromAssetsAtOnceAndLandscapeIsAsked() {
        AdConfig.useLocalServer = false;
        AdConfig.landscape = true;
        WebviewActivity game = startDirect();
        // Without the server the page loads from its asset file URL in onCreate, with no wait;
        // landscape asks for orientation 0, SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals("file:///android_asset/data/g.html", url(game));
        assertEquals(0, game.getRequestedOrientation());
    }

    @Test
    public void navigationFollowsOnlyLocalUrls() {
        AdConfig.useLocalServer = false;
        WebviewActivity game = startDirect();
        WebViewClient client = shadowOf(game.webView).getWebViewClient();
        String[] followed = {"file:///android_asset/data/next.html", "http://localhost:8080/a",
                "https://127.0.0.1/b"};
        for (String url : followed) {
            assertTrue(client.shouldOverrideUrlLoading(game.webView, url));
            assertEquals(url, url(game));
        }
        // Refused: an asset path that climbs out with .., other file paths, outside hosts,
        // javascript:, a relative name and null. Each still returns true, so the WebView doesn't
        // load them either, and the last URL stays the last followed one.
        String[] refused = {"file:///android_asset/../secret", "file:///sdcard/g.html",
                "http://example.com/", "javascript:alert(1)", "g.html", null};
        for (String url : refused) {
            assertTrue(client.shouldOverrideUrlLoading(game.webView, url));
            assertEquals(followed[2], url(game));
        }
    }

    @Test
    public void everyThirdDueOverShowsAnAdAndResetsTheCount() {
        WebviewActivity game = startGame();
        // The first over after start is consumed, shows an ad and leaves alertCount at 0.
        assertTrue(alert(game, "over"));
        assertEquals(0, game.alertCount);
        assertNull(nextStarted());
        // No interstitial is ready, so MainActivity opens in its place, outside splash mode.
        idle(1000);
        Intent intent = nextStarted();
        assertEquals(MAIN, intent.getComponent().getClassName());
        // splashModeKey false starts MainActivity in its interstitial mode, with two attempts and
        // a 10000 ms deadline.
        assertFalse(intent.getBooleanExtra(AdConfig.splashModeKey, true));

        // The next two overs only count up to 2, and no ad follows.
        alert(game, "over");
        alert(game, "over");
        idle(1000);
        assertEquals(2, game.alertCount);
        assertNull(nextStarted());

        // While ads aren't due, an over neither counts nor shows an ad.
        AdConfig.adStartTime = System.currentTimeMillis() / 1000;
        alert(game, "over");
        assertEquals(2, game.alertCount);
        AdConfig.adStartTime = 0;
        // The sandbox: without its own package installed the app opens MainActivity at once.
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        alert(game, "over");
        // The third due over resets the count to 0 and, with the package missing, opens
        // MainActivity without the 1000 ms wait.
        assertEquals(0, game.alertCount);
        assertEquals(MAIN, startedClass());
    }

    @Test
    public void gameMessagesAreDispatchedOrSwallowed() {
        WebviewActivity game = startGame();
        // reward and more each open MainActivity 1000 ms after the message.
        for (String message : new String[] {"reward", "more"}) {
            assertTrue(alert(game, message));
            idle(1000);
            assertEquals(MAIN, startedClass());
        }
        // rank, an appid: message and unknown text are consumed but start nothing within the next
        // 2000 ms.
        for (String message : new String[] {"rank", "appid:42", "hello"}) {
            assertTrue(alert(game, message));
        }
        idle(2000);
        assertNull(nextStarted());
        // An empty message is not consumed: onJsAlert returns false and leaves the alert to the
        // WebView.
        assertFalse(alert(game, ""));

        // Once the page is destroyed, the interstitial that a reward message scheduled stays away.
        alert(game, "reward");
        destroy(game);
        idle(1000);
        assertNull(nextStarted());
    }

    @Test
    public void giftButtonBlinksAtItsPlaceAndOpensTheGift() {
        AdConfig.useLocalServer = false;
        WebviewActivity game = startDirect();
        View frame = game.findViewById(R.id.fl_image_gift_button);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) frame.getLayoutParams();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // The gift frame sits 40 dp in from the right edge and
        // giftOffsetNumerator/giftOffsetDenominator of the way down; with the default 1/4, a 1920
        // px high screen gives a 480 px top margin.
        assertEquals(width - WebviewActivity.dpToPx(app, 40), params.leftMargin);
        assertEquals(height * AdConfig.giftOffsetNumerator / AdConfig.giftOffsetDenominator,
                params.topMargin);
        // The button carries an animation, its blinking, and a click opens MainActivity 1000 ms
        // later.
        assertNotNull(game.giftButton.getAnimation());
        game.giftButton.performClick();
        idle(1000);
        assertEquals(MAIN, startedClass());

        // giftOnRight false puts the frame at the left edge with margin 0, and giftEnabled false
        // hides it.
        AdConfig.giftOnRight = false;
        WebviewActivity left = startDirect();
        assertEquals(0, ((FrameLayout.LayoutParams) left.findViewById(R.id.fl_image_gift_button)
                .getLayoutParams()).leftMargin);

        AdConfig.giftEnabled = false;
        assertEquals(View.GONE, startDirect().findViewById(R.id.fl_image_gift_button)
                .getVisibility());
    }

    @Test
    public void bannerWaitsForShowCountAndOverlayTriesTheInterstitialAfterSixSeconds() {
        AdConfig.useLocalServer = false;
        WebviewActivity game = startDirect();
        // With bannerDelaySeconds 0 the banner shows at once, and the loading overlay comes up
        // with the page.
        assertEquals(View.VISIBLE, game.bannerAd.getVisibility());
        assertTrue(game.loadingDialog.isShowing());
        ShadowLog.clear();
        // The overlay stays 6000 ms, still showing at 5000 and gone at 6000, and the first line
        // then logged under logTag is the interstitial load.
        idle(5000);
        assertTrue(game.loadingDialog.isShowing());
        idle(1000);
        assertFalse(game.loadingDialog.isShowing());
        assertEquals("loadInteractionAd",
                ShadowLog.getLogsForTag(WebviewActivity.logTag).get(0).msg);

        // A one-hour delay counted from an install time of now keeps the banner hidden, and
        // debugAds hides it as well.
        AdConfig.bannerDelaySeconds = 3600;
        PrefsStore.setInstallTime(app, System.currentTimeMillis() / 1000);
        assertEquals(View.GONE, startDirect().bannerAd.getVisibility());
        AdConfig.bannerDelaySeconds = 0;
        AdConfig.debugAds = true;
        assertEquals(View.GONE, startDirect().bannerAd.getVisibility());
    }

    @Test
    public void networkDialogStaysAwayWhileConnectedAndItsButtonClosesTheGame()
            throws InterruptedException {
        AdConfig.useLocalServer = false;
        WebviewActivity game = startDirect();
        // While the device counts as connected, no alert dialog appears.
        idle(100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Called directly, the dialog appears only after pending main-looper work runs, hence
        // idle(0) before the check.
        game.showNetworkErrorDialog(game);
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("系统提示", shadowOf(dialog).getTitle().toString());
        // The positive button finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(game.isFinishing());

        // Once its screen is destroyed, the monitor ends at its next check.
        destroy(game);
        // Interrupting the monitor threads cuts short any wait they are in; the loop then allows
        // them up to 5 seconds (100 × 50 ms) to end.
        for (Thread monitor : monitors()) monitor.interrupt();
        for (int i = 0; i < 100 && !monitors().isEmpty(); i++) Thread.sleep(50);
        assertTrue(monitors().isEmpty());
    }

    @Test
    public void backOpensTheExitDialogAndStayingDismissesIt() {
        AdConfig.useLocalServer = false;
        WebviewActivity game = startDirect();
        game.onBackPressed();
        // onBackPressed opens ExitAdDialog instead of leaving, and in portrait the dialog's window
        // takes the full display width.
        ExitAdDialog dialog = (ExitAdDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WindowManager windowManager = (WindowManager) game.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        assertEquals(width, dialog.getWindow().getAttributes().width);
        Button stay = findButton(dialog.getWindow().getDecorView(), "继续游戏");
        // Staying dismisses the dialog and keeps the game running.
        stay.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        // In landscape the dialog is three quarters of the display width; a 1920 px wide display
        // gives 1440 px.
        RuntimeEnvironment.setQualifiers("+land");
        WebviewActivity landscape = startDirect();
        landscape.onBackPressed();
        windowManager = (WindowManager) landscape.getSystemService(Context.WINDOW_SERVICE);
        width = windowManager.getDefaultDisplay().getWidth();
        assertEquals(width * 3 / 4, ShadowDialog.getLatestDialog().getWindow().getAttributes().width);
    }

    @Test
    public void antiAddictionRetriesUntilThePlayerMayPlay() {
        AdConfig.useLocalServer = false;
        WebviewActivity game = startDirect();
        ShadowLog.clear();
        // Startup code 1000 makes the check fail: one posted task shows the retry toast, and
        // nothing is logged yet under the anti-addiction tag.
        AntiAddictionUIKit.startupCode = 1000;
        game.initAntiAddiction(game);
        shadowOf(game.getMainLooper()).runOneTask();
        assertEquals("中国区实名认证失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("TapTap-AntiAddiction").isEmpty());
        // With code 500, the retry already queued succeeds when idle(0) runs it and logs once.
        AntiAddictionUIKit.startupCode = 500;
        idle(0);
        assertEquals(1, ShadowLog.getLogsForTag("TapTap-AntiAddiction").size());
    }

    @Test
    public void shareOffersTheAppNameAndItsLink() {
        AdConfig.useLocalServer = false;
        WebviewActivity game = startDirect();
        // share starts a chooser around a send intent whose subject is the app name and whose text
        // is the share text followed by the package name.
        assertTrue(alert(game, "share"));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.share_text) + app.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The threads that run a WebviewActivity's network monitor now. */
    private static Set<Thread> monitors() {
        // A thread counts as a monitor when any frame of its stack is in a nested or anonymous
        // class of WebviewActivity ($ in the name); the set keeps a thread once even if several
        // frames match.
        Set<Thread> found = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread
                : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(WebviewActivity.class.getName() + "$")) {
                    found.add(thread.getKey());
                }
            }
        }
        return found;
    }

    private static Button findButton(View view, String text) {
        // Depth-first search of the view tree for a Button with exactly this text, returning null
        // when none matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
