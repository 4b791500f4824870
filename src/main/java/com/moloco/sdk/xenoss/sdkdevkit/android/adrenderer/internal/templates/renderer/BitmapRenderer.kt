package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Draws views into bitmaps. */
class BitmapRenderer {

    /**
     * Draws [view], as laid out, into a new bitmap of its size times [scale] (at least 1 x 1
     * pixel). Runs on the main thread, where views are drawn.
     */
    suspend fun render(view: View, scale: Float): Bitmap = withContext(Dispatchers.Main) {
        // A 320 x 50 view at scale 2 gives a 640 x 100 bitmap. A view not yet laid out gives 1 x
        // 1, since createBitmap rejects 0.
        val bitmap = Bitmap.createBitmap(
            (view.width * scale).toInt().coerceAtLeast(1),
            (view.height * scale).toInt().coerceAtLeast(1),
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(bitmap)
        // The canvas is scaled, not the view, so the view keeps its layout size inside the larger
        // bitmap.
        canvas.scale(scale, scale)
        view.draw(canvas)
        bitmap
    }
}
