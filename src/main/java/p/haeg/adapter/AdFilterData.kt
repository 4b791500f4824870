package p.haeg.adapter

data class AdFilterData(
    val advertiserId: String?,
    val adUnitId: String?,
    val width: Int?,
    val height: Int?,
    val lineItemId: String?,
    val orderId: String?,
    val creativeId: String?,
    val custImp: String?,
    val cust1: String?,
    val cust2: String?,
    val cust3: String?
) {
    /**
     * A null advertiserId is passed on unchanged, so how it is handled depends on
     * the excludes set's contains.
     */
    fun isAdvertiserBlocked(): Boolean {
        return AhConfig.instance.quaternaryStore.excludes.contains(advertiserId)
    }
}
