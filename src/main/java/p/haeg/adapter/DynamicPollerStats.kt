/*
 * Keeps a bounded history of polling durations, dropping the oldest once the registry's history
 * limit is exceeded. Averages the history, or returns a caller-given default when it is empty, and
 * round-trips the list through JSON.
 */
package p.haeg.adapter

import org.json.JSONException
import org.json.JSONObject

/**
 * Data class representing statistics for dynamic polling.
 *
 * @property polling_durations The list of polling durations for various polling operations.
 */
internal data class DynamicPollerStats(
    val polling_durations: MutableList<Long> = mutableListOf()
) : JsonSerializable {

    fun addDuration(duration: Long) {
        polling_durations.add(duration)

        // One oldest entry is dropped per add; with a limit of 3, [a, b, c] plus d gives [b, c,
        // d]. A list already above a lowered limit keeps its size.
        if (polling_durations.size > AdRegistry.getInstance().getPollingHistoryLimit()) {
            if (polling_durations.isNotEmpty()) {
                polling_durations.removeAt(0)
            } else {
                throw NoSuchElementException("List is empty.")
            }
        }
    }

    fun getAverageDuration(defaultDuration: Long): Long {
        return if (polling_durations.isEmpty()) {
            defaultDuration
        } else {
            // The Double average is truncated, so 100 and 101 give 100.
            polling_durations.average().toLong()
        }
    }

    override fun toJSON(): JsonParams {
        return JsonParams()
            .put("polling_durations", polling_durations)
    }

    companion object : JsonDeserializer<DynamicPollerStats> {
        override fun fromJSONObject(jsonObject: JSONObject?): DynamicPollerStats {
            if (jsonObject == null) return DynamicPollerStats()
            val stats = DynamicPollerStats()
            val durationsArray = jsonObject.optJSONArray("polling_durations") ?: return stats
            // A bad entry ends parsing: [10, "x", 30] loads as [10]. The history limit is not
            // applied while loading.
            try {
                for (i in 0 until durationsArray.length()) {
                    val duration = durationsArray.getLong(i)
                    stats.polling_durations.add(duration)
                }
            } catch (e: JSONException) {
                // keep the durations parsed so far
            }
            return stats
        }
    }
}
