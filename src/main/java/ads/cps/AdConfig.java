package ads.cps;

/**
 * The app's settings. The ids and keys are placeholders, since every ad, analytics and
 * anti-addiction service behind them is a stand-in here.
 */
public class AdConfig {
    // TopOn: app id and key, splash, native banner, interstitial and reward video placements.
    public static String topOnAppId = "a000000000001";
    public static String secretKey = "00000000000000000000000000000000";
    public static String splashPlacementId = "b000000000001";
    public static String nativeBannerPlacementId = "b000000000002";
    public static String interstitialPlacementId = "b000000000003";
    public static String rewardPlacementId = "b000000000004";
    // Umeng: app key and channel.
    public static String appKey = "000000000000000000000000";
    public static String umengChannel = "gamebox";
    // AdMob: app id and interstitial unit.
    public static String admobAppId = "ca-app-pub-0000000000000000~0000000000";
    public static String admobUnitId = "ca-app-pub-0000000000000000/0000000000";
    // TapTap anti-addiction client id.
    public static String tapClientId = "gamebox-client";

    /** The intent extra that tells MainActivity whether it runs in splash mode. */
    public static String splashModeKey = "splash_mode";
    /** Ads are due once adDelaySeconds have passed since adStartTime (epoch seconds). */
    public static long adStartTime = 1700000000L;
    /**
     * Ads come due at adStartTime + adDelaySeconds, e.g. 1700000000 + 86400 = 1700086400; tests
     * set adStartTime to now so that ads are not due yet.
     */
    public static long adDelaySeconds = 86400L;
    /**
     * Splash load attempts before the interstitial fallback; MainActivityTest expects one native
     * container child per attempt.
     */
    public static int retryCount = 3;
    public static int maxShowCount = 3;
    /**
     * The gift button's top margin is screen height * 1 / 4, e.g. 480 px on a 1920 px tall screen.
     */
    public static int giftOffsetNumerator = 1;
    public static int giftOffsetDenominator = 4;
    public static int serverPort = 18321;
    public static boolean useLocalServer = true;
    /**
     * When true, the banner stays hidden.
     */
    public static boolean debugAds = false;
    public static boolean antiAddictionEnabled = true;
    public static boolean startupInterstitial = true;
    public static boolean giftEnabled = true;
    public static boolean giftOnRight = true;
    public static boolean landscape = false;
    /** Seconds after install before the banner loads. */
    public static int bannerDelaySeconds = 0;
}
