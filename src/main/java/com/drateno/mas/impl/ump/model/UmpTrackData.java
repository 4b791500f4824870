package com.drateno.mas.impl.ump.model;

/**
 * What one run of the consent flow did, stage by stage (consent-info update, form load, form show), for the
 * umpPrivacy analytics event. A stage that did not run stays null.
 */
public class UmpTrackData {

    public String umpOnLocal;
    public String umpOnServer;
    /**
     * Boxed so that null, "not checked", stays apart from false.
     */
    public Boolean isEUCountry;
    public Boolean isAdmobSDKExist;
    public RequestConsentInfoUpdateResult requestConsentInfoUpdate;
    public LoadFormResult loadForm;
    public ShowFormResult showForm;
    /** The consent status after the user saw (or did not need) the form. */
    public String userInteracted;
    /** Whether the user consented to TCF purpose 1 (storing and reading information on the device). */
    public Boolean userPurposeConsents;

    public enum UmpProgressResult {
        SUCCESS("success"),
        FAIL("fail");

        /**
         * This lower-case field is the value sent; the enum's name() method still returns
         * "SUCCESS" or "FAIL".
         */
        public final String name;

        UmpProgressResult(String name) {
            this.name = name;
        }
    }

    public static class RequestConsentInfoUpdateResult {
        public String result;
        public boolean isUmpFormAvailable;
        /**
         * An int, so an unset code reads 0 and not null; the error fields mean something only when
         * set.
         */
        public int errorCode;
        public String errorMessage;
    }

    public static class LoadFormResult {
        public String result;
        public String consentStatus;
        public int errorCode;
        public String errorMessage;
    }

    public static class ShowFormResult {
        public String result;
        public String consentStatus;
        public int errorCode;
        public String errorMessage;
    }
}
