package p.haeg.adapter

import android.webkit.WebView
import com.mibefen.sdk.engine.AdBlockReason
import java.lang.ref.WeakReference

/**
 * What the verification of an ad's WebView tells the controller that shows the ad: the verdicts
 * (block, or report only) with their reasons and the two messages that come with them, the
 * messages and custom data the ad's script sends, a request to stop the ad, and that the ad turned
 * out to be a video. The controller answers whether a verdict is already held.
 */
interface VerifierCallback {

    /** The ad in [reference] is to be blocked for [reason]. */
    fun onAdBlocked(
        reference: WeakReference<WebView>,
        reason: Set<@JvmSuppressWildcards AdBlockReason>,
        primaryMessage: String?,
        secondaryMessage: String?,
    )

    /** The ad in [reference] is reported: [blockReasons] found, [reportReasons] to report only. */
    fun onAdReported(
        reference: WeakReference<WebView>,
        blockReasons: Set<@JvmSuppressWildcards AdBlockReason>,
        reportReasons: Set<@JvmSuppressWildcards AdBlockReason>,
        primaryMessage: String?,
        secondaryMessage: String?,
    )

    /** A message from the ad's script. */
    fun onMessage(message: String)

    /** Custom data that the ad's script sent for [adUnit]. */
    fun onCustomData(adUnit: String, customData: String)

    /** The ad is to be stopped. */
    fun stopAd()

    /**
     * Answers whether the controller already holds a block verdict for the ad.
     */
    fun hasBlockVerdict(): Boolean

    /**
     * Answers whether the controller already holds a report-only verdict for the ad.
     */
    fun hasReportVerdict(): Boolean

    /** The ad's creative is a video. */
    fun onVideoDetected()
}
