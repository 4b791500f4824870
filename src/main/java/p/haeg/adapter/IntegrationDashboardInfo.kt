/*
 * Holds the values for the integration dashboard and turns them into a JSONObject. Device and app
 * details become nested objects. The MAX SDK key and the section list are added only when a
 * context is given.
 */
package p.haeg.adapter

import android.content.Context
import com.mibefen.sdk.engine.AdSdk
import org.json.JSONArray
import org.json.JSONObject

data class IntegrationDashboardInfo(
    val mediation: AdSdk?,
    val launchCount: Int,
    val date: String,
    val deviceInfo: DeviceInfo3,
    val appInfo: AppInfo,
    val sections: List<DashboardSection>
) {
    fun toJson(context: Context?): JSONObject {

        val deviceInfoJson = JSONObject()
            .put("model", this.deviceInfo.model)
            .put("system_version", this.deviceInfo.systemVersion)

        val appInfoJson = JSONObject().put("version", this.appInfo.version).put("build", this.appInfo.build)

        val json = JSONObject()
            .put("launch_count", this.launchCount)
            .put("date", this.date)
            .put("device_info", deviceInfoJson)
            .put("app_info", appInfoJson)

        // When context is null, the result has only launch_count, date, device_info and app_info.
        // mediation itself is never written; it only decides whether "alsk" is added.
        context?.let {
            if (mediation == AdSdk.MAX) {
                val sdkKey = AppLovinHelper.getSdkKey()
                // JSONObject.put removes the key when the value is null, so a null SDK key adds no
                // "alsk" entry.
                json.put("alsk", sdkKey)
            }
            val sectionsJson = JSONArray()
            sections.forEach { sectionsJson.put(it.toJson(context)) }
            json.put("sections", sectionsJson)
        }

        return json
    }
}
