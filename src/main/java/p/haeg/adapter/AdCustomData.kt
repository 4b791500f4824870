package p.haeg.adapter

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdStateResult

/**
 * What a block-list check found for an ad: whether an entry matched ([found]), the URL that was
 * checked, the block-list key that matched (a reversed domain suffix, or a publisher or SDK id),
 * the entry's value and, for an entry under a key, its sub-key (a path, a placement or an app id);
 * [isNewRecord] is false when the same entry matched the same URL before.
 *
 * The value reads "<action>#<render type>:<response type>", e.g. "1#11:m": action 1 blocks, 0
 * reports. The whole value is the block version sent with the ad's report, the render type and
 * response type go with it as numbers and text. A block-list match is a security block.
 */
class AdCustomData(
    @JvmField val found: Boolean,
    val url: String?,
    private val domain: String?,
    value: String?,
    private val subKey: String?,
    val isNewRecord: Boolean,
) {
    /**
     * A check where nothing matched: no URL, key, value or sub-key, and never a new record.
     */
    constructor(found: Boolean) : this(found, null, null, null, null, false)

    constructor(found: Boolean, url: String?, domain: String?, value: String?, isNewRecord: Boolean) :
        this(found, url, domain, value, null, isNewRecord)

    @JvmField
    val blockVersion: String? = value

    /**
     * For "1#11:m" this is 11 (after '#', before ':'). A value without '#', or a render type that
     * is not a number, gives null.
     */
    @JvmField
    val renderType: Int? = value?.substringAfter('#', "")?.substringBefore(':')?.toIntOrNull()

    /**
     * For "1#11:m" this is "m". A value without ':', or with nothing after it, gives null rather
     * than an empty string.
     */
    @JvmField
    val responseType: String? = value?.substringAfter(':', "")?.ifEmpty { null }

    /**
     * The entry's sub-key, which names the creative for a placement or app entry.
     */
    @JvmField
    val bidCreativeId: String? = subKey

    /**
     * Where the check was made from, set by the checker: 2 for an IFRAME URL matched in the report
     * list.
     */
    @JvmField
    var sourceType: Int = 0

    /**
     * Volatile so that a mode set through setPriority on one thread is seen by a verdict read on
     * another.
     */
    @Volatile
    private var reportMode: ReportMode = ReportMode.NORMAL

    fun isFound(): Boolean = found

    fun getBlockDomainName(): String? = domain

    /**
     * How the ad SDK's verdicts are applied (MibeFenInternal.getAdSdkPriority), set before the
     * verdict is read.
     */
    fun setPriority(reportMode: ReportMode) {
        this.reportMode = reportMode
    }

    fun getReportMode(): ReportMode = reportMode

    fun getBlockReason(): AdBlockReason = if (found) AdBlockReason.BLOCKLIST_TYPE_SECURITY else AdBlockReason.NONE

    /**
     * What the ad's controller does with this check: nothing when no entry matched; a matched
     * entry whose action is 1 blocks the ad and is sent with its report, unless the ad SDK's
     * verdicts are all only reported ([setPriority] with ReportMode.REPORT_ALL); any other match
     * reports it and is sent.
     */
    enum class Verdict { NONE, BLOCK_AND_SEND, REPORT_AND_SEND }

    fun getVerdict(): Verdict = when {
        !found -> Verdict.NONE
        // Only an action of 1 blocks. A value like "0#11:m" or a null value falls through to
        // report only, as does REPORT_ALL.
        blockVersion?.startsWith("1#") == true && reportMode != ReportMode.REPORT_ALL -> Verdict.BLOCK_AND_SEND
        else -> Verdict.REPORT_AND_SEND
    }

    /**
     * The ad's state after this check (see [getVerdict]).
     */
    fun getState(): AdStateResult = when (getVerdict()) {
        Verdict.NONE -> AdStateResult.UNKNOWN
        Verdict.BLOCK_AND_SEND -> AdStateResult.BLOCKED
        Verdict.REPORT_AND_SEND -> AdStateResult.REPORTED
    }

    /**
     * The texts that go to the app with the ad's verdict, as the reporter sends them for a match
     * in the page (AdViewHolder): the block-list key that matched, then the URL checked.
     */
    fun getPrimaryMessage(): String? = domain

    fun getSecondaryMessage(): String? = url

    fun copy(): AdCustomData =
        AdCustomData(found, url, domain, blockVersion, subKey, isNewRecord).also {
            it.sourceType = sourceType
            // Set directly because the constructor always starts at NORMAL. Without this line the
            // copy would lose the caller's priority.
            it.reportMode = reportMode
        }
}
