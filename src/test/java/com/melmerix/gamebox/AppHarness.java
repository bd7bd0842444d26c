/*
 * Base for the Robolectric tests of the app's two activities. Before each test it snapshots every
 * public static field of AdConfig and sets the SDK classes' static test switches to a fixed start:
 * no ad fill, startup code 500, no resumed activity, analytics not initialized. After each test it
 * takes down every activity it started that is still alive and writes the AdConfig snapshot back,
 * so settings changed in one test don't carry into the next. Activities go through start(), which
 * records their controllers, and time moves only through idle().
 */
package com.melmerix.gamebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.google.android.gms.ads.MobileAds;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ads.cps.AdConfig;
import ads.cps.PrefsStore;

/** Starts the app's activities as Android would and puts AdConfig and the stand-ins back after. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    private final Map<Field, Object> savedConfig = new HashMap<>();
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void saveConfig() throws Exception {
        // getFields returns the public fields, and AdConfig's are all static, so field.get(null)
        // reads each one.
        for (Field field : AdConfig.class.getFields()) savedConfig.put(field, field.get(null));
        ATSDK.testFill = false;
        MobileAds.testFill = false;
        AntiAddictionUIKit.startupCode = 500;
        MobclickAgent.resumed = null;
        UMConfigure.initialized = false;
    }

    @After
    public void destroyAndRestore() throws Exception {
        for (ActivityController<? extends Activity> controller : started) {
            // Activities a test already took down through destroy() are skipped, so each is
            // destroyed once.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        for (Map.Entry<Field, Object> entry : savedConfig.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        // setup() runs create, start, postCreate, resume and visible in turn, as the system does
        // on launch.
        return controller.setup().get();
    }

    void destroy(Activity activity) {
        for (ActivityController<? extends Activity> controller : started) {
            // Matches by identity and runs the full pause, stop, destroy order, so onPause and
            // onDestroy both fire.
            if (controller.get() == activity) controller.pause().stop().destroy();
        }
    }

    MainActivity startMain(boolean consented) {
        // Consent is written before the activity is built, so its onCreate reads the chosen state.
        PrefsStore.setPrivacyState(RuntimeEnvironment.getApplication(), consented);
        return start(MainActivity.class, null);
    }

    /** The game page as the app opens it: consent given, the splash flow run, then its intent. */
    WebviewActivity startGame() {
        startMain(true);
        // 9000 ms covers the splash flow and its 8000 ms deadline, so the game's launch intent is
        // recorded by then and nextStarted takes it.
        idle(9000);
        Intent intent = nextStarted();
        WebviewActivity game = start(WebviewActivity.class, intent);
        // Another second lets the page's posted work run, such as the local server's onStarted
        // callback.
        idle(1000);
        return game;
    }

    static void idle(long millis) {
        // Runs each main-looper task that falls due within the next millis of the paused clock,
        // moving the clock forward by exactly that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String startedClass() {
        Intent intent = nextStarted();
        // Null when no start is pending; each call consumes one recorded start.
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
