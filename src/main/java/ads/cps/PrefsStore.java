/*
 * Reads and writes two values, the install time and the privacy consent flag, in one private
 * SharedPreferences file named cps_prefs. Writes use apply(), which updates memory at once and
 * disk in the background, so a read right after a write already sees the new value.
 */
package ads.cps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored state, in its SharedPreferences.
 */
public class PrefsStore {
    public static final String NAME = "cps_prefs";
    public static final String KEY_INSTALL_TIME = "install_time";
    public static final String KEY_PRIVACY = "privacy_accepted";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Seconds since the epoch, 0 until set. */
    public static long getInstallTime(Context context) {
        return prefs(context).getLong(KEY_INSTALL_TIME, 0);
    }

    public static void setInstallTime(Context context, long seconds) {
        prefs(context).edit().putLong(KEY_INSTALL_TIME, seconds).apply();
    }

    /**
     * False until setPrivacyState runs, so a fresh install counts as not consented.
     */
    public static boolean isPrivacyAccepted(Context context) {
        return prefs(context).getBoolean(KEY_PRIVACY, false);
    }

    public static void setPrivacyState(Context context, boolean accepted) {
        prefs(context).edit().putBoolean(KEY_PRIVACY, accepted).apply();
    }
}
