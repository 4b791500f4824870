package p.haeg.adapter

import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

/**
 * EventBus is a coroutine-based event communication system.
 *
 * It allows you to:
 *  - Register listeners for arbitrary events (`AdEvent`)
 *  - Post events to notify subscribers asynchronously
 *  - Wait for listener execution completion (`postSync`, `postWithCallback`)
 *  - Unsubscribe listeners and clean up tasks
 *
 * Listener and task registries are guarded by a lock.
 */
class EventBus(private val scope: CoroutineScope) {

    /**
     * Holds listeners grouped by event key.
     */
    private val listenersByEvent: ConcurrentMap<AdEvent, MutableSet<(Any?) -> Unit>> = ConcurrentHashMap()

    /**
     * Holds in-flight async tasks for postSync/postWithCallback.
     */
    private val pendingTasks: ConcurrentMap<AdEvent, MutableList<Job>> = ConcurrentHashMap()

    /**
     * Lock guarding the listener and task registries.
     */
    private val lock = ReentrantLock()

    /**
     * Unsubscribes a bound event listener from its associated event.
     */
    fun unsubscribeBound(bound: EventData<*>?) {
        if (bound != null) {
            unsubscribe(bound.bind(), bound.listen())
            // clean runs after unsubscribe, because the unsubscribe call needs bound.listen() to
            // still return the registered function.
            bound.clean()
        }
    }

    /**
     * Subscribes a bound event listener to its associated event.
     *
     * If the binder exists, it subscribes its listener to the specified event.
     */
    fun subscribeBound(bound: EventData<*>?) {
        bound?.listen()?.let { listener ->
            subscribe(bound.bind(), listener)
        }
    }

    /**
     * Unsubscribes each provided bound listener from its event.
     */
    fun unsubscribeAll(binders: List<EventData<*>>) {
        binders.forEach { bound ->
            unsubscribe(bound.bind(), bound.listen())
            bound.clean()
        }
    }

    /**
     * Subscribes all provided listeners.
     */
    fun subscribeAll(binders: List<EventData<*>>) {
        binders.forEach { bound ->
            bound.listen()?.let { listener ->
                subscribe(bound.bind(), listener)
            }
        }
    }

    /**
     * Clears all listeners and cancels tasks.
     */
    fun reset() {
        runSafely {
            // Tasks are cancelled while the lock is held, so no post can register new tasks
            // halfway through the reset.
            lock.withLock {
                clearListeners()
                cancelAllTasks()
            }
        }
    }

    /**
     * Cleans the listener list for the given event.
     */
    fun clearEvent(event: AdEvent) {
        lock.withLock {
            listenersByEvent[event]?.clear()
        }
    }

    /**
     * Clears all listener lists.
     */
    private fun clearListeners() {
        listenersByEvent.values.forEach { it.clear() }
        listenersByEvent.clear()
    }

    /**
     * Cancels and removes all pending tasks tracked in the internal registry.
     */
    private fun cancelAllTasks() {
        pendingTasks.forEach { (_, tasks) ->
            tasks.forEach { it.cancel() }
            tasks.clear()
        }
        pendingTasks.clear()
    }

    /**
     * Registers a listener to a specific ad event.
     *
     * If the listener already exists for this event, it won't be duplicated.
     *
     * @param event The `AdEvent` to listen to.
     * @param listener A callback to invoke with the event payload.
     *
     * Thread-safe and idempotent.
     */
    fun <T : Any> subscribe(event: AdEvent, listener: (T) -> Unit) {
        return lock.withLock {
            // The generic listener is stored type-erased; a payload of the wrong type fails only
            // when the listener runs, and invokeSafely logs it there.
            @Suppress("UNCHECKED_CAST")
            var runSafely = runSafely { listener as (Any?) -> Unit }
            runSafely?.let {
                // A concurrent key set makes a second subscribe of the same function instance a
                // no-op; a new lambda with the same body is a different entry.
                listenersByEvent
                    .getOrPut(event) { ConcurrentHashMap.newKeySet() }
                    .add(it)
            }
        }
    }

    /**
     * Unregisters a listener from a specific ad event.
     *
     * Has no effect if the listener was not registered.
     *
     * @param event The `AdEvent` to unsubscribe from.
     * @param listener The original listener callback to remove.
     */
    fun <T : Any> unsubscribe(event: AdEvent, listener: ((T) -> Unit)?) {
        // A null listener is ignored, so a bound entry with no listener can be unsubscribed
        // without effect.
        val callback = listener ?: return
        lock.withLock {
            @Suppress("UNCHECKED_CAST")
            listenersByEvent[event]?.remove(callback as (Any?) -> Unit)
        }
    }

    /**
     * Posts an event to all subscribed listeners asynchronously.
     *
     * Each listener is run concurrently on the provided coroutine scope.
     *
     * @param event The event type to post.
     * @param data The payload to send to the listener(s).
     */
    fun post(event: AdEvent, data: Any?) {
        postWithCallback(event, data, EmptyCallback)
    }

    /**
     * Posts an event to all subscribed listeners and invokes a callback when all listeners complete.
     *
     * Listeners are executed concurrently, and the callback is triggered once all tasks finish,
     * or immediately if there are no listeners.
     *
     * @param event The event to post.
     * @param data The payload to pass to each listener.
     * @param callback A function to execute once all listeners have completed.
     */
    fun postWithCallback(event: AdEvent, data: Any?, callback: () -> Unit) {
        scope.launch {
            ensureActive()
            val tasks = LinkedList<Deferred<Unit>>()
            // Listeners are launched and registered as pending inside the lock, so a postSync that
            // takes the lock afterwards sees every task of this post.
            lock.withLock {
                val eventFuncs = listenersByEvent[event]
                // With no listeners the callback still runs, so callers waiting on it are never
                // left hanging.
                if (eventFuncs.isNullOrEmpty()) {
                    ensureActive()
                    callback()
                    return@launch
                }
                // A copy of the set is iterated, so a listener that subscribes or unsubscribes
                // while the tasks start does not change this round.
                eventFuncs.toList().forEach { eventFunc ->
                    addAsyncTask(this, eventFunc, data, tasks)
                }
                registerTasks(event, tasks)
            }
            ensureActive()
            if (tasks.isEmpty()) {
                callback()
                return@launch
            }
            // Each task catches everything but cancellation, so awaitAll only throws when a task
            // or this coroutine is cancelled, and then the callback is skipped.
            tasks.awaitAll()
            ensureActive()
            callback()
        }
    }

    /**
     * Waits for all currently-pending tasks of the given [events],
     * then triggers the provided [callback].
     *
     * @param events The event types to synchronize on.
     * @param callback Invoked after all corresponding tasks complete.
     */
    fun postSync(vararg events: AdEvent, callback: () -> Unit) {
        // With no events there is nothing to wait for, so the callback runs at once on the calling
        // thread, not in the scope.
        if (events.isEmpty()) {
            callback()
            return
        }
        // The listener snapshot is taken under the lock, so tasks registered after this point are
        // not waited on.
        scope.launch {
            ensureActive()
            val tasksToJoin: List<Job> = lock.withLock {
                events.flatMap { pendingTasks[it]?.toList().orEmpty() }
            }
            ensureActive()
            if (tasksToJoin.isEmpty()) {
                callback()
                return@launch
            }
            // Waits for the tasks to finish; listener exceptions are already logged by
            // invokeSafely, so a failed listener does not stop the callback.
            tasksToJoin.joinAll()
            callback()
        }
    }

    /**
     * Registers a coroutine task for tracking an in-flight event handler.
     *
     * These tasks are used to support `postSync()` functionality.
     */
    private fun registerTasks(event: AdEvent, tasks: MutableList<Deferred<Unit>>) {
        // The per-event list outlives its tasks and is reused by later posts, until reset clears
        // the registry.
        val taskList = pendingTasks.getOrPut(event) { Collections.synchronizedList(LinkedList()) }
        tasks.forEach { task ->
            taskList.add(task)
            // Every task removes itself from the registry when it ends, so pendingTasks keeps only
            // running work; the list is synchronized because completion handlers run outside the
            // lock.
            task.invokeOnCompletion { taskList.remove(task) }
        }
    }

    /**
     * Starts a new coroutine to execute the given event listener and adds the resulting [Deferred]
     * to the provided [tasks] list for later synchronization.
     *
     * @param scope The [CoroutineScope] used to start the coroutine.
     * @param eventFunc The listener function to invoke with the given [data].
     * @param data The data passed to the [eventFunc].
     * @param tasks A [MutableList] to which the started [Deferred] is added.
     */
    private fun addAsyncTask(
        scope: CoroutineScope,
        eventFunc: (Any?) -> Unit,
        data: Any?,
        tasks: MutableList<Deferred<Unit>>,
    ) {
        try {
            tasks.add(
                scope.async {
                    ensureActive()
                    invokeSafely(eventFunc, data)
                },
            )
        } catch (e: Throwable) {
            // Cancellation is rethrown so structured cancellation still works; any other failure
            // to start a listener only skips that listener.
            if (e is CancellationException) throw e
            debugError(e)
        }
    }

    /**
     * Safely invokes a listener function with the given payload,
     * catching and logging any exceptions other than cancellation.
     *
     * @param eventFunc The listener to invoke.
     * @param data The payload to pass into the listener.
     */
    private fun invokeSafely(eventFunc: (Any?) -> Unit, data: Any?) {
        try {
            eventFunc(data)
        } catch (e: Throwable) {
            // A throwing listener is logged and turned into a normal completion, so it cannot fail
            // the parent scope or its sibling listeners.
            if (e is CancellationException) throw e
            debugError(e)
        }
    }

    companion object {
        // Одиночка, который не выполнит ничего, если его invoke
        private object EmptyCallback : () -> Unit {
            override operator fun invoke() {}
        }
    }
}
