// Stand-in for the TapTap anti-addiction SDK, which no registry here serves: startup answers
// later, on the main thread, through the callback given to init, with startupCode (500, the
// player may play, unless a test sets another).
package com.tapsdk.antiaddictionui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.antiaddiction.config.AntiAddictionFunctionConfig;

import java.util.HashMap;

public class AntiAddictionUIKit {
    public static int startupCode = 500;
    private static AntiAddictionUICallback callback;

    public static void init(Activity activity, String clientId, AntiAddictionFunctionConfig config,
                            AntiAddictionUICallback callback) {
        AntiAddictionUIKit.callback = callback;
    }

    public static void startup(Activity activity, boolean useTapLogin, String userIdentifier) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(startupCode, new HashMap<String, Object>());
            }
        });
    }

    public static void enterGame() {
    }
}
