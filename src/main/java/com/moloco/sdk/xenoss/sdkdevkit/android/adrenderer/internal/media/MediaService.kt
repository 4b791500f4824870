package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media

import android.content.Context
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.Progress
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.StreamManager
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.StreamStateUpdate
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

    /**
     * The system may clear the cache directory when space runs low; a file removed that way is
     * simply downloaded again.
     */
    private val directory = File(context.cacheDir, "moloco_media")

    /**
     * There is no progress callback, and reads go in DEFAULT_BUFFER_SIZE (8 KiB) steps.
     */
    override suspend fun load(url: String): MediaResult = download(url, DEFAULT_BUFFER_SIZE, null)

    /**
     * Downloads [url] as [load] does, at most [config]'s chunkSize bytes at a time, and tells
     * [stream] how far it has come after each chunk: a StreamStateUpdate of the bytes written and of
     * the total (the server's content length, -1 when it gives none). A URL fetched before is one
     * chunk, all of its file.
     */
    suspend fun stream(url: String, config: MediaConfig, stream: StreamManager): MediaResult =
        download(url, config.chunkSize) { written, total -> stream.dispatch(StreamStateUpdate(Progress(written, total))) }

    private suspend fun download(
        url: String,
        chunkSize: Int,
        onChunk: ((written: Long, total: Long) -> Unit)?,
    ): MediaResult = withContext(Dispatchers.IO) {
        // The file is named after the URL (a name-based UUID), so a URL always maps to one file.
        val file = File(directory, UUID.nameUUIDFromBytes(url.toByteArray()).toString())
        // An existing file counts as complete, because only a finished download is ever renamed to
        // this name.
        if (file.exists()) {
            onChunk?.invoke(file.length(), file.length())
            return@withContext MediaFetched(file)
        }
        // Bytes go to a .part file first, so a failed or half-done download never looks cached.
        val partial = File(directory, file.name + ".part")
        try {
            directory.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                // Any status outside 2xx, 3xx included, fails the fetch.
                if (connection.responseCode !in 200..299) {
                    throw IOException("HTTP ${connection.responseCode} for $url")
                }
                // This is -1 when the server sends no Content-Length, and it goes to onChunk as
                // is.
                val total = connection.contentLengthLong
                connection.inputStream.use { input ->
                    partial.outputStream().use { output ->
                        val buffer = ByteArray(chunkSize)
                        var written = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            written += read
                            // Called once per read. A read may fill less than the buffer, so
                            // chunkSize bounds each step, not the number of calls.
                            onChunk?.invoke(written, total)
                        }
                    }
                }
            } finally {
                // Runs on success and on failure, so the connection is always released.
                connection.disconnect()
            }
            // Only a complete download gets the final name.
            if (!partial.renameTo(file)) throw IOException("Cannot move the download to $file")
            MediaFetched(file)
        } catch (e: IOException) {
            // The next attempt starts over, and outputStream() truncates whatever is left.
            partial.delete()
            MediaFetchFailed(e)
        }
    }

    private companion object {
        /**
         * The timeout is 15 s for connecting and 15 s for each read, not for the whole download.
         */
        const val TIMEOUT_MS = 15_000
    }
}
