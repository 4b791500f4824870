package com.drateno.mas;

import android.app.Activity;
import android.app.AlertDialog;

import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.mibefen.sdk.engine.features.rbu.ReportByUserReason;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The popup in which the user reports the ad they saw: a list of reasons; the chosen one is tracked as the adReported
 * analytics event, which reaches the backend with the other events.
 */
final class Yodo1MasReportAdPopup {

    private static final String TAG = "[Yodo1MasReportAdPopup]";
    private static final String EVENT_AD_REPORTED = "adReported";

    private Yodo1MasReportAdPopup() {
    }

    static void show(Activity activity) {
        ReportByUserReason[] reasons = ReportByUserReason.values();
        // The labels follow the enum's order, so the index the dialog passes back picks the
        // matching reason.
        String[] labels = new String[reasons.length];
        for (int i = 0; i < reasons.length; i++) {
            labels[i] = reasons[i].getDisplayText();
        }
        new AlertDialog.Builder(activity)
                .setTitle("Report this ad")
                .setItems(labels, (dialog, which) -> {
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("reportReason", reasons[which].getWireValue());
                    } catch (JSONException e) {
                        Yodo1MasLog.e(TAG, "report error: " + e.getMessage());
                    }
                    Yodo1MasDataAnalytics.trackEvent(EVENT_AD_REPORTED, properties);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
