package p.haeg.adapter

import android.content.Context
import com.mibefen.sdk.R
import com.mibefen.sdk.configuration.model.AdapterStatus
import com.mibefen.sdk.engine.AdSdk

/**
 * Returns a human-readable display label for this AdSdk.
 *
 * @return The display label (e.g., "Meta (Facebook)")
 */
internal fun AdSdk.getDisplayLabel(): String =
    when (this) {
        // These four get fixed labels showing both the current and former network names; every
        // other SDK falls back to its upper-cased display name.
        AdSdk.FYBER -> "DTExchange (Fyber)"
        AdSdk.FACEBOOK -> "Meta (Facebook)"
        AdSdk.VUNGLE -> "LiftoffMonetize(Vungle)"
        AdSdk.MYTARGET -> "VK Ad (MyTarget)"
        else -> displayName.uppercase()
    }

/**
 * Returns the status text for this AdapterStatus.
 *
 * @param context Android context for resolving string resources
 * @return Localized status text
 */
internal fun AdapterStatus.getStatusText(
    context: Context,
): String =
    when (this) {
        // The when has no else branch, so adding an AdapterStatus value forces this and
        // getStatusColor to be updated before it compiles.
        AdapterStatus.COMPLETE -> context.getString(R.string.ah_complete)
        AdapterStatus.VERSION_MISMATCH -> context.getString(R.string.ah_version_mismatch)
    }

/**
 * Returns the color for this AdapterStatus.
 *
 * @param context Android context for resolving color resources
 * @return Resolved color value
 */
internal fun AdapterStatus.getStatusColor(
    context: Context,
) = context.getColor(
    when (this) {
        // Kept in step with getStatusText: each status maps to exactly one text and one color.
        AdapterStatus.COMPLETE -> R.color.ah_success_green
        AdapterStatus.VERSION_MISMATCH -> R.color.ah_error_red
    },
)
