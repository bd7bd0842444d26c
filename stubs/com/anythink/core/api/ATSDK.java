// Stand-in for the TopOn ads SDK, which no registry here serves. Setup does nothing the app can
// see; every TopOn ad load answers later, on the main thread, with no fill unless a test has set
// testFill.
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ATSDK {
    /** Set only by a test: loads then answer loaded and shows answer shown, then closed. */
    public static boolean testFill = false;

    public static void init(Context context, String appId, String appKey) {
    }

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void integrationChecking(Context context) {
    }

    /** Runs an ad callback later on the main thread, as the SDK answers. */
    public static void answer(Runnable callback) {
        answer(callback, 0);
    }

    /** Runs an ad callback on the main thread once delayMillis have passed. */
    public static void answer(Runnable callback, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(callback, delayMillis);
    }
}
