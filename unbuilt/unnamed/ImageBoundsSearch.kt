/*
 * One suspendable block class runs one of three jobs, chosen by kind: 0 runs a press-and-tap
 * gesture handler in a pointer scope, 1 awaits a count, stores it, emits a value to a flow
 * collector and may record an event, and 2 finds the bounds of content inside a bitmap region.
 * Each constructor fixes kind and stores its inputs in arg0–arg2, flag and savedAux. invoke calls
 * create to make a fresh copy that holds the receiver in saved, then runs invokeSuspend on that
 * copy. label records where the copy suspended, so that on resume invokeSuspend restores its
 * locals from saved, savedAux and flag instead of recomputing them.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Rect
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class ImageBoundsSearch : SuspendBlock, Function2<Any?, Any?, Any?> {
	/**
	 * Resume point: 0 means not started. Each kind sets it before every suspending call, and any
	 * value the kind does not expect raises an illegal-state error.
	 */
	var label: Int = 0
	/**
	 * Holds the receiver set by create (a pointer scope, flow collector or coroutine scope); in
	 * kind 1 it keeps the collector across the await, and in kind 2 it later holds the row pair
	 * across the side scans.
	 */
	var saved: Any? = null
	/**
	 * Fixed by the constructor. create and invoke send any kind other than 0 or 1 to the
	 * bounds-search branch.
	 */
	val kind: Int
	val arg0: Any?
	val arg1: Any?
	val arg2: Any?
	var flag: Boolean = false
	/**
	 * Spill slot: the gesture target in kind 0, the counter across the await in kind 1, and the
	 * pixel array across the first await in kind 2.
	 */
	var savedAux: Any? = null

	constructor(
		flag: Boolean,
		target: GestureTarget,
		first: ValueState,
		second: ValueState,
		third: ValueState,
		completion: Resumable?
	) : super(2, completion) {
		kind = 0
		this.flag = flag
		savedAux = target
		arg0 = first
		arg1 = second
		arg2 = third
	}

	constructor(detector: EdgeDetector, bitmap: Bitmap, rect: Rect, completion: Resumable?) : super(2, completion) {
		kind = 2
		arg0 = detector
		arg1 = bitmap
		arg2 = rect
	}

	constructor(counter: IntHolder, source: EmitterSource, value: Any?, flag: Boolean, completion: Resumable?) : super(2, completion) {
		kind = 1
		arg0 = counter
		arg1 = source
		arg2 = value
		this.flag = flag
	}

	/**
	 * Copies the inputs into a new instance of the same kind and stores value as its receiver, so
	 * each run starts at label 0 with its own state.
	 */
	override fun create(value: Any?, completion: Resumable?): Resumable {
		when (this.kind) {
			0 -> {
				val next = ImageBoundsSearch(flag, savedAux as GestureTarget, arg0 as ValueState, arg1 as ValueState, arg2 as ValueState, completion)
				next.saved = value
				return next
			}

			1 -> {
				val next = ImageBoundsSearch(arg0 as IntHolder, arg1 as EmitterSource, arg2, flag, completion)
				next.saved = value
				return next
			}

			else -> {
				val next = ImageBoundsSearch(arg0 as EdgeDetector, arg1 as Bitmap, arg2 as Rect, completion)
				next.saved = value
				return next
			}
		}
	}

	override fun invoke(p1: Any?, p2: Any?): Any? {
		when (this.kind) {
			// Each call runs on a fresh copy, so the fields of this instance are never changed by
			// a run.
			0 -> return (create(p1 as PointerScope?, p2 as Resumable?) as ImageBoundsSearch).invokeSuspend(Unit)
			1 -> return (create(p1 as FlowCollector<Any?>?, p2 as Resumable?) as ImageBoundsSearch).invokeSuspend(Unit)
			else -> return (create(p1 as CoroutineScope?, p2 as Resumable?) as ImageBoundsSearch).invokeSuspend(Unit)
		}
	}

	override fun invokeSuspend(result: Any?): Any? {
		var output: Any? = null
		when (this.kind) {
			0 -> {
				val suspended = CoroutineMarker.COROUTINE_SUSPENDED
				val state = label
				// Only state 1 is a valid resume. At that point the gesture block has finished, so
				// the only remaining work is to rethrow a failed result.
				if (state != 0) {
					if (state != 1) {
						Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
						return output
					}
					ResultChecks.throwOnFailure(result)
				} else {
					ResultChecks.throwOnFailure(result)
					val scope = saved as PointerScope
					val press = PressHandler(flag, savedAux as GestureTarget, arg0 as ValueState, arg1 as ValueState, null)
					val tap = TapHandler(0, arg2 as ValueState, flag)
					label = 1
					val pressScope = PressScope(scope as DensityScope)
					val outcome = CoroutineHelpers.runInScope(scope, GestureBlock(pressScope, press, tap, null, 9), this)
					// The nested expression reduces to comparing outcome with the suspension
					// marker. If runInScope suspended, control returns here and later resumes with
					// label 1.
					if ((if (outcome !== suspended) Unit else outcome) === suspended) {
						return suspended
					}
				}

				output = Unit
				return output
			}

			1 -> {
				val source = arg1 as EmitterSource
				val counter = arg0 as IntHolder
				val suspended = CoroutineMarker.COROUTINE_SUSPENDED
				val state = label
				// States 0 and 1 take the count-and-emit path; state 2 means emit has already
				// completed.
				if (state != 0 && state != 1) {
					if (state != 2) {
						Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
						return output
					}
					ResultChecks.throwOnFailure(result)
				} else {
					val holder: IntHolder
					val collector: FlowCollector<Any?>
					val count: Any?
					if (state != 0) {
						// resumed after the count was fetched
						holder = savedAux as IntHolder
						collector = saved as FlowCollector<Any?>
						ResultChecks.throwOnFailure(result)
						count = result
					} else {
						ResultChecks.throwOnFailure(result)
						collector = saved as FlowCollector<Any?>
						val task = source.countTask()
						// The collector and counter are spilled before the await, so a resume at
						// label 1 can restore them.
						saved = collector
						savedAux = counter
						label = 1
						count = task.await(this)
						if (count === suspended) {
							return suspended
						}
						holder = counter
					}

					// The awaited count must be a Number, and its int value is stored; for
					// example, a count of 7L sets holder.value to 7.
					holder.value = (count as Number).toInt()
					// The spill slots are cleared before emit suspends, because nothing after emit
					// reads them.
					saved = null
					savedAux = null
					label = 2
					if (collector.emit(arg2, this) === suspended) {
						return suspended
					}
				}

				// The event is offered only after emit returns. It carries the emitted value, the
				// value's hash (0 for null) and the stored count.
				if (flag) {
					val events = source.events
					val hash = if (arg2 != null) arg2.hashCode() else 0
					events.offer(EmittedEvent(arg2, hash, counter.value))
				}

				output = Unit
				return output
			}

			else -> {
				val rect = arg2 as Rect
				val bitmap = arg1 as Bitmap
				val detector = arg0 as EdgeDetector
				val context = detector.context as CoroutineContext
				val suspended = CoroutineMarker.COROUTINE_SUSPENDED
				val state = label
				val rows: List<*>
				val columnsResult: Any?
				if (state == 2) {
					rows = saved as List<*>
					ResultChecks.throwOnFailure(result)
					columnsResult = result
				} else if (state != 0 && state != 1) {
					Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
					return output
				} else {
					val scope: CoroutineScope
					val hasAlpha: Boolean
					val pixels: IntArray
					val rowsResult: Any?
					if (state != 0) {
						hasAlpha = flag
						pixels = savedAux as IntArray
						scope = saved as CoroutineScope
						ResultChecks.throwOnFailure(result)
						rowsResult = result
					} else {
						ResultChecks.throwOnFailure(result)
						scope = saved as CoroutineScope
						pixels = ImagePixels.read(bitmap, rect)
						hasAlpha = bitmap.hasAlpha()
						// scan the top and bottom edges in parallel
						val edges = arrayOf(Edge.Top, Edge.Bottom)
						val tasks = ArrayList<Any?>(2)
						for (index in 0 until 2) {
							val edge = edges[index]
							// The tasks are added in Top, Bottom order, so the awaited list holds
							// the top row first and the bottom row second.
							tasks.add(CoroutineHelpers.launchAsync(scope, context, EdgeScanTask(detector, edge, rect, pixels, hasAlpha, null), 2))
						}
						// Scope, pixels and alpha are spilled so that the resume at label 1 can
						// rebuild them.
						saved = scope
						savedAux = pixels
						flag = hasAlpha
						label = 1
						rowsResult = AsyncUtils.awaitAll(tasks, this)
						if (rowsResult === suspended) {
							return suspended
						}
					}

					val found = CollectionUtils.toArrayList(rowsResult as Iterable<*>)
					// If the row scan does not return exactly two values, the search returns null
					// without scanning the sides.
					if (found.size != 2) {
						return output
					}

					// then the left and right edges, using the rows found above
					val sides = arrayOf(Edge.Left, Edge.Right)
					val sideTasks = ArrayList<Any?>(2)
					for (index in 0 until 2) {
						val edge = sides[index]
						sideTasks.add(CoroutineHelpers.launchAsync(scope, context, SideScanTask(detector, edge, rect, pixels, hasAlpha, found, null), 2))
					}
					rows = found
					saved = rows
					// After the side scans start, only the rows are still needed, so the pixel
					// slot is cleared.
					savedAux = null
					label = 2
					columnsResult = AsyncUtils.awaitAll(sideTasks, this)
					if (columnsResult === suspended) {
						return suspended
					}
				}

				val columns = CollectionUtils.toArrayList(columnsResult as Iterable<*>)
				// Both columns are required; otherwise output stays null.
				if (columns.size == 2) {
					val sizing = detector.sizing as SizeRules
					val minSize = sizing.metrics.minSize(rect.width(), rect.height(), 35)
					val left = (columns[0] as Number).toInt()
					val top = (rows[0] as Number).toInt()
					// Adding one makes Rect's exclusive right and bottom include the found column
					// and row; for example, columns 10 and 49 give a width of 40.
					val right = (columns[1] as Number).toInt() + 1
					val bottom = (rows[1] as Number).toInt() + 1
					val bounds = Rect(left, top, right, bottom)
					// Bounds narrower or shorter than minSize are dropped, and null is returned.
					if (bounds.width() >= minSize && bounds.height() >= minSize) {
						output = bounds
					}
				}

				return output
			}
		}
	}
}
