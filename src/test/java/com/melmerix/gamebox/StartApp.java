/*
 * Runs the app's launch intent under Robolectric and steps the main looper in 100 ms slices for up
 * to the given number of seconds, printing each activity start, finish, tap and alert to standard
 * output. In each slice it launches the activities the app asked for, takes down and drops those
 * that are finishing, and stops early once none is left. The newest running activity counts as the
 * top screen: taps apply there one at a time in the given order, and alerts go to a
 * WebviewActivity's page only after its current URL has been printed.
 */
package com.melmerix.gamebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the app in Robolectric as Android's launcher would, for a person to try it; the test
 * command does not run it (see README.md). Input, as system properties: tap, the view id names to
 * tap once the screen shows them; alert, the messages that the game page raises with alert();
 * seconds, how long the app's clock runs (30).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private String loadedUrl;

    @Test
    public void start() throws Exception {
        // Sends Log output to standard output, so the app's own log lines appear with the printed
        // steps.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        List<String> taps = input("tap");
        List<String> alerts = input("alert");
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // seconds defaults to 30, which gives at most 300 slices of 100 ms.
        for (long ms = 0; ms < Long.getLong("seconds", 30) * 1000; ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Drains all the starts recorded in this slice; an implicit intent, with no component,
            // can't be built as an activity here, so it is only printed.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() == null) System.out.println("app starts: " + next);
                else launch(next);
            }
            // Iterates over a copy because finishing controllers are removed from running inside
            // the loop.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
                if (controller.get().isFinishing()) {
                    System.out.println("activity finished: " + controller.get().getClass().getName());
                    controller.pause().stop().destroy();
                    running.remove(controller);
                }
            }
            if (running.isEmpty()) break;
            Activity top = running.get(running.size() - 1).get();
            if (!taps.isEmpty()) {
                // The name is resolved to an id on each slice, and a tap waits until its view
                // exists and is shown, so a later tap never goes ahead of an earlier one whose
                // view isn't on screen yet.
                View view = top.findViewById(app.getResources().getIdentifier(taps.get(0), "id",
                        app.getPackageName()));
                if (view != null && view.isShown()) {
                    System.out.println("tap: " + taps.remove(0));
                    view.performClick();
                }
            }
            if (top instanceof WebviewActivity && ((WebviewActivity) top).webView != null) {
                WebView webView = ((WebviewActivity) top).webView;
                String url = shadowOf(webView).getLastLoadedUrl();
                // A new URL is printed first and the alert waits for a later slice, so an alert is
                // sent only when the URL is the same as on the slice before.
                if (url != null && !url.equals(loadedUrl)) {
                    System.out.println("WebView loads: " + (loadedUrl = url));
                } else if (url != null && !alerts.isEmpty()) {
                    String message = alerts.remove(0);
                    System.out.println("alert: " + message);
                    // Calls the page's chrome client as the WebView does for alert(message); the
                    // JsResult callback ignores the answer.
                    shadowOf(webView).getWebChromeClient().onJsAlert(webView, url, message,
                            new JsResult(result -> { }));
                }
            }
        }
        // Whatever is still running when time runs out is taken down in launch order.
        for (ActivityController<? extends Activity> controller : running) {
            controller.pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the intent's component; every caller passes an intent that has
        // one.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName());
        running.add(Robolectric.buildActivity(type, intent).setup());
        System.out.println("activity up: " + type.getName() + " " + intent);
    }

    private static List<String> input(String name) {
        String value = System.getProperty(name, "");
        // A missing or empty property gives an empty list; otherwise the value is split on commas
        // into a mutable list, so entries can be removed as they are used.
        return new ArrayList<>(value.isEmpty() ? List.of() : Arrays.asList(value.split(",")));
    }
}
