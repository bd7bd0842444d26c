// Stand-in for the Umeng common SDK, which no registry here serves. It sends nothing; it only
// keeps whether init has run, and it has no device id to give.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean initialized = false;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void getOaid(Context context, OnGetOaidListener listener) {
        listener.onGetOaid("");
    }

    public static void init(Context context, String appKey, String channel, int deviceType,
                            String pushSecret) {
        initialized = true;
    }
}
