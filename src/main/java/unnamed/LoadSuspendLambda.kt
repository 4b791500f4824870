package unnamed

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoadListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.loader.TemplateAdLoader
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.TemplateRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A load task that its caller launches, picked by [kind]:
 * 10: a template ad's load (TemplateAdLoader.load): renders the template of the loader's renderer
 * within [timeout] ms; then the loader counts as loaded and [listener] gets the rendered bitmap,
 * or, when the time is up first, hears of the timeout.
 *
 * [completion] is the continuation slot of the caller's form; the callers pass null.
 */
class LoadSuspendLambda(
    private val owner: Any?,
    private val timeout: Long,
    private val listener: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            10 -> {
                val loader = owner as TemplateAdLoader
                val listener = listener as AdLoadListener
                val renderer = loader.renderer
                // withTimeoutOrNull cancels the render and gives null once timeout ms pass; a
                // timeout of 0 or less gives null at once.
                val bitmap = withTimeoutOrNull(timeout) { TemplateRenderer.renderStep(renderer, renderer.template) }
                if (bitmap == null) {
                    listener.onLoadTimeout()
                    return
                }
                // Set only after a render that finished in time, and before onLoad, so the
                // listener already sees the loader as loaded.
                loader.loadedState.value = true
                listener.onLoad(bitmap)
            }
            else -> throw IllegalArgumentException("No load task of kind $kind")
        }
    }
}
