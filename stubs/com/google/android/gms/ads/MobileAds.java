// Stand-in for the AdMob SDK, which no registry here serves. Setup does nothing the app can see;
// every AdMob load answers later, on the main thread, with no fill unless a test has set testFill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    /** Set only by a test: loads then answer loaded and shows answer opened, then closed. */
    public static boolean testFill = false;

    /** The error code of a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static void initialize(Context context) {
    }

    public static void initialize(Context context, String appId) {
    }

    /** Runs an ad callback later on the main thread, as the SDK answers. */
    public static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
