package p.haeg.adapter

import com.mibefen.sdk.engine.AdBlockReason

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
    constructor(found: Boolean) : this(found, null, null, null, null, false)

    constructor(found: Boolean, url: String?, domain: String?, value: String?, isNewRecord: Boolean) :
        this(found, url, domain, value, null, isNewRecord)

    @JvmField
    val blockVersion: String? = value

    @JvmField
    val renderType: Int? = value?.substringAfter('#', "")?.substringBefore(':')?.toIntOrNull()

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

    fun copy(): AdCustomData =
        AdCustomData(found, url, domain, blockVersion, subKey, isNewRecord).also {
            it.sourceType = sourceType
            it.reportMode = reportMode
        }
}
