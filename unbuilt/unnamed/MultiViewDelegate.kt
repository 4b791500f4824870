/*
 * Drives one Android view showing styled text, a progress bar or a chronometer, chosen once by the
 * kind value. Every override switches on kind, so text styling and bordered backgrounds reach only
 * the TextView, progress updates only the ProgressView, and start, play and visibility handling
 * only the ChronometerView. Other kinds use TextContent's behaviour or do nothing. setStartTime
 * restarts the chronometer clock from zero and begins ticking, and setPlaying then stops or starts
 * ticking.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.os.SystemClock
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

/**
 * View implementation for:
 *   * TextWidget: TextView
 *   * ChronometerWidget: custom ChronometerView
 *   * ProgressWidget: custom ProgressView
 */
internal class MultiViewDelegate(
    context: Context,
    content: Any,
    listener: WidgetListener,
    runtimeEnv: RuntimeEnv,
    layoutCoeffs: LayoutCoeffs,
    htmlCache: HtmlCache,
    imageCache: ImageCache,
    private val kind: Int,
) : TextContent(
    context, content, listener, runtimeEnv, layoutCoeffs, htmlCache, imageCache
) {
    /**
     * Any kind other than KIND_TEXT or KIND_PROGRESS builds a ChronometerView, and the casts in
     * the methods below depend on kind matching the view created here.
     */
    private val view: View = when (kind) {
        KIND_TEXT -> TextView(context)
        KIND_PROGRESS -> ProgressView(context)
        else -> ChronometerView(context).apply {
            setListener(DispatchingCallback2(this@MultiViewDelegate, 9))
        }
    }

    override fun getView(): View = view

    /**
     * Only the chronometer holds state to drop: ticking stops and its task is cleared.
     */
    override fun reset() {
        when (kind) {
            KIND_CHRONOMETER -> {
                val chrono = view as ChronometerView
                chrono.stopTicking()
                chrono.task = null
            }
            else -> { /* нечего сбрасывать */ }
        }
    }

    /**
     * A chronometer runs the base hide first and then marks the delegate inactive; onShown does
     * the reverse, activating before display() and skipping the base onShown.
     */
    override fun onHidden() {
        when (kind) {
            KIND_CHRONOMETER -> {
                super.onHidden()
                setActive(false)
            }
            else -> super.onHidden()
        }
    }

    override fun onShown() {
        when (kind) {
            KIND_CHRONOMETER -> {
                setActive(true)
                display()
            }
            else -> super.onShown()
        }
    }

    override fun setPlaying(playing: Boolean) {
        when (kind) {
            KIND_CHRONOMETER -> {
                val chrono = view as ChronometerView
                if (playing) chrono.startTicking() else chrono.stopTicking()
            }
            else -> { /* TEXT / PROGRESS — нет хронометра */ }
        }
    }

    override fun setStartTime(value: String) {
        when (kind) {
            KIND_CHRONOMETER -> {
                val chrono = view as ChronometerView
                val ms = DensityUtil.parseTimeMs(value)
                // A value for which parseTimeMs returns null is only reported, leaving the
                // chronometer as it was.
                if (ms == null) {
                    AppLog.report(null, "Can't obtain time to start ($value)", true)
                } else {
                    chrono.setDurationMs(ms)
                    // Marks a fresh run: started and not finished, with zero elapsed time and a
                    // start stamp from elapsedRealtime, which wall-clock changes do not move,
                    // before ticking begins.
                    chrono.started.set(true)
                    chrono.finished.set(false)

                    chrono.clock.elapsedMs = 0L
                    chrono.clock.startedAt = SystemClock.elapsedRealtime()

                    chrono.startTicking()
                }
            }
            else -> { /* TEXT / PROGRESS — не поддерживают старт */ }
        }
    }

    override fun applyStyle() {
        val coeffs = layoutCoeffs
        when (kind) {
            KIND_TEXT -> {
                val tv = view as TextView
                // текст
                tv.text = super.model.text

                val style = appearance
                style.textColor?.let { tv.setTextColor(it) }
                // Size is set in dp and only when positive, as is maxLines below; unset or
                // non-positive values keep the TextView defaults.
                style.textSize?.let { if (it > 0f) tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, it) }
                style.fontStyle?.let { tv.typeface = Typeface.create(Typeface.DEFAULT, it.typefaceStyle) }
                style.maxLines?.let { if (it > 0) tv.maxLines = it }
                val context = ctx
                // Line spacing becomes extra pixels with a multiplier of 1, so it adds to the
                // font's own spacing.
                val lineSpacing = style.lineSpacing?.let { context.dp2px(it) }
                if (lineSpacing != null) {
                    tv.setLineSpacing(lineSpacing.toFloat(), 1f)
                }
                // Horizontal placement comes from the style's alignment, while text is always
                // centred vertically.
                tv.gravity = style.alignment.gravity or Gravity.CENTER_VERTICAL
                style.shadowColor?.let { color ->
                    val offset = context.dp2px(1f).toFloat()
                    tv.setShadowLayer(context.dp2px(1f).toFloat(), offset, offset, color)
                }
                tv.includeFontPadding = false
                // Every kind registers with the layout coefficients and signals styling, but only
                // text applies the appearance.
                coeffs.register(this)
                notifyStyled()
            }

            KIND_CHRONOMETER -> {
                coeffs.register(this)
                notifyStyled()
            }

            else -> { // KIND_PROGRESS
                coeffs.register(this)
                notifyStyled()
            }
        }
    }

    override fun decorate(view: View, mImageContent: ImageContent?) {
        when (kind) {
            KIND_TEXT -> {
                val tv = this.view as TextView
                val style = appearance
                val context = ctx
                val radius =
                    style.cornerRadius?.let { context.dp2px(it) } ?: 0
                val color = style.textColor
                // A border needs hasBorder true, a text colour and a positive width, and is drawn
                // in the text colour.
                val stroke = if (style.hasBorder == true && color != null) {
                    val width = style.borderWidth?.let { context.dp2px(it) }
                    if (width != null && width > 0) {
                        Stroke(width, color, 1)
                    } else {
                        null
                    }
                } else {
                    null
                }

                if (mImageContent != null) {
                    mImageContent.applyBackground(spec, tv, radius, stroke)
                } else {
                    val border = RoundedDrawable()
                    border.applyCornerRadius(radius)
                    if (stroke != null) {
                        border.applyStroke(stroke.width, stroke.color)
                        // Padding matches the stroke but shifts the text up by 2dp: with a 6px
                        // stroke and 2dp as 4px, padding is left 6, top 2, right 6, bottom 10.
                        tv.setPadding(
                            stroke.width,
                            stroke.width - context.dp2px(2f),
                            stroke.width,
                            stroke.width + context.dp2px(2f)
                        )
                    }
                    tv.background = border
                }
            }

            else -> {
                super.decorate(view, mImageContent)
            }
        }
    }

    override fun updateProgress(position: Long, duration: Long, fraction: Float) {
        when (kind) {
            // Position, duration and fraction go to the ProgressView unchanged; other kinds ignore
            // them.
            KIND_PROGRESS -> {
                val progressView = view as ProgressView
                progressView.update(position, duration, fraction)
            }
            else -> { /* не нужно */ }
        }
    }

    companion object {
        private const val KIND_TEXT = 1
        private const val KIND_CHRONOMETER = 0
        private const val KIND_PROGRESS = 2
    }
}
