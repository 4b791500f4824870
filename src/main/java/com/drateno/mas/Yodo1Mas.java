package com.drateno.mas;

import android.app.Activity;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.drateno.mas.debugger.Yodo1MasDebugger;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.Yodo1MasPrivacy;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.impl.ump.Yodo1MasUmpHelper;
import com.drateno.mas.privacy.ump.OnUmpCompletedListener;

/**
 * The mediation layer's public entry: initialisation, the developer's build configuration, the user id, the privacy
 * flags (GDPR consent, CCPA do-not-sell, COPPA age restriction), the debugger, the consent form for a user who has
 * already answered it, and the popup to report an ad. The ads themselves are Yodo1MasInterstitialAd,
 * Yodo1MasRewardAd, Yodo1MasAppOpenAd, Yodo1MasBannerAdView and Yodo1MasNativeAdView.
 */
public class Yodo1Mas {

    /**
     * The one instance is created when the class loads, and the private constructor keeps any
     * other from being made.
     */
    private static final Yodo1Mas INSTANCE = new Yodo1Mas();

    /**
     * Kept only in memory: it is null until set and is lost when the process ends.
     */
    private String userIdentifier;

    private Yodo1Mas() {
    }

    public static Yodo1Mas getInstance() {
        return INSTANCE;
    }

    /** The formats of ads, with the name that analytics and the configuration use. */
    public enum AdType {
        Banner("banner"),
        Native("native"),
        Interstitial("interstitial"),
        Reward("reward"),
        RewardedInterstitial("rewarded_interstitial"),
        /**
         * The strings are what analytics and the configuration match on. Renaming a constant keeps
         * its string, but changing a string does not.
         */
        AppOpen("app_open");

        private final String typeName;

        AdType(String typeName) {
            this.typeName = typeName;
        }

        public String getName() {
            return typeName;
        }

        /** The placement reported for an ad shown without one (or with "default"). */
        public String getDefaultPlacement() {
            // For example, Interstitial gives "interstitial_default".
            return typeName + "_default";
        }
    }

    /** Told when the app comes back to the foreground (not when it returns from a full-screen ad). */
    public interface AppStatusListener {
        void onApplicationEnterForeground();
    }

    public interface InitListener {
        /** The successful initialisation, with what the backend said of the user (consent region). */
        default void onMasInitSuccessful(Yodo1MasSdkConfiguration configuration) {
            // An app that overrides only the older form still gets called. Overriding this form
            // without calling the default skips the older one.
            onMasInitSuccessful();
        }

        /** The older form of the success callback, called by the default of the form with the configuration. */
        default void onMasInitSuccessful() {
        }

        /**
         * This is the only abstract method, so a lambda can implement InitListener.
         */
        void onMasInitFailed(@NonNull Yodo1MasError error);
    }

    public void setAppStatusListener(AppStatusListener listener) {
        Yodo1MasHelper.getInstance().setAppStatusListener(listener);
    }

    /**
     * Initialises the layer for the app's key: configuration from the backend, the privacy dialog and the consent
     * form where they apply, then the network adapters. The listener hears of the outcome on the main thread.
     */
    public void initMas(@NonNull Activity activity, @NonNull String appKey, @NonNull InitListener listener) {
        Yodo1MasHelper.getInstance().init(activity, appKey, listener);
    }

    public void setAdBuildConfig(Yodo1MasAdBuildConfig adBuildConfig) {
        Yodo1MasHelper.getInstance().setAdBuildConfig(adBuildConfig);
    }

    public void setUserIdentifier(String userId) {
        this.userIdentifier = userId;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    /** Personalised ads are allowed only with the user's GDPR consent: turning them off withdraws it. */
    public void setPersonalizedState(boolean enable) {
        // This is the same flag that setGDPR sets.
        setGDPR(enable);
    }

    public void setGDPR(boolean gdpr) {
        Yodo1MasPrivacy.getInstance().setGDPR(gdpr);
    }

    public void setCCPA(boolean ccpa) {
        Yodo1MasPrivacy.getInstance().setCCPA(ccpa);
    }

    public void setCOPPA(boolean coppa) {
        Yodo1MasPrivacy.getInstance().setCOPPA(coppa);
    }

    public boolean isGDPRUserConsent() {
        return Yodo1MasPrivacy.getInstance().isGDPRUserConsent();
    }

    public boolean isCCPADoNotSell() {
        return Yodo1MasPrivacy.getInstance().isCCPADoNotSell();
    }

    public boolean isCOPPAAgeRestricted() {
        return Yodo1MasPrivacy.getInstance().getCOPPAAgeRestricted();
    }

    /** The age that the user gave in the privacy dialog, 0 when none was given. */
    public int getUserAge() {
        return Yodo1MasPrivacy.getInstance().getUserAge();
    }

    public void showDebugger(@NonNull Activity activity) {
        Yodo1MasDebugger.show(activity);
    }

    public void showUmpForExistingUser(@NonNull Activity activity, OnUmpCompletedListener listener) {
        Yodo1MasUmpHelper.getInstance().showUmpForExistingUser(activity, listener);
    }

    /**
     * A value that the consent form stored under its IAB TCF key (e.g. IABTCF_TCString, or IABTCF_gdprApplies, a
     * number) in the app's default preferences, as text; "" when there is none.
     */
    public String getIABTCFString(@NonNull Activity activity, String key) {
        // The value is read through getAll because IABTCF_gdprApplies is stored as an int, and
        // getString would throw ClassCastException on it.
        Object value = PreferenceManager.getDefaultSharedPreferences(activity).getAll().get(key);
        // An int 1 becomes "1", and a missing key gives "".
        return value != null ? String.valueOf(value) : "";
    }

    public void showPopupToReportAd(@NonNull Activity activity) {
        Yodo1MasReportAdPopup.show(activity);
    }
}
