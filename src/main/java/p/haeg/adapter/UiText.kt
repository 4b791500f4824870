/*
 * Holds user-facing text either as a literal string or as an Android string resource id, turned
 * into a String only when a Context is given.
 */
package p.haeg.adapter

import android.content.Context

sealed class UiText {

    data class DynamicString(val value: String) : UiText()

    data class StringResource(val stringRes: Int) : UiText()

    fun resolve(context: Context): String {
        return when (this) {
            is DynamicString -> value
            is StringResource -> context.getString(stringRes)
        }
    }

    /**
     * A resource id counts as valid without being checked; only an empty literal is invalid.
     */
    fun isValid(): Boolean {
        return when (this) {
            is DynamicString -> value.isNotEmpty()
            is StringResource -> true
        }
    }
}
