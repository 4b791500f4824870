package p.haeg.adapter

import com.mibefen.sdk.R

/**
 * One row of a format in the dashboard: which step (initialization, impression, time limit) and
 * how it went.
 */
enum class AdFormatStatus(val label: UiText, val value: UiText) {
    WAITING_INIT(UiText.StringResource(R.string.ah_ad_format_initialization), UiText.StringResource(R.string.ah_ad_format_waiting)),
    SUCCESS_INIT(UiText.StringResource(R.string.ah_ad_format_initialization), UiText.StringResource(R.string.ah_ad_format_success)),
    WAITING_IMPRESSION(UiText.StringResource(R.string.ah_ad_format_impression), UiText.StringResource(R.string.ah_ad_format_waiting)),
    SUCCESS_IMPRESSION(UiText.StringResource(R.string.ah_ad_format_impression), UiText.StringResource(R.string.ah_ad_format_success)),
    WAITING_TIME_LIMIT(UiText.StringResource(R.string.ah_ad_format_time_limit), UiText.StringResource(R.string.ah_ad_format_waiting)),
    SUCCESS_TIME_LIMIT(UiText.StringResource(R.string.ah_ad_format_time_limit), UiText.StringResource(R.string.ah_ad_format_success)),
    FAILURE_TIME_LIMIT(UiText.StringResource(R.string.ah_ad_format_time_limit), UiText.StringResource(R.string.ah_ad_format_failure));
}
