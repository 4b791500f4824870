/*
 * Keeps a running count of UAN events in "uan_table" and lets callers read back and delete them.
 * createOrUpdateUAN finds the newest row that shares the event's five key columns, then saves a
 * copy of the event under that key with its quantity raised by one. fetchAllUANEvents reads rows
 * oldest first, and removeUANEvents deletes by the timestamps of the given events. All store work
 * runs on Dispatchers.IO.
 */
package com.mibefen.sdk.engine.features.uan

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import p.haeg.adapter.CacheStore
import p.haeg.adapter.DbQuery
import p.haeg.adapter.UanDataMapper

object UANDataHandler {

    private val dataConvertorUAN: UanDataMapper by lazy { UanDataMapper() }

    /**
     * The column order must match the argument order in primaryKeySelectionArgs, position by
     * position.
     */
    private val compositePrimaryKey = arrayOf("fr", "desc", "p_a_f", "an_ver", "an")

    private fun getExistingQuantity(uanData: UANData): Int {
        val query = DbQuery(
            "uan_table",
            compositePrimaryKey,
            primaryKeySelectionArgs(uanData),
            DbQuery.Operator.EQUAL,
            DbQuery.Order.DESCENDING,
            "ts",
            1
        )
        val impressionData: UANData? = CacheStore.getInstance().get(query, dataConvertorUAN)
        // When no matching row exists the count starts at 0, so the first stored event gets
        // quantity 1.
        return impressionData?.quantity ?: 0
    }

    private fun primaryKeySelectionArgs(uanData: UANData) = arrayOf(
        uanData.failureReason?.toString().orEmpty(),
        uanData.description,
        uanData.presentationAdFormat.toString(),
        uanData.adNetworkVersion,
        uanData.adNetwork.toString()
    )

    suspend fun createOrUpdateUAN(uan: UANData) {
        withContext(Dispatchers.IO) {
            val currentQuantity = getExistingQuantity(uan)
            // Example: if the stored quantity is 3, the copy is saved with 4.
            val newUanData = uan.copy(quantity = currentQuantity + 1)
            val query = DbQuery(
                "uan_table",
                compositePrimaryKey,
                primaryKeySelectionArgs(newUanData),
                dataConvertorUAN.toContentValues(newUanData)
            )
            CacheStore.getInstance().save(query)
        }
    }

    suspend fun fetchAllUANEvents(): MutableList<UANData> = withContext(Dispatchers.IO) {
        val query = DbQuery(
            "uan_table",
            arrayOf("ts"),
            arrayOf("0"),
            DbQuery.Operator.NOT_EQUAL,
            DbQuery.Order.ASCENDING,
            "ts",
            null
        )
        CacheStore.getInstance().getAll(query, dataConvertorUAN)
    }

    suspend fun removeUANEvents(events: List<UANData>) =  withContext(Dispatchers.IO) {
        // Returning early here also keeps first() from throwing on an empty list.
        if (events.isEmpty()) return@withContext
        // Only the first and last timestamps are used, so the list order matters;
        // fetchAllUANEvents returns events in ascending ts order.
        val deletionQuery = DbQuery(
            tableName = "uan_table",
            idColumns = arrayOf("ts", "ts"),
            args = arrayOf(events.first().timestamp.toString(), events.last().timestamp.toString())
        )
        CacheStore.getInstance().delete(deletionQuery)
    }
}
