/*
 * Maps integration states to display text: three fixed states use string resources, and Other
 * carries any caller-given text. fromBoolean gives Enabled for true and Disabled for false.
 */
package p.haeg.adapter

import com.mibefen.sdk.R

internal sealed class IntegrationStatus(
    val value: UiText
) {

    object Enabled : IntegrationStatus(UiText.StringResource(R.string.ah_enabled))

    object Disabled : IntegrationStatus(UiText.StringResource(R.string.ah_disabled))

    object Integrated : IntegrationStatus(UiText.StringResource(R.string.ah_integrated))

    data class Other(val other: String) : IntegrationStatus(UiText.DynamicString(other))

    companion object Factory {
        fun fromBoolean(boolean: Boolean): IntegrationStatus {
            return if (boolean) Enabled
            else Disabled
        }
    }

}
