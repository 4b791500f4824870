package com.drateno.mas.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.helper.model.Yodo1MasUserPrivacyConfig;

/**
 * The user's privacy state: GDPR consent, CCPA do-not-sell and COPPA age restriction as the app set them (unset until
 * it does), and the age given in the privacy dialog. Values set before initialisation are kept in memory and saved
 * once the layer knows the application; saved values come back at the next initialisation unless the app has set them
 * again by then.
 */
public class Yodo1MasPrivacy {

    private static final String KEY_GDPR = "gdpr";
    private static final String KEY_CCPA = "ccpa";
    private static final String KEY_COPPA = "coppa";
    private static final String KEY_USER_AGE = "user_age";
    /** Below this age a user counts as a child under COPPA. */
    private static final int COPPA_AGE = 13;

    private static final Yodo1MasPrivacy INSTANCE = new Yodo1MasPrivacy();

    private Boolean gdpr;
    private Boolean ccpa;
    private Boolean coppa;
    private int userAge;

    private Yodo1MasPrivacy() {
    }

    public static Yodo1MasPrivacy getInstance() {
        return INSTANCE;
    }

    /** Brings back the saved values that the app has not set in this run, and saves those it has. */
    synchronized void load(Context context) {
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(context);
        if (gdpr == null && preferences.contains(KEY_GDPR)) gdpr = preferences.getBoolean(KEY_GDPR, false);
        if (ccpa == null && preferences.contains(KEY_CCPA)) ccpa = preferences.getBoolean(KEY_CCPA, false);
        if (coppa == null && preferences.contains(KEY_COPPA)) coppa = preferences.getBoolean(KEY_COPPA, false);
        userAge = preferences.getInt(KEY_USER_AGE, userAge);
        save();
    }

    private void save() {
        Context context = Yodo1MasHelper.getInstance().getApplication();
        if (context == null) return;
        SharedPreferences.Editor editor = Yodo1MasHelper.getInstance().getSharedPreferences(context).edit();
        if (gdpr != null) editor.putBoolean(KEY_GDPR, gdpr);
        if (ccpa != null) editor.putBoolean(KEY_CCPA, ccpa);
        if (coppa != null) editor.putBoolean(KEY_COPPA, coppa);
        editor.putInt(KEY_USER_AGE, userAge);
        editor.apply();
    }

    public synchronized void setGDPR(boolean value) {
        gdpr = value;
        save();
    }

    public synchronized void setCCPA(boolean value) {
        ccpa = value;
        save();
    }

    public synchronized void setCOPPA(boolean value) {
        coppa = value;
        save();
    }

    public synchronized boolean isGDPRUserConsent() {
        return Boolean.TRUE.equals(gdpr);
    }

    public synchronized boolean isCCPADoNotSell() {
        return Boolean.TRUE.equals(ccpa);
    }

    /** Restricted when the app said so, or when the age given in the privacy dialog is under 13. */
    public synchronized boolean getCOPPAAgeRestricted() {
        return Boolean.TRUE.equals(coppa) || (userAge > 0 && userAge < COPPA_AGE);
    }

    public synchronized int getUserAge() {
        return userAge;
    }

    /** The flags as analytics reports them; null (left out) while the app has not set the flag. */
    @Nullable
    public synchronized Boolean getGDPRValueForAnalytics() {
        return gdpr;
    }

    @Nullable
    public synchronized Boolean getCCPAValueForAnalytics() {
        return ccpa;
    }

    @Nullable
    public synchronized Boolean getCOPPAValueForAnalytics() {
        return coppa;
    }

    /**
     * The privacy dialog of the build configuration: the user picks an age and confirms; links open the privacy
     * policy and the user agreement. Shown only when the configuration asks for it and no age is known yet;
     * onDone runs on the main thread once the user has confirmed, or at once when there is nothing to show.
     */
    void showPrivacyDialogIfNeeded(Activity activity, @Nullable Yodo1MasAdBuildConfig buildConfig, Runnable onDone) {
        if (buildConfig == null || !buildConfig.getEnableUserPrivacyDialog() || getUserAge() > 0) {
            onDone.run();
            return;
        }
        Yodo1MasUserPrivacyConfig style = buildConfig.getUserPrivacyConfig() != null
                ? buildConfig.getUserPrivacyConfig() : new Yodo1MasUserPrivacyConfig.Builder().build();

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(style.getContentBackgroundColor());

        TextView title = new TextView(activity);
        title.setText("Privacy");
        title.setTextSize(20);
        title.setPadding(32, 32, 32, 16);
        title.setBackgroundColor(style.getTitleBackgroundColor());
        title.setTextColor(style.getTitleTextColor());
        content.addView(title);

        TextView message = new TextView(activity);
        message.setText("Please tell us your age. Ads are chosen to suit it.");
        message.setPadding(32, 16, 32, 16);
        message.setTextColor(style.getContentTextColor());
        content.addView(message);

        NumberPicker agePicker = new NumberPicker(activity);
        agePicker.setMinValue(1);
        agePicker.setMaxValue(99);
        agePicker.setValue(18);
        content.addView(agePicker);

        addLink(activity, content, "Privacy policy", buildConfig.getPrivacyPolicyUrl(), style);
        addLink(activity, content, "User agreement", buildConfig.getUserAgreementUrl(), style);

        AlertDialog dialog = new AlertDialog.Builder(activity).setView(content).setCancelable(false).create();
        Button confirm = new Button(activity);
        confirm.setText("OK");
        confirm.setBackgroundColor(style.getButtonBackgroundColor());
        confirm.setTextColor(style.getButtonTextColor());
        confirm.setOnClickListener(v -> {
            synchronized (Yodo1MasPrivacy.this) {
                userAge = agePicker.getValue();
                save();
            }
            dialog.dismiss();
            onDone.run();
        });
        content.addView(confirm);
        dialog.show();
    }

    private static void addLink(Activity activity, LinearLayout content, String text, @Nullable String url,
                                Yodo1MasUserPrivacyConfig style) {
        if (TextUtils.isEmpty(url)) return;
        TextView link = new TextView(activity);
        link.setText(text);
        link.setPadding(32, 8, 32, 8);
        link.setTextColor(style.getContentTextColor());
        link.setPaintFlags(link.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        link.setOnClickListener((View v) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
        content.addView(link);
    }
}
