package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media

import android.content.Context
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads media files into the app's cache directory, one file a URL: a URL fetched before is
 * served from its file.
 */
class MediaService(context: Context) : MediaLoader {

    private val directory = File(context.cacheDir, "moloco_media")

    override suspend fun load(url: String): MediaResult = withContext(Dispatchers.IO) {
        // The file is named after the URL (a name-based UUID), so a URL always maps to one file.
        val file = File(directory, UUID.nameUUIDFromBytes(url.toByteArray()).toString())
        if (file.exists()) return@withContext MediaFetched(file)
        val partial = File(directory, file.name + ".part")
        try {
            directory.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                if (connection.responseCode !in 200..299) {
                    throw IOException("HTTP ${connection.responseCode} for $url")
                }
                connection.inputStream.use { input -> partial.outputStream().use { input.copyTo(it) } }
            } finally {
                connection.disconnect()
            }
            // Only a complete download gets the final name.
            if (!partial.renameTo(file)) throw IOException("Cannot move the download to $file")
            MediaFetched(file)
        } catch (e: IOException) {
            partial.delete()
            MediaFetchFailed(e)
        }
    }

    private companion object {
        const val TIMEOUT_MS = 15_000
    }
}
