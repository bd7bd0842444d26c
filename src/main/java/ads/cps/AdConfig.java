package ads.cps;

/**
 * The app's settings. The ids and keys are placeholders, since every ad, analytics and
 * anti-addiction service behind them is a stand-in here.
 */
public class AdConfig {
    // TopOn: app id and key, splash, native banner, interstitial and reward video placements.
    public static String splashPlacementId = "a000000000001";
    public static String secretKey = "00000000000000000000000000000000";
    public static String feedPlacementId = "b000000000001";
    public static String exitBannerPlacementId = "b000000000002";
    public static String interstitialPlacementId = "b000000000003";
    public static String rewardPlacementId = "b000000000004";
    // Umeng: app key and channel.
    public static String appKey = "000000000000000000000000";
    public static String productId = "gamebox";
    // AdMob: app id and interstitial unit.
    public static String admobAppId = "ca-app-pub-0000000000000000~0000000000";
    public static String admobUnitId = "ca-app-pub-0000000000000000/0000000000";
    // TapTap anti-addiction client id.
    public static String remoteConfigKey = "gamebox-client";

    /** The intent extra that tells MainActivity whether it runs in splash mode. */
    public static String splashModeKey = "splash_mode";
    /** Ads are due once cacheDurationSeconds have passed since counter (epoch seconds). */
    public static long counter = 1700000000L;
    public static long cacheDurationSeconds = 86400L;
    public static int retryCount = 3;
    public static int maxShowCount = 3;
    public static int adStyle = 1;
    public static int adMode = 4;
    /** The local web server's port. */
    public static int appVersionCode = 18321;
    public static boolean showExitAd = true;
    public static boolean debugAds = false;
    public static boolean enableAds = true;
    public static boolean autoRefresh = true;
    public static boolean giftEnabled = true;
    public static boolean exitAdEnabled = true;
    public static boolean loggingEnabled = false;
    /** Seconds after install before the banner loads. */
    public static int showCount = 0;
}
