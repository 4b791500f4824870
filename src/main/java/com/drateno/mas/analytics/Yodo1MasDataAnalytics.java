package com.drateno.mas.analytics;

import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.network.Yodo1MasNetwork;
import com.drateno.mas.utils.Yodo1MasUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * The layer's analytics: an event gets the shared properties of its groups (Yodo1MasPropertyGroupResolver), the
 * session's common ones (game key, SDK type and version, session id, user id) and its own, which win; it is logged
 * and posted to the backend's events address ({base}/events, see Yodo1MasNetwork).
 */
public final class Yodo1MasDataAnalytics {

    private static final String TAG = "[Yodo1MasDataAnalytics]";
    private static final String SDK_TYPE = "android";
    /** One session a process. */
    private static final String SESSION_ID = UUID.randomUUID().toString();
    /** The ad types whose revenue the app listens to. */
    private static final Set<Yodo1Mas.AdType> REVENUE_REPORT_AD_TYPES = EnumSet.noneOf(Yodo1Mas.AdType.class);

    private Yodo1MasDataAnalytics() {
    }

    public enum AdResult {
        SUCCESS("success"),
        FAIL("fail");

        /**
         * The lower-case text the events send; Enum.name() would still give SUCCESS or FAIL.
         */
        public final String name;

        AdResult(String name) {
            this.name = name;
        }
    }

    public static void trackEvent(String eventName, JSONObject properties) {
        // Order decides clashes: group properties come first, the session's common ones overwrite
        // them, then the event's own overwrite both.
        JSONObject all = Yodo1MasPropertyGroupResolver.resolveSharedProperties(eventName);
        try {
            all.put(Yodo1MasPropertyKey.GAME_KEY, Yodo1MasHelper.getInstance().getAppKey());
            all.put(Yodo1MasPropertyKey.SDK_TYPE, SDK_TYPE);
            all.put(Yodo1MasPropertyKey.SDK_VERSION, Yodo1MasUtils.getSdkVersion());
            all.put(Yodo1MasPropertyKey.SESSION_ID, SESSION_ID);
            String userId = Yodo1Mas.getInstance().getUserIdentifier();
            // An empty or null user id leaves the key out rather than sending a blank.
            if (!TextUtils.isEmpty(userId)) all.put(Yodo1MasPropertyKey.USER_IDENTIFIER, userId);
            if (properties != null) {
                for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    all.put(key, properties.get(key));
                }
            }
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            event.put("properties", all);
            Yodo1MasLog.d(TAG, "trackEvent " + event);
            Yodo1MasNetwork.getInstance().POST(Yodo1MasNetwork.buildEventsUrl(), event.toString(), null, null);
        } catch (JSONException e) {
            Yodo1MasLog.e(TAG, "trackEvent " + eventName + " error: " + e.getMessage());
        }
    }

    public static void trackAdRequestV2(JSONObject properties) {
        trackEvent(Yodo1MasEventId.AD_REQUEST_V2, properties);
    }

    public static void trackUmpPrivacy(JSONObject properties) {
        trackEvent(Yodo1MasEventId.UMP_PRIVACY, properties);
    }

    /** Whether the app listens to the revenue of ads of this type (revenueReport on the ad events). */
    public static boolean getRevenueReportByAdType(Yodo1Mas.AdType adType) {
        // EnumSet is not thread-safe, so both accessors lock on the set itself.
        synchronized (REVENUE_REPORT_AD_TYPES) {
            return REVENUE_REPORT_AD_TYPES.contains(adType);
        }
    }

    public static void setRevenueReportByAdType(Yodo1Mas.AdType adType, boolean report) {
        synchronized (REVENUE_REPORT_AD_TYPES) {
            if (report) {
                REVENUE_REPORT_AD_TYPES.add(adType);
            } else {
                REVENUE_REPORT_AD_TYPES.remove(adType);
            }
        }
    }
}
