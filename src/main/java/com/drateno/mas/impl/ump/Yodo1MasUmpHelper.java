/*
 * Runs the Google User Messaging Platform consent flow for users in the GDPR region and reports
 * one outcome per run, both to a listener and to analytics. checkUMPGDPRPrivacy passes through
 * region, switch and AdMob app ID gates and then requests consent info. If a form is available it
 * calls loadForm, which shows the form only when the consent status is REQUIRED. Every end point
 * of a run goes through handleUmpCompleted, which notifies the listener and then turns the shared
 * umpTrackData record, filled step by step by the callbacks, into one JSON event.
 * showUmpForExistingUser reuses the ConsentInformation kept from an earlier check to show the
 * privacy options form.
 */
package com.drateno.mas.impl.ump;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.Yodo1MasSdkConfiguration;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.Yodo1MasPrivacy;
import com.drateno.mas.helper.Yodo1MasRegionDetailHelper;
import com.drateno.mas.impl.ump.model.UmpTrackData;
import com.drateno.mas.impl.ump.util.Yodo1MasUmpUtil;
import com.drateno.mas.privacy.ump.OnUmpCompletedListener;
import com.drateno.mas.privacy.ump.Yodo1MasUmpError;
import com.drateno.mas.utils.Yodo1MasUtils;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * A single shared instance holds the consent information and the tracking record for the current
 * run, and each call to checkUMPGDPRPrivacy resets the tracking record and start time.
 */
public class Yodo1MasUmpHelper {

    private static final String TAG = "Yodo1MasUMPHelper";

    /**
     * volatile is needed for the double-checked locking below, so that another thread never sees a
     * reference to a partly built instance.
     */
    private static volatile Yodo1MasUmpHelper instance;

    public static Yodo1MasUmpHelper getInstance() {
        // The first null check avoids taking the lock once the instance exists. The second check,
        // inside the lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (Yodo1MasUmpHelper.class) {
                if (instance == null) {
                    instance = new Yodo1MasUmpHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Stays null until a check gets past every gate and reaches the UMP request.
     * getConsentStatusString and showUmpForExistingUser both test for null before using it.
     */
    private ConsentInformation consentInformation;

    private long umpStartTime;
    /**
     * Created at the start of each check and filled in by the asynchronous callbacks.
     * handleUmpCompleted sets it back to null after sending, so a second completion for the same
     * run sends no event.
     */
    private UmpTrackData umpTrackData;

    //统计时长
    private long getDuration() {
        // Elapsed milliseconds since the current check began; for example, a start at 1000 and a
        // completion at 1350 give 350.
        return System.currentTimeMillis() - this.umpStartTime;
    }

    /**
     * 检测是否GDPR地区，是否开关全开，是否ready
     */
    public void checkUMPGDPRPrivacy(final Activity activity,
                                    final UmpPrivacyCheckListener listener) {
        // The start time and a fresh tracking record are set before any gate, so even an early
        // exit reports its duration and switch values.
        umpStartTime = System.currentTimeMillis();
        umpTrackData = new UmpTrackData();

        String localUmpSwitch = Yodo1MasUmpUtil.getUmpLocalValue();
        String serverUmpSwitch = Yodo1MasUmpUtil.getUmpServerValue(activity.getApplication());
        umpTrackData.umpOnLocal = localUmpSwitch;
        umpTrackData.umpOnServer = serverUmpSwitch;
        // Recorded before the region gate, so a non-GDPR exit still reports isEUCountry as false.
        umpTrackData.isEUCountry = Yodo1MasRegionDetailHelper.getInstance().getConsentFlowUserGeography() == Yodo1MasSdkConfiguration.Yodo1MasConsentFlowUserGeography.GDPR;
        //check region
        if (Yodo1MasRegionDetailHelper.getInstance().getConsentFlowUserGeography() != Yodo1MasSdkConfiguration.Yodo1MasConsentFlowUserGeography.GDPR) {
            handleUmpCompleted(listener, new Yodo1MasUmpErrorImpl(-700001, "Non-EU Geography"), false);
            return;
        }

        // check switch
        if (!Yodo1MasUmpUtil.isUmpEnable(activity.getApplication())) {
            // The message carries the local state name and the server switch value, so the log
            // shows which of the two disabled UMP.
            StringBuilder builder = new StringBuilder();
            builder.append("UMP was disabled");
            builder.append(", state is ");
            builder.append(Yodo1MasUmpUtil.getUmpStateName());
            builder.append(" server switch ");
            builder.append(Yodo1MasUmpUtil.getUmpServerValue(activity.getApplication()));

            handleUmpCompleted(listener, new Yodo1MasUmpErrorImpl(-700000, builder.toString()), false);
            return;
        }
        //Check Yodo1MasUtils.getAdmobId(activity)
        if (TextUtils.isEmpty(Yodo1MasUtils.getAdmobId(activity.getApplicationContext()))) {
            handleUmpCompleted(listener, new Yodo1MasUmpErrorImpl(-700002,
                    "AdMob App ID was missing, please check com.google.android.gms.ads.APPLICATION_ID meta in your AndroidManifest.xml file"), false);
            return;
        }
        // The COPPA age restriction flag is passed to UMP as the under-age-of-consent tag.
        boolean isTagForUnderAgeOfConsent = Yodo1MasPrivacy.getInstance().getCOPPAAgeRestricted();

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(isTagForUnderAgeOfConsent)
                .build();

        // Created before the request so that both callbacks can write into it. Its presence also
        // makes handleUmpCompleted add a requestConsentInfoUpdate block to the event.
        umpTrackData.requestConsentInfoUpdate = new UmpTrackData.RequestConsentInfoUpdateResult();

        // Stored in the field because loadForm's callbacks, getConsentStatusString and
        // showUmpForExistingUser all read it later.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        ConsentInformation.OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener =
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        umpTrackData.requestConsentInfoUpdate.result = UmpTrackData.UmpProgressResult.SUCCESS.name;
                        umpTrackData.requestConsentInfoUpdate.isUmpFormAvailable = consentInformation.isConsentFormAvailable();

                        // type :UNKNOWN, REQUIRED, NOT_REQUIRED, OBTAINED;
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm(activity, listener);
                        } else {
                            handleUmpCompleted(listener, new Yodo1MasUmpErrorImpl(-700003, " The consent form is not available"), false);
                        }
                    }
                };
        ConsentInformation.OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener =
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
                        umpTrackData.requestConsentInfoUpdate.result = UmpTrackData.UmpProgressResult.FAIL.name;
                        // The error code and message are recorded in the tracking data only when a
                        // FormError is supplied.
                        if (formError != null) {
                            umpTrackData.requestConsentInfoUpdate.errorCode = formError.getErrorCode();
                            umpTrackData.requestConsentInfoUpdate.errorMessage = formError.getMessage();
                        }
                        handleUmpCompleted(listener, new Yodo1MasUmpErrorImpl(-700003, formError.getErrorCode() + "-" + formError.getMessage()), false);
                    }
                };

        // The call is asynchronous, so this method returns before the run is finished. The outcome
        // arrives later through one of the two listeners above.
        consentInformation.requestConsentInfoUpdate(activity, params, onConsentInfoUpdateSuccessListener, onConsentInfoUpdateFailureListener);

    }

    /**
     * Returns "Unknown" if no check has yet reached the UMP request.
     */
    public String getConsentStatusString() {
        if (consentInformation == null) {
            return "Unknown";
        }
        //  UNKNOWN, REQUIRED, NOT_REQUIRED, OBTAINED;
        return getStringWithStatus(consentInformation.getConsentStatus());
    }

    /**
     * Maps the UMP ConsentStatus ints to display names. Any other value, including UNKNOWN, falls
     * through to "Unknown".
     */
    private String getStringWithStatus(int status) {
        switch (status) {
            case ConsentInformation.ConsentStatus.OBTAINED: {
                return "Obtained";
            }
            case ConsentInformation.ConsentStatus.REQUIRED: {
                return "Required";
            }
            case ConsentInformation.ConsentStatus.NOT_REQUIRED: {
                return "NotRequired";
            }
        }
        return "Unknown";
    }

    /**
     * Relies on consentInformation and umpTrackData having been set by checkUMPGDPRPrivacy, which
     * calls this method from its success listener.
     */
    public void loadForm(final Activity activity,
                         final UmpPrivacyCheckListener listener) {
        umpTrackData.loadForm = new UmpTrackData.LoadFormResult();
        UserMessagingPlatform.loadConsentForm(
                activity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(@NonNull ConsentForm consentForm) {
                        umpTrackData.loadForm.result = UmpTrackData.UmpProgressResult.SUCCESS.name;
                        // The status read right after loading is the one that decides below
                        // whether the form is shown.
                        umpTrackData.loadForm.consentStatus = getStringWithStatus(consentInformation.getConsentStatus());
                        // type :UNKNOWN, REQUIRED, NOT_REQUIRED, OBTAINED;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            // Created before show() so that the dismissal callback has a record to
                            // fill in.
                            umpTrackData.showForm = new UmpTrackData.ShowFormResult();
                            consentForm.show(
                                    activity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError formError) {
                                            String errorMessage = null;
                                            String consentStatus = getStringWithStatus(consentInformation.getConsentStatus());
                                            umpTrackData.showForm.consentStatus = consentStatus;
                                            // A dismissal with an error still reports isFormShown
                                            // true, but the MAS GDPR flag is not synced from TCF.
                                            if (formError != null) {
                                                umpTrackData.showForm.result = UmpTrackData.UmpProgressResult.FAIL.name;
                                                umpTrackData.showForm.errorCode = formError.getErrorCode();
                                                umpTrackData.showForm.errorMessage = formError.getMessage();

                                                errorMessage = "Show form error: " + formError.getErrorCode() + "-" + formError.getMessage();
                                                handleUmpCompleted(listener, new Yodo1MasUmpErrorImpl(-700003, errorMessage), true);
                                            } else {
                                                // On a clean dismissal, the final status and the TCF
                                                // purpose value are recorded and GDPR is synced
                                                // before the listener gets a null error.
                                                umpTrackData.showForm.result = UmpTrackData.UmpProgressResult.SUCCESS.name;
                                                umpTrackData.userInteracted = getStringWithStatus(consentInformation.getConsentStatus());
                                                umpTrackData.userPurposeConsents = Yodo1MasUmpUtil.getUmpValueByIAB(activity);
                                                syncMasGdprFromTcf(activity);
                                                handleUmpCompleted(listener, null, true);
                                            }
                                            consentInformation.getConsentStatus();
                                        }
                                    });
                        } else {
                            umpTrackData.userInteracted = getStringWithStatus(consentInformation.getConsentStatus());
                            umpTrackData.userPurposeConsents = Yodo1MasUmpUtil.getUmpValueByIAB(activity);
                            syncMasGdprFromTcf(activity);
                            String errorMessage = "Show form error the consent status is: " + getStringWithStatus(consentInformation.getConsentStatus());
                            handleUmpCompleted(listener, new Yodo1MasUmpErrorImpl(-700003, errorMessage), false);
                        }

                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Consent gathering failed.
                        umpTrackData.loadForm.result = UmpTrackData.UmpProgressResult.FAIL.name;
                        // formError may be null in this callback, so the message falls back to
                        // "onConsentFormLoadFailure" and no error details are tracked.
                        if (formError != null) {
                            umpTrackData.loadForm.errorCode = formError.getErrorCode();
                            umpTrackData.loadForm.errorMessage = formError.getMessage();
                        }
                        String formErrorMessage = "onConsentFormLoadFailure";
                        if (formError != null) {
                            formErrorMessage = formError.getErrorCode() + "-" + formError.getMessage();
                        }
                        handleUmpCompleted(listener, new Yodo1MasUmpErrorImpl(-700003, formErrorMessage), false);
                    }
                }
        );
    }

    /**
     * Copies the TCF Purpose 1 value read by Yodo1MasUmpUtil into the MAS GDPR setting, so that
     * the SDK's own consent flag follows what the user chose in the UMP form.
     */
    private void syncMasGdprFromTcf(Activity activity) {
        boolean umpValue = Yodo1MasUmpUtil.getUmpValueByIAB(activity);
        Yodo1MasLog.d(TAG, "sync MAS GDPR from TCF Purpose 1: " + umpValue);
        Yodo1MasHelper.getInstance().setGDPR(umpValue);
    }

    /**
     * Reports a gate failure for showUmpForExistingUser. Unlike handleUmpCompleted, it logs the
     * error and passes it only to the listener, with no isFormShown flag and no analytics event.
     */
    private void preCheck(OnUmpCompletedListener listener, int errorcode, String errorMessage) {
        Yodo1MasLog.e("errorCoce: " + errorcode + " errorMessage: " + errorMessage);
        Yodo1MasUmpErrorImpl error = new Yodo1MasUmpErrorImpl(errorcode, errorMessage);
        if (listener != null) {
            listener.onCompleted(error);
        }
    }

    /**
     * Checks, in order, SDK initialisation (-500000), region (-700001), the UMP switch (-700000),
     * the AdMob app ID (-700002) and the privacy options status (-700003). A stop at any gate ends
     * the call with that code. It needs an earlier checkUMPGDPRPrivacy that reached the UMP
     * request, so that consentInformation exists.
     */
    public void showUmpForExistingUser(Activity activity, OnUmpCompletedListener listener) {
        if (!Yodo1MasHelper.getInstance().isInit()) {
            preCheck(listener, -500000, "The SDK was not initialized");
            return;
        }
        //check region
        if (Yodo1MasRegionDetailHelper.getInstance().getConsentFlowUserGeography() != Yodo1MasSdkConfiguration.Yodo1MasConsentFlowUserGeography.GDPR) {
            preCheck(listener, -700001, "Non-EU Geography");
            return;
        }
        // check switch
        if (!Yodo1MasUmpUtil.isUmpEnable(activity.getApplication())) {
            StringBuilder builder = new StringBuilder();
            builder.append("UMP was disabled");
            builder.append(", state is ");
            builder.append(Yodo1MasUmpUtil.getUmpStateName());
            builder.append(" server switch ");
            builder.append(Yodo1MasUmpUtil.getUmpServerValue(activity.getApplication()));
            preCheck(listener, -700000, builder.toString());
            return;
        }

        if (TextUtils.isEmpty(Yodo1MasUtils.getAdmobId(activity.getApplicationContext()))) {
            preCheck(listener, -700002,
                    "AdMob App ID was missing, please check com.google.android.gms.ads.APPLICATION_ID meta in your AndroidManifest.xml file");
            return;
        }
        // The options form is shown only when UMP reports privacy options as REQUIRED. Otherwise
        // the message includes the status name, or "null" when no consent information exists yet.
        if (consentInformation == null ||
                consentInformation.getPrivacyOptionsRequirementStatus() != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            preCheck(listener, -700003,
                    "The privacy options requirement status is " + (consentInformation != null ? consentInformation.getPrivacyOptionsRequirementStatus().name() : null));
            return;
        }
        UserMessagingPlatform.showPrivacyOptionsForm(
                activity,
                new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(@Nullable FormError formError) {
                        Yodo1MasUmpErrorImpl error = null;
                        // An error from the options form is logged and passed on as -700003. Only
                        // a clean dismissal updates the MAS GDPR flag, and the listener then gets
                        // a null error.
                        if (formError != null) {
                            Yodo1MasLog.d(TAG, "showPrivacyOptionsForm: errorCoce: " + formError.getErrorCode() + " message: " + formError.getMessage());
                            error = new Yodo1MasUmpErrorImpl(-700003, formError.getErrorCode() + "-" + formError.getMessage());
                        } else {
                            syncMasGdprFromTcf(activity);
                        }
                        if (listener != null) {
                            listener.onCompleted(error);
                        }
                    }
                });
    }

    /**
     * The listener is notified first and analytics second, so a JSONException while building the
     * event does not stop the caller from getting the result.
     */
    private void handleUmpCompleted(UmpPrivacyCheckListener listener, Yodo1MasUmpError error,
                                    boolean isFormShown) {
        if (listener != null) {
            listener.onCompleted(error, isFormShown);
        }

        // A null record means this run's event has already been sent, or no check has started, so
        // only the listener is notified.
        if (umpTrackData == null) {
            return;
        }
        JSONObject eventData = new JSONObject();
        try {
            eventData.put("duration", getDuration()); //统计时长

            eventData.put("umpOnLocal", umpTrackData.umpOnLocal);
            eventData.put("umpOnServer", umpTrackData.umpOnServer);

            // isEUCountry and isAdmobSDKExist are added to the event only when they have been set.
            if (umpTrackData.isEUCountry != null) {
                eventData.put("isEUCountry", umpTrackData.isEUCountry);
            }

            if (umpTrackData.isAdmobSDKExist != null) {
                eventData.put("isAdmobSDKExist", umpTrackData.isAdmobSDKExist);
            }

            if (umpTrackData.requestConsentInfoUpdate != null) {
                JSONObject requestConsentInfoUpdate = new JSONObject();
                requestConsentInfoUpdate.put("result", umpTrackData.requestConsentInfoUpdate.result);
                // The shape of each step's block depends on its result. On SUCCESS it carries the
                // step's detail, either form availability or consent status. On anything else it
                // carries the error code and message.
                if (UmpTrackData.UmpProgressResult.SUCCESS.name.equals(umpTrackData.requestConsentInfoUpdate.result)) {
                    requestConsentInfoUpdate.put("isUmpFormAvailable", umpTrackData.requestConsentInfoUpdate.isUmpFormAvailable);
                } else {
                    requestConsentInfoUpdate.put("errorCode", umpTrackData.requestConsentInfoUpdate.errorCode);
                    requestConsentInfoUpdate.put("errorMessage", umpTrackData.requestConsentInfoUpdate.errorMessage);
                }
                eventData.put("requestConsentInfoUpdate", requestConsentInfoUpdate);
            }

            if (umpTrackData.loadForm != null) {
                JSONObject loadForm = new JSONObject();
                loadForm.put("result", umpTrackData.loadForm.result);
                if (UmpTrackData.UmpProgressResult.SUCCESS.name.equals(umpTrackData.loadForm.result)) {
                    loadForm.put("consentStatus", umpTrackData.loadForm.consentStatus);
                } else {
                    loadForm.put("errorCode", umpTrackData.loadForm.errorCode);
                    loadForm.put("errorMessage", umpTrackData.loadForm.errorMessage);
                }
                eventData.put("loadForm", loadForm);
            }

            if (umpTrackData.showForm != null) {
                JSONObject showForm = new JSONObject();
                showForm.put("result", umpTrackData.showForm.result);
                if (UmpTrackData.UmpProgressResult.SUCCESS.name.equals(umpTrackData.showForm.result)) {
                    showForm.put("consentStatus", umpTrackData.showForm.consentStatus);
                } else {
                    showForm.put("errorCode", umpTrackData.showForm.errorCode);
                    showForm.put("errorMessage", umpTrackData.showForm.errorMessage);
                }
                eventData.put("showForm", showForm);
            }

            // userInteracted is set only on paths that reached a consent status after loading the
            // form, so earlier exits leave it out.
            if (!TextUtils.isEmpty(umpTrackData.userInteracted)) {
                eventData.put("userInteracted", umpTrackData.userInteracted);
            }

            if (umpTrackData.userPurposeConsents != null) {
                eventData.put("userPurposeConsents", umpTrackData.userPurposeConsents);
            }
            Yodo1MasDataAnalytics.trackUmpPrivacy(eventData);
            // The record is cleared only after the event has been handed to analytics. If a
            // JSONException is thrown first, the record is kept.
            umpTrackData = null;

        } catch (JSONException e) {
            Yodo1MasLog.d(TAG, "handleUmpCompleted: track event error: " + e.getMessage());
        }

    }

    /**
     * The callback for checkUMPGDPRPrivacy: error is null only after the consent form is shown and
     * dismissed cleanly, and isFormShown is true only when the form was actually shown.
     */
    public interface UmpPrivacyCheckListener {

        void onCompleted(Yodo1MasUmpError error, boolean isFormShown);
    }


}
