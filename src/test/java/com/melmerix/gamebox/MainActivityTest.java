/*
 * Drives MainActivity, the consent and splash screen, through its consent prompt, its install-time
 * record, its splash ad retries and fallbacks, and the deadline that opens the game. The tests set
 * the ad switches and AdConfig, move the main-looper clock with idle(), and then check views, the
 * handler's queued messages, logged ad callbacks and the next started activity. Counts come from
 * log lines under MainActivity.TAG, so these tests rely on messages that begin with fixed prefixes
 * such as "Splash onNoAdError".
 */
package com.melmerix.gamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATSDK;
import com.google.android.gms.ads.MobileAds;
import com.kaiyou.kwordmagic1a.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ads.cps.AdConfig;
import ads.cps.PrefsStore;

public class MainActivityTest extends AppHarness {
    private final Context app = RuntimeEnvironment.getApplication();
    private static final String GAME = WebviewActivity.class.getName();

    @Test
    public void privacyConsentIsAskedOnceThenRemembered() {
        MainActivity first = startMain(false);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_txt_privacy).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.rl_logo).getVisibility());
        // Handler message 2 is absent before consent and present right after the click, so it is
        // the consent that queues it.
        assertFalse(first.handler.hasMessages(2));

        first.findViewById(R.id.btn_yes).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.rl_txt_privacy).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_logo).getVisibility());
        assertTrue(first.handler.hasMessages(2));
        assertTrue(PrefsStore.isPrivacyAccepted(app));

        // A second launch with consent already stored skips the prompt and queues message 2 at
        // once.
        MainActivity later = start(MainActivity.class, null);
        assertEquals(View.GONE, later.findViewById(R.id.rl_txt_privacy).getVisibility());
        assertTrue(later.handler.hasMessages(2));
    }

    @Test
    public void installTimeIsStoredInSecondsOnTheFirstRunOnly() {
        startMain(false).findViewById(R.id.btn_yes).performClick();
        // The install time is kept in seconds, so it is compared with the current epoch second,
        // allowing two seconds of drift.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(PrefsStore.getInstallTime(app) - now) <= 2);

        // A stored install time survives later launches: 1000 stays 1000 and is not overwritten.
        PrefsStore.setInstallTime(app, 1000);
        startMain(true);
        assertEquals(1000, PrefsStore.getInstallTime(app));
    }

    @Test
    public void splashFlowRetriesFallsBackToAdMobAndOpensTheGameOnce() {
        MainActivity main = startMain(true);
        FrameLayout nativeContainer = main.findViewById(R.id.splash_native_container);
        // Back returns true, meaning it is consumed, so the user can't leave the splash early.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // Each splash attempt adds one view to the native container, and attempts come 2000 ms
        // apart: one view at 0 ms, two at 2000 ms, and retryCount (3) at 4000 ms.
        assertEquals(1, nativeContainer.getChildCount());
        idle(2000);
        assertEquals(2, nativeContainer.getChildCount());
        idle(2000);
        assertEquals(AdConfig.retryCount, nativeContainer.getChildCount());
        // Without fill the native banner stays hidden and the game has not been opened yet.
        assertEquals(View.GONE, main.nativeBannerView.getVisibility());
        assertNull(nextStarted());
        // The third splash failure loads the AdMob interstitial, whose failure opens the game
        // 1000 ms later.
        idle(1000);
        assertEquals(GAME, startedClass());
        assertTrue(main.isFinishing());
        // Each failed attempt logs one line, so the count equals retryCount.
        assertEquals(AdConfig.retryCount, count("Splash onNoAdError"));

        // Five more seconds, which carry the clock to 10000 ms and past the 8000 ms deadline,
        // start nothing, so the game opens once.
        idle(5000);
        assertNull(nextStarted());
    }

    @Test
    public void withoutSplashModeLoadsGetTwoAttemptsAndTheDeadlineIsLonger() {
        PrefsStore.setPrivacyState(app, true);
        // splashModeKey false marks the launch the game page makes for an interstitial: the
        // deadline becomes 10000 ms, only two load attempts run, and by 4000 ms the game page has
        // been started again.
        Intent intent = new Intent(app, MainActivity.class).putExtra(AdConfig.splashModeKey, false);
        MainActivity main = start(MainActivity.class, intent);
        assertEquals(10000, main.splashTimeout);
        idle(4000);
        assertEquals(2, ((FrameLayout) main.findViewById(R.id.splash_native_container))
                .getChildCount());
        assertEquals(GAME, startedClass());
    }

    @Test
    public void adsNotDueOpenTheGameAfterTwoSeconds() {
        // An adStartTime of now means the 86400-second adDelaySeconds hasn't passed, so ads aren't
        // due: nothing loads and the game opens at 2000 ms, not at 1900 ms.
        AdConfig.adStartTime = System.currentTimeMillis() / 1000;
        MainActivity main = startMain(true);
        idle(1900);
        assertNull(nextStarted());
        idle(100);
        assertEquals(GAME, startedClass());
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.splash_native_container))
                .getChildCount());
    }

    @Test
    public void filledSplashIsShownAndItsDismissalOpensTheGame() {
        ATSDK.testFill = true;
        MainActivity main = startMain(true);
        // With fill the splash shows at once and the banner becomes visible.
        assertEquals(View.VISIBLE, main.nativeBannerView.getVisibility());
        assertEquals(1, count("Splash onAdShow"));
        // The shown splash keeps the game closed until 7500 ms, when its dismissal path opens it,
        // before the 8000 ms deadline.
        idle(7400);
        assertNull(nextStarted());
        idle(100);
        assertEquals(GAME, startedClass());
        assertEquals(0, count("Splash onNoAdError"));

        // A splash that shows on the third attempt is still up when the 8000 ms deadline comes;
        // only its dismissal, at 9000 ms, opens the game.
        ATSDK.testFill = false;
        startMain(true);
        // The first two attempts, at 0 and 2000 ms, fail; fill is switched on before the third
        // attempt, at 4000 ms.
        idle(3000);
        ATSDK.testFill = true;
        idle(5500);
        assertNull(nextStarted());
        idle(3500);
        assertEquals(GAME, startedClass());
        // No second start follows the one the dismissal caused.
        idle(5000);
        assertNull(nextStarted());
    }

    @Test
    public void aDestroyedSplashScreenLeavesNoAdStepBehind() {
        // Ad answers that arrive after the screen is destroyed neither crash nor open the game.
        for (boolean fill : new boolean[] {false, true}) {
            // Each pass consents by clicking, which starts the flow, then destroys the screen
            // before any ad answer comes.
            ATSDK.testFill = fill;
            MainActivity main = startMain(false);
            main.findViewById(R.id.btn_yes).performClick();
            destroy(main);
            idle(12000);
            assertNull(nextStarted());
        }
        // Nor do steps still waiting: a loaded interstitial's 1000 ms, a dismissed splash's
        // 2500 ms.
        ATSDK.testFill = false;
        // The third splash failure at 4000 ms loads this interstitial, so at 4500 ms its 1000 ms
        // wait is still pending when the screen is destroyed.
        MobileAds.testFill = true;
        MainActivity interstitial = startMain(true);
        idle(4500);
        destroy(interstitial);
        ATSDK.testFill = true;
        // This splash shows at once and is dismissed by 5000 ms, so at 6000 ms its 2500 ms step,
        // due at 7500 ms, is still queued when the screen goes.
        MainActivity dismissed = startMain(true);
        idle(6000);
        destroy(dismissed);
        // One idle covers both pending steps, and neither of them may start the game.
        idle(5000);
        assertNull(nextStarted());
    }

    @Test
    public void analyticsFollowTheActivitiesAndStartOnlyAfterConsent() {
        MainActivity main = startMain(false);
        // The activity is reported to analytics as resumed even before consent, but the SDK is
        // initialized only by the consent click.
        assertEquals(main, MobclickAgent.resumed);
        assertFalse(UMConfigure.initialized);
        main.findViewById(R.id.btn_yes).performClick();
        assertTrue(UMConfigure.initialized);

        WebviewActivity game = startGame();
        assertEquals(game, MobclickAgent.resumed);
        // onPause is called directly, outside the controller, to check that pausing clears the
        // resumed activity.
        game.onPause();
        assertNull(MobclickAgent.resumed);
    }

    /**
     * Counts the log lines under MainActivity.TAG whose text starts with message.
     */
    private static int count(String message) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MainActivity.TAG)) {
            if (item.msg.startsWith(message)) n++;
        }
        return n;
    }
}
