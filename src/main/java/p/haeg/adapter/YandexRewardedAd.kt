package p.haeg.adapter

import org.json.JSONObject

/**
 * Yandex rewarded config, the "rewarded" section of the Yandex config (its player configs, read by
 * the base).
 */
class YandexRewardedAd(yandexObj: JSONObject?) : BaseConfigModel(yandexObj, "rewarded")
