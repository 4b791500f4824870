/*
 * Holds one of ten small callbacks, chosen by kind, and each one casts its captured arg0–arg2 as
 * it needs. The callbacks attach a holder view to a compose owner, register a state provider,
 * reconcile a transition's target, register a back callback, set layer alpha, scale and origin,
 * place a child by offset or padding, remove a pre-draw listener, or register a view with a
 * tracker. Kinds 1, 3, 7 and 8 ignore the invoke argument. Kinds 1 and 3 return a disposable, and
 * every other kind returns Unit; any kind above 8 runs the tracker branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.c
import androidx.compose.ui.platform.AndroidComposeView
import java.util.concurrent.CopyOnWriteArrayList

class ViewCallback(val arg0: Any?, val arg1: Any?, val arg2: Any?, val kind: Int) : BaseLambda(1), Function1<Any?, Any?> {
	override fun invoke(arg: Any?): Any? {
		when (this.kind) {
			0 -> {
				val owner = arg as AndroidComposeView
				val view = arg0 as HolderView
				val node = arg1 as UiNode
				// The holder-to-node link is recorded and the view added before the reverse link,
				// so both maps pair the same holder and node.
				owner.androidViewsHandler.holderToLayoutNode.put(view, node)
				owner.androidViewsHandler.addView(view)
				owner.androidViewsHandler.layoutNodeToHolder.put(node, view)
				// 1 is View.IMPORTANT_FOR_ACCESSIBILITY_YES.
				view.setImportantForAccessibility(1)
				ViewAccessibility.setDelegate(view, NodeAccessibilityDelegate(node, owner, owner))

				val content = (arg2 as ObjectHolder).value
				// Content is attached only when the holder has a value; a null value leaves the
				// view without content.
				if (content != null) {
					view.`setView$ui_release`(content as View)
				}

				return Unit
			}

			1 -> {
				val provider = ProviderLambda(arg2 as ProviderSource, 6)
				val factory = arg0 as StateRegistry
				val key1 = arg1 as String
				return DisposableResult(factory.registerProvider(key1, provider), 0)
			}

			2 -> {
				val cm = arg as TransitionScope
				val rememberedValue = arg0 as TransitionController
				TransitionSupport.bindState(cm, rememberedValue.state)
				val target = cm.targetState
				val coerced = TransitionController.coerceValue(rememberedValue, target.value)
				// Only when coercion changes the target are both states overwritten, running
				// cleared, onUpdate fired and the flag set to true.
				if (coerced != target.value) {
					rememberedValue.state.current.value = coerced
					(arg1 as StateHolder).state.value = coerced
					cm.running.value = false
					cm.onUpdate.invoke()
					(arg2 as BooleanHolder).value = true
				}

				return Unit
			}

			3 -> {
				val view = arg0 as c
				val node = arg1 as OwnerHandle
				val callback = arg2 as BackHandlerCallback
				view.a(node, callback)
				return CallbackDisposable(callback, 1)
			}

			4 -> {
				val hair = arg as LayerScope
				hair.alpha = ((arg0 as AnimatedState).value as Number).toFloat()
				val scale = arg1 as AnimatedState
				hair.scaleX = (scale.value as Number).toFloat()
				// Both scale axes take the same animated value.
				hair.scaleY = (scale.value as Number).toFloat()
				hair.transformOrigin = ((arg2 as AnimatedState).value as OriginValue).packed
				return Unit
			}

			5 -> {
				val sc = arg as PlacementContext
				val y: DensityScope = arg2 as MeasureContext
				val rect = arg0 as VerticalOffset
				// rtlAware chooses placeRelative over place. In both cases x is 0 and only the
				// vertical offset varies.
				if (rect.rtlAware) {
					PlacementContext.placeRelative(
						sc,
						arg1 as PlaceableItem,
						y.roundToPx(0.0f),
						y.roundToPx(rect.offset)
					)
				} else {
					PlacementContext.place(arg1 as PlaceableItem, y.roundToPx(0.0f), y.roundToPx(rect.offset), 0.0f)
				}

				return Unit
			}

			6 -> {
				val sc = arg as PlacementContext
				val y: DensityScope = arg2 as MeasureContext
				val rect = arg0 as OffsetNode
				// Same choice as the vertical case, but both x and y come from the node.
				if (rect.rtlAware) {
					PlacementContext.placeRelative(
						sc,
						arg1 as PlaceableItem,
						y.roundToPx(rect.x),
						y.roundToPx(rect.y)
					)
				} else {
					PlacementContext.place(arg1 as PlaceableItem, y.roundToPx(rect.x), y.roundToPx(rect.y), 0.0f)
				}

				return Unit
			}

			7 -> {
				val placeable = arg0 as PlaceableItem
				val y = arg1 as MeasureContext
				val rect = arg2 as PaddingNode
				val padding = rect.padding
				val direction = y.owner.layoutDirection
				// the leading edge depends on the layout direction
				val horizontal = if (direction == Direction.Ltr) padding.start else padding.end
				PlacementContext.place(placeable, y.roundToPx(horizontal), y.roundToPx(padding.top), 0.0f)
				return Unit
			}

			8 -> {
				val compose = arg0 as ViewRef
				val observer = arg1 as ViewTreeObserver
				val listener = arg2 as DrawListener
				// A ViewTreeObserver that is no longer alive cannot be used, so the listener is
				// then removed through the view's current observer.
				if (observer.isAlive) {
					observer.removeOnPreDrawListener(listener)
				} else {
					compose.view.viewTreeObserver.removeOnPreDrawListener(listener)
				}

				return Unit
			}

			else -> {
				// The invoke argument is the view being registered.
				ViewTracker.register(arg0 as ContentContext, arg1 as TextContent, arg as View, arg2 as CopyOnWriteArrayList<*>)
				return Unit
			}
		}
	}
}
