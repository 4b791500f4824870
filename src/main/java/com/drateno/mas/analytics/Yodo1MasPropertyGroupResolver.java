/*
 * Maps event names to sets of property groups and fills the shared properties those groups call
 * for. The table is built once in the static initializer. resolveSharedProperties walks the set
 * for an event and writes values for the CONSENT, UMP and DEVICE_DYNAMIC groups, read fresh on
 * every call from the privacy, UMP and device profile singletons; the other groups add nothing
 * here. An event with no entry gets an empty object. Because writes go through putIfAbsent and
 * EnumSet iterates in enum declaration order, the group that comes first in that order wins when
 * two groups supply the same key.
 */
package com.drateno.mas.analytics;

import com.drateno.mas.deviceprofile.Yodo1MasDeviceProfileProvider;
import com.drateno.mas.helper.Yodo1MasPrivacy;
import com.drateno.mas.impl.ump.Yodo1MasUmpHelper;
import com.drateno.mas.impl.ump.util.Yodo1MasUmpUtil;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 事件→属性组映射解析器，职责：
 * 根据事件类型查表确定需要附加的属性组，并填充隐私、UMP 与设备动态属性
 */
public final class Yodo1MasPropertyGroupResolver {

    private Yodo1MasPropertyGroupResolver() {}

    /**
     * Written only during class initialization and read-only after that.
     */
    private static final Map<String, EnumSet<Yodo1MasPropertyGroup>> EVENT_GROUPS = new HashMap<>();

    static {
        // 广告事件（展示相关）：会话格式 + 调解 + 网络 + 开发者配置 + 用户身份 + 隐私 + 收益 + 设备
        EnumSet<Yodo1MasPropertyGroup> adEvent = EnumSet.of(
                Yodo1MasPropertyGroup.SESSION_FORMAT,
                Yodo1MasPropertyGroup.MEDIATION,
                Yodo1MasPropertyGroup.NETWORK,
                Yodo1MasPropertyGroup.DEVELOPER,
                Yodo1MasPropertyGroup.USER_IDENTITY,
                Yodo1MasPropertyGroup.CONSENT,
                Yodo1MasPropertyGroup.UMP,
                Yodo1MasPropertyGroup.REVENUE,
                Yodo1MasPropertyGroup.DEVICE_DYNAMIC
        );
        // 广告关闭事件：不含开发者配置与用户身份
        EnumSet<Yodo1MasPropertyGroup> adClosedEvent = EnumSet.of(
                Yodo1MasPropertyGroup.SESSION_FORMAT,
                Yodo1MasPropertyGroup.MEDIATION,
                Yodo1MasPropertyGroup.NETWORK,
                Yodo1MasPropertyGroup.CONSENT,
                Yodo1MasPropertyGroup.UMP,
                Yodo1MasPropertyGroup.REVENUE,
                Yodo1MasPropertyGroup.DEVICE_DYNAMIC
        );
        // One EnumSet instance backs all four of these events, so a change to it through
        // getGroupsForEvent affects all four.
        EVENT_GROUPS.put(Yodo1MasEventId.AD_SHOW, adEvent);
        EVENT_GROUPS.put(Yodo1MasEventId.AD_CLICKED, adEvent);
        EVENT_GROUPS.put(Yodo1MasEventId.AD_IMPRESSION, adEvent);
        EVENT_GROUPS.put(Yodo1MasEventId.AD_REWARD_EARNED, adEvent);
        // Compared with the other ad events, the closed event drops DEVELOPER and USER_IDENTITY
        // and keeps the rest.
        EVENT_GROUPS.put(Yodo1MasEventId.AD_CLOSED, adClosedEvent);

        // 广告质量检测事件：会话格式 + 调解 + 网络
        EnumSet<Yodo1MasPropertyGroup> qualityEvent = EnumSet.of(
                Yodo1MasPropertyGroup.SESSION_FORMAT,
                Yodo1MasPropertyGroup.MEDIATION,
                Yodo1MasPropertyGroup.NETWORK
        );
        EVENT_GROUPS.put(Yodo1MasEventId.AD_QUALITY_BLOCKED, qualityEvent);
        EVENT_GROUPS.put(Yodo1MasEventId.AD_QUALITY_ANALYZED, qualityEvent);
        EVENT_GROUPS.put(Yodo1MasEventId.AD_QUALITY_TIMEOUT, qualityEvent);

        // 广告加载事件：会话格式 + 隐私 + 设备
        EnumSet<Yodo1MasPropertyGroup> loadEvent = EnumSet.of(
                Yodo1MasPropertyGroup.SESSION_FORMAT,
                Yodo1MasPropertyGroup.CONSENT,
                Yodo1MasPropertyGroup.UMP,
                Yodo1MasPropertyGroup.DEVICE_DYNAMIC
        );
        EVENT_GROUPS.put(Yodo1MasEventId.AD_LOAD_CALLED, loadEvent);

        // 广告展示调用事件：会话格式 + 调解 + 网络 + 隐私 + 设备
        EnumSet<Yodo1MasPropertyGroup> showCalledEvent = EnumSet.of(
                Yodo1MasPropertyGroup.SESSION_FORMAT,
                Yodo1MasPropertyGroup.MEDIATION,
                Yodo1MasPropertyGroup.NETWORK,
                Yodo1MasPropertyGroup.CONSENT,
                Yodo1MasPropertyGroup.UMP,
                Yodo1MasPropertyGroup.DEVICE_DYNAMIC
        );
        EVENT_GROUPS.put(Yodo1MasEventId.AD_SHOW_CALLED, showCalledEvent);

        // 就绪检查事件：会话格式 + 隐私 + 设备
        EnumSet<Yodo1MasPropertyGroup> readyCheckedEvent = EnumSet.of(
                Yodo1MasPropertyGroup.SESSION_FORMAT,
                Yodo1MasPropertyGroup.CONSENT,
                Yodo1MasPropertyGroup.UMP,
                Yodo1MasPropertyGroup.DEVICE_DYNAMIC
        );
        EVENT_GROUPS.put(Yodo1MasEventId.AD_READY_CHECKED, readyCheckedEvent);

        // 广告请求事件：会话格式 + 隐私 + 设备
        EnumSet<Yodo1MasPropertyGroup> requestEvent = EnumSet.of(
                Yodo1MasPropertyGroup.SESSION_FORMAT,
                Yodo1MasPropertyGroup.CONSENT,
                Yodo1MasPropertyGroup.UMP,
                Yodo1MasPropertyGroup.DEVICE_DYNAMIC
        );
        EVENT_GROUPS.put(Yodo1MasEventId.AD_REQUEST_V2, requestEvent);

        // 设备档案事件：隐私 + 设备
        EnumSet<Yodo1MasPropertyGroup> deviceEvent = EnumSet.of(
                Yodo1MasPropertyGroup.CONSENT,
                Yodo1MasPropertyGroup.UMP,
                Yodo1MasPropertyGroup.DEVICE_DYNAMIC
        );
        // DEVICE_PROFILE is the only init-chain event with an entry. Other SDK init events resolve
        // to no groups.
        EVENT_GROUPS.put(Yodo1MasEventId.DEVICE_PROFILE, deviceEvent);
    }

    /**
     * Returns null for an unmapped event. The returned set is the live one held in the table, not
     * a copy.
     */
    public static EnumSet<Yodo1MasPropertyGroup> getGroupsForEvent(String eventName) {
        return EVENT_GROUPS.get(eventName);
    }

    public static JSONObject resolveSharedProperties(String eventName) {
        JSONObject properties = new JSONObject();
        EnumSet<Yodo1MasPropertyGroup> groups = EVENT_GROUPS.get(eventName);
        // For example, APP_START or SDK_INIT has no entry and yields {}.
        if (groups == null) return properties;
        for (Yodo1MasPropertyGroup group : groups) {
            switch (group) {
                case CONSENT:
                    // The three privacy values are read on every call, so a consent change is
                    // reflected on the next event.
                    putIfAbsent(properties, "GDPRValue", Yodo1MasPrivacy.getInstance().getGDPRValueForAnalytics());
                    putIfAbsent(properties, "COPPAValue", Yodo1MasPrivacy.getInstance().getCOPPAValueForAnalytics());
                    putIfAbsent(properties, "CCPAValue", Yodo1MasPrivacy.getInstance().getCCPAValueForAnalytics());
                    break;
                case UMP:
                    // A null from either call leaves its key out of the payload.
                    putIfAbsent(properties, "isEUCountry", Yodo1MasUmpUtil.isEUCountry());
                    putIfAbsent(properties, "umpConsentStatus", Yodo1MasUmpHelper.getInstance().getConsentStatusString());
                    break;
                case DEVICE_DYNAMIC:
                    // Device properties are copied one by one. Entries with a null value are
                    // skipped, and keys already written by an earlier group keep their first
                    // value.
                    for (Map.Entry<String, Object> e : Yodo1MasDeviceProfileProvider.getInstance().getAdEventProperties().entrySet()) {
                        putIfAbsent(properties, e.getKey(), e.getValue());
                    }
                    break;
                // 其余属性组不在此填充
                default:
                    break;
            }
        }
        return properties;
    }

    private static void putIfAbsent(JSONObject properties, String key, Object value) {
        if (key == null || value == null) return;
        try {
            // The has check makes the first writer win. JSONObject.put throws for a non-finite
            // double, and that value is then dropped silently.
            if (!properties.has(key)) properties.put(key, value);
        } catch (Exception ignored) {}
    }
}
