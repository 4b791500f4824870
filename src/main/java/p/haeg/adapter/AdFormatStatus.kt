/*
 * Seven constants cover three steps, each with a waiting and a success constant, and only the
 * time-limit step also has a failure constant. The label and value are UiText string resources and
 * the icon is a drawable id, so each row is built from resources alone.
 */
package p.haeg.adapter

import com.mibefen.sdk.R

/**
 * One row of a format in the dashboard: which step (initialization, impression, time limit) and
 * how it went, with the icon that shows it.
 */
enum class AdFormatStatus(val label: UiText, val value: UiText, val iconRes: Int) {
    /**
     * The constants of one step share the label resource and differ only in value text and icon,
     * and the icon follows the outcome.
     */
    WAITING_INIT(UiText.StringResource(R.string.ah_ad_format_initialization), UiText.StringResource(R.string.ah_ad_format_waiting), R.drawable.ah_status_waiting),
    SUCCESS_INIT(UiText.StringResource(R.string.ah_ad_format_initialization), UiText.StringResource(R.string.ah_ad_format_success), R.drawable.ah_status_success),
    WAITING_IMPRESSION(UiText.StringResource(R.string.ah_ad_format_impression), UiText.StringResource(R.string.ah_ad_format_waiting), R.drawable.ah_status_waiting),
    SUCCESS_IMPRESSION(UiText.StringResource(R.string.ah_ad_format_impression), UiText.StringResource(R.string.ah_ad_format_success), R.drawable.ah_status_success),
    WAITING_TIME_LIMIT(UiText.StringResource(R.string.ah_ad_format_time_limit), UiText.StringResource(R.string.ah_ad_format_waiting), R.drawable.ah_status_waiting),
    SUCCESS_TIME_LIMIT(UiText.StringResource(R.string.ah_ad_format_time_limit), UiText.StringResource(R.string.ah_ad_format_success), R.drawable.ah_status_success),
    FAILURE_TIME_LIMIT(UiText.StringResource(R.string.ah_ad_format_time_limit), UiText.StringResource(R.string.ah_ad_format_failure), R.drawable.ah_status_failure);
}
