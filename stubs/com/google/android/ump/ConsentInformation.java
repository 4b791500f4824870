// Stand-in for the UMP consent SDK's ConsentInformation: the user's consent status, kept in the app's
// SharedPreferences so that every instance agrees. No server is asked: an update makes consent required until the
// user has answered a consent form (obtained), or not required for a user tagged under the age of consent; the
// success listener hears of it on the main thread. A form is available while consent is required or obtained, and
// the privacy options (to change the answer) are required once consent is obtained.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public final class ConsentInformation {
    private static final String PREFERENCES_NAME = "ump_consent_information";
    private static final String KEY_CONSENT_STATUS = "consent_status";

    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
                                         OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener) {
        if (params.isTagForUnderAgeOfConsent()) {
            setConsentStatus(ConsentStatus.NOT_REQUIRED);
        } else if (getConsentStatus() != ConsentStatus.OBTAINED) {
            setConsentStatus(ConsentStatus.REQUIRED);
        }
        new Handler(Looper.getMainLooper()).post(onConsentInfoUpdateSuccessListener::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        return preferences.getInt(KEY_CONSENT_STATUS, ConsentStatus.UNKNOWN);
    }

    /** A consent form answered by the user sets OBTAINED. */
    void setConsentStatus(int consentStatus) {
        preferences.edit().putInt(KEY_CONSENT_STATUS, consentStatus).apply();
    }

    public boolean isConsentFormAvailable() {
        int consentStatus = getConsentStatus();
        return consentStatus == ConsentStatus.REQUIRED || consentStatus == ConsentStatus.OBTAINED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        switch (getConsentStatus()) {
            case ConsentStatus.UNKNOWN:
                return PrivacyOptionsRequirementStatus.UNKNOWN;
            case ConsentStatus.OBTAINED:
                return PrivacyOptionsRequirementStatus.REQUIRED;
            default:
                return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }
    }

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        /**
         * REQUIRED is 1 and NOT_REQUIRED is 2 here, while UMP numbers them the other way round, so
         * compare by constant name, never by number.
         */
        public static final int REQUIRED = 1;
        public static final int NOT_REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN,
        NOT_REQUIRED,
        REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
