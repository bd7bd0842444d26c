// Stand-in for the Umeng analytics SDK, which no registry here serves. It sends nothing; it only
// keeps the page that is open, as the SDK times a session between onResume and onPause.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static Context resumed = null;

    public static void onResume(Context context) {
        resumed = context;
    }

    public static void onPause(Context context) {
        if (resumed == context) resumed = null;
    }
}
