/*
 * Exposes the system clipboard service, fetched once from the given Context when constructed.
 */
package unnamed

import android.content.ClipboardManager
import android.content.Context

class ClipboardProvider(context: Context) : Clipboard {
    val clipboardManager =
        context.getSystemService("clipboard") as ClipboardManager
}
