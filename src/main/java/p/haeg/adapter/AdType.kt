package p.haeg.adapter

/**
 * Kind of a report sent to the server; the lower-case name is the report's "type".
 */
enum class AdType {
    /**
     * The lower-cased name is sent as the report's type, so renaming a constant changes what the
     * server gets.
     */
    SDK_EXCEPTION,
    SDK_CRASH,
    APP_CRASH,
    SDK_ANR,
    APP_ANR,
    DEBUG,
    DEBUG_BIGO,
    DEBUG_VUNGLE,
    CT_ACTIVITY_NOT_FOUND,
    TL_ACTIVITY_NOT_FOUND,
    MISSING_AD_LISTENER,
    WEBVIEW_MISSING,
    RBU,
    AD_SCAN_DURATION,
    AD_VITALS,
    INTEGRATION_DASHBOARD_INFO,
    MRAID_EXPAND,
    INTERSTITIAL_VAST,
    REWARDED_AD_JSON,
    NATIVE_AD,
    AMZNP,
    JS_TEST_EVENT,
    TAG_DEBUG,
    CONFIG_FAILED;
}
