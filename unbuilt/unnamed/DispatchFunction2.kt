/*
 * A two-argument function whose branch is picked by kind, with owner as the object each branch
 * acts on. The branches cover composable content calls, modifier folding and filtering, applying
 * snapshot change sets to a recompose scheduler or to observer entries, and counting down preload
 * tasks. Each branch casts owner and both arguments to the types it expects, so a kind paired with
 * the wrong owner or arguments fails with ClassCastException.
 */
package unnamed

class DispatchFunction2(@JvmField val owner: Any?, @JvmField val kind: Int) : BaseLambda(2), Function2<Any?, Any?, Any?> {

    constructor(owner: Any?, unused: Int, kind: Int) : this(owner, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            val composer = p1 as UiComposer
            // After masking with 0xb, flags 2 or 6 give 2, which lets a skipping composer jump to
            // its group end. Flags such as 3 give 3, so the content runs.
            if (((p2 as Number).toInt() and 0xb) == 2 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                (owner as ContentSlot).content(8, composer)
            }
            Unit
        }
        1 -> {
            ModifierLayouts.layout(owner as UiModifier, p1 as UiComposer, 1)
            Unit
        }
        2 -> {
            (owner as ContentBlock).content(9, p1 as UiComposer)
            Unit
        }
        3 -> {
            val accumulated = p1 as UiModifier
            var element: UiModifier = p2 as ModifierElement
            val composer = owner as UiComposer
            // A composed element is expanded first: its factory is called on the empty modifier
            // and the result is materialized before it is appended to the fold.
            if (element is ComposedElement) {
                val factory = element.factory
                element = SharedUtils.materializeModifier(
                    composer,
                    factory.invoke(EmptyModifier.INSTANCE, composer, 0) as UiModifier
                )
            }
            accumulated.then(element)
        }
        4 -> {
            val element = p1 as ModifierElement
            val flag = p2 as Boolean
            var found: Any? = null
            var result = false
            // The result is true when flag is set, or when a MarkedElement is not the second value
            // of any pair in the owner vector. A null or empty vector counts as not found.
            // Unmarked elements with a false flag give false.
            if (!flag) {
                if (element is MarkedElement) {
                    val vector = owner as ObjectVector?
                    if (vector != null) {
                        val size = vector.size
                        if (size > 0) {
                            val content = vector.content
                            var index = 0
                            do {
                                val entry = content[index]
                                if (element == (entry as Pair<*, *>).second) {
                                    found = entry
                                    break
                                }
                            } while (++index < size)
                        }
                    }
                    if (found == null) {
                        result = true
                    }
                }
            } else {
                result = true
            }
            result
        }
        5 -> {
            val changes = p1 as Set<*>
            val scheduler = owner as RecomposeScheduler
            var pending: Any? = null
            // Changes are queued, and a waiting continuation is taken, only when the state is at
            // least Idle. The continuation is resumed only after the lock is released.
            synchronized(scheduler.stateLock) {
                if ((scheduler.stateFlow.getValue() as SchedulerState).compareTo(SchedulerState.Idle) >= 0) {
                    scheduler.pendingChanges.add(changes)
                    pending = scheduler.takePendingContinuation()
                }
            }
            if (pending != null) {
                (pending as PendingContinuation).resumeWith(Result.success(Unit))
            }
            Unit
        }
        6 -> {
            (owner as ChangeObserver).onChanged(p1 as Set<*>)
            Unit
        }
        7 -> {
            val changes = p1 as Set<*>
            val holder = owner as MultiStateHolder
            var changed = false
            // For each observer entry, every scope registered for any changed value is added to
            // that entry's invalidated set, and changed records whether any scope was added.
            synchronized(holder.fourth as ObjectVector) {
                val entries = holder.fourth as ObjectVector
                val count = entries.size
                if (count > 0) {
                    val content = entries.content
                    var index = 0
                    changed = false
                    do {
                        val entry = content[index] as ObserverEntry
                        val invalidated = entry.invalidated
                        val scopeMap = entry.scopeMap
                        for (value in changes) {
                            val slot = scopeMap.indexOf(value)
                            if (slot >= 0) {
                                val scopes = scopeMap.setAt(slot)
                                for (i in 0 until scopes.size) {
                                    invalidated.add(scopes.values[i] as Any)
                                    changed = true
                                }
                            }
                        }
                    } while (++index < count)
                }
            }
            // The callback held in first receives a new task only when some scope was invalidated,
            // and the call happens outside the lock.
            if (changed) {
                val target = owner as MultiStateHolder
                (target.first as Function1<Any?, Any?>).invoke(OwnerTask(target, 12))
            }
            Unit
        }
        else -> {
            val task = p1 as PreloadTask
            val result = p2 as TaskResult?
            val coordinator = owner as PreloadCoordinator
            val results = coordinator.results
            // A null result still removes the task. onComplete receives all collected results once
            // no tasks remain, unless the coordinator was cancelled.
            if (result != null) {
                results.add(result)
            }
            val pending = coordinator.pending
            pending.remove(task)
            if (pending.isEmpty() && !coordinator.cancelled.get()) {
                coordinator.onComplete.invoke(results)
            }
            Unit
        }
    }
}
