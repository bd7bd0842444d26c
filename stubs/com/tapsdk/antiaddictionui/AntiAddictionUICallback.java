// Stand-in for the TapTap anti-addiction SDK: the answer to a startup.
package com.tapsdk.antiaddictionui;

import java.util.Map;

public interface AntiAddictionUICallback {
    void onCallback(int code, Map<String, Object> extras);
}
