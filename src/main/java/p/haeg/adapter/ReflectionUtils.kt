/*
 * All public entry points funnel into a few cores. findByType and findByTypeExcluding return the
 * first match, findObjects returns every match, findObjectResult returns the match with its
 * holder, and findAsync runs findByType on a background scope. These cores go through search or
 * searchAll, which try a kept path with followPath first and otherwise call walk. walk keeps a
 * breadth-first queue of Nodes, grows it with children and contents, and reads fields through
 * fieldsOf. fieldPaths, fieldsByClass and searchScope are shared by all calls and threads; the two
 * maps are concurrent, so searches can run at the same time.
 */
package p.haeg.adapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.Reference
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Finds objects inside an ad network's ad object by walking its object graph: the fields of each
 * object's class and superclasses, breadth first, so the shallowest match wins.
 *
 * Depth: the root's own fields are depth 0, the fields of an object found there depth 1, and so on
 * up to the given maximum (null counts as 0). Arrays, collections, map values and references are
 * looked through at the depth of the field that holds them. Objects of JDK classes are not opened,
 * and static fields are not read.
 *
 * The AdObjectType is the key under which the field path of a match is kept; the next lookup with
 * that key follows the kept path first and searches the whole graph only when the path leads
 * nowhere. UNCACHEABLE lookups keep nothing. Paths through an array, collection, map or reference
 * are not kept.
 *
 * The callback variants search off the main thread and call back on the main thread, only when a
 * match is found.
 */
object ReflectionUtils {

    /** Callback for Java callers that pass a method returning void. */
    fun interface Callback<T> {
        fun onFound(value: T)
    }

    /**
     * Root-first field list of the last match under each key; a later match under the same key
     * overwrites it, and nothing removes entries.
     */
    private val fieldPaths = ConcurrentHashMap<AdObjectType, List<Field>>()
    /**
     * Readable fields per class, computed by fieldsOf; under contention getOrPut may build a list
     * twice, but only one is kept.
     */
    private val fieldsByClass = ConcurrentHashMap<Class<*>, List<Field>>()
    /**
     * Background scope for findAsync; the SupervisorJob keeps one failed search from cancelling
     * the rest, and the scope itself is never cancelled.
     */
    private val searchScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // ---------------------------------------------------------------------------------------
    // Search by type, no cache key

    @JvmStatic
    fun <T> findObject(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    /**
     * Whatever its name, the last argument is passed on as the depth limit; UNCACHEABLE means the
     * path cache is neither read nor written.
     */
    @JvmStatic
    fun <T> findByType(expectedClass: Class<out T>, parent: Any?, arrayIndex: Int?): T? =
        findByType(AdObjectType.UNCACHEABLE, expectedClass, parent, arrayIndex)

    /**
     * This overload and the ones down to extractListener only forward to findByType, so none of
     * them use the path cache.
     */
    @JvmStatic
    fun <T> findInstance(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    @JvmStatic
    fun <T> resolveObject(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    @JvmStatic
    fun <T> findObjectOfType(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    @JvmStatic
    fun <T> findFirstObjectByType(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    @JvmStatic
    fun <T> findFieldValue(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    @JvmStatic
    fun <T> findFieldOfType(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    @JvmStatic
    fun <T> getFieldOfType(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    @JvmStatic
    fun <T> getFieldByType(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    @JvmStatic
    fun <T> getFieldValueByType(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    @JvmStatic
    fun <T> createInstance(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    @JvmStatic
    fun <T> createInstanceOf(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    @JvmStatic
    fun <T> resolveByClass(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    @JvmStatic
    fun <T> findVideo(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    @JvmStatic
    fun <T> findInActivity(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    @JvmStatic
    fun <T> extractPlayer(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    @JvmStatic
    fun <T> extractField(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    @JvmStatic
    fun <T> extractListener(clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(clazz, root, maxDepth)

    // ---------------------------------------------------------------------------------------
    // Search by type under a cache key

    @JvmStatic
    fun <T> findByType(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        clazz.cast(search(type, root, maxDepth) { value, _ -> value.takeIf { clazz.isInstance(it) } })

    /**
     * This overload and the keyed ones down to tryGetObject forward to the keyed findByType
     * unchanged. Whatever the parameter names, the Int is the depth limit and the AdObjectType is
     * the cache key.
     */
    @JvmStatic
    fun <T> findObject(adObjectType: AdObjectType, clazz: Class<out T>, instance: Any?, maxDepth: Int?): T? =
        findByType(adObjectType, clazz, instance, maxDepth)

    /**
     * The Int here is not nullable, so a depth is always given.
     */
    @JvmStatic
    fun <T> findObject(returnType: AdObjectType, classToLoad: Class<out T>, adView: Any?, packageInfo: Int): T? =
        findByType(returnType, classToLoad, adView, packageInfo)

    @JvmStatic
    fun <T> findInstance(type: AdObjectType, resultClass: Class<out T>, rootInstance: Any?, vastMD: Int?): T? =
        findByType(type, resultClass, rootInstance, vastMD)

    @JvmStatic
    fun <T> getObject(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> invokeMethod(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> extractAdObject(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> resolve(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> findAdObject(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> extractObject(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> resolveObject(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> findVideo(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> findObjectByRef(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> findFieldValue(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> getFieldValue(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> createProxy(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> createObject(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> castObject(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> findByKey(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> findByPath(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> getFieldByKey(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> wrapAdObject(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    @JvmStatic
    fun <T> wrap(type: AdObjectType, classNameName: Class<out T>, originalObject: Any?, genericDetails: Int?): T? =
        findByType(type, classNameName, originalObject, genericDetails)

    @JvmStatic
    fun <T> findObjectByType(objectType: AdObjectType, fromClassName: Class<out T>, adObject: Any?, adObjectReporter: Int?): T? =
        findByType(objectType, fromClassName, adObject, adObjectReporter)

    @JvmStatic
    fun <T> findByRef(reference: AdObjectType, expectedClass: Class<out T>, parent: Any?, arrayIndex: Int?): T? =
        findByType(reference, expectedClass, parent, arrayIndex)

    @JvmStatic
    fun <T> tryGetObject(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): T? =
        findByType(type, clazz, root, maxDepth)

    /**
     * Objects of the excluded classes (and their subclasses) are neither returned nor opened.
     */
    @JvmStatic
    fun <T> findByTypeExcluding(
        type: AdObjectType,
        clazz: Class<out T>,
        root: Any?,
        excluded: Array<Class<*>>,
        maxDepth: Int?,
    ): T? = clazz.cast(
        search(type, root, maxDepth, excluded) { value, _ -> value.takeIf { clazz.isInstance(it) } }
    )

    // ---------------------------------------------------------------------------------------
    // All matches

    @JvmStatic
    fun <T> findObjects(clazz: Class<out T>, root: Any?, maxDepth: Int?): List<T> =
        searchAll(root, maxDepth) { value, _ -> value.takeIf { clazz.isInstance(it) } }.map { clazz.cast(it) }

    /**
     * Matches come in breadth-first order, shallowest first, and no path is read or kept.
     */
    @JvmStatic
    fun <T> findInstancesOf(clazz: Class<out T>, root: Any?, maxDepth: Int?): List<T> =
        findObjects(clazz, root, maxDepth)

    // ---------------------------------------------------------------------------------------
    // Off the main thread, called back on the main thread when found

    @JvmStatic
    fun <T> findObject(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?, callback: (T) -> Unit) =
        findAsync(type, clazz, root, maxDepth, callback)

    /**
     * Adapts a Callback to the lambda form, so Java callers get the same background search and
     * main-thread delivery.
     */
    @JvmStatic
    fun <T> findObject(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?, callback: Callback<T>) =
        findAsync(type, clazz, root, maxDepth) { callback.onFound(it) }

    @JvmStatic
    fun <T> findByPathAsync(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?, callback: Callback<T>) =
        findAsync(type, clazz, root, maxDepth) { callback.onFound(it) }

    @JvmStatic
    fun <T> loadViewByType(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?, callback: Callback<T>) =
        findAsync(type, clazz, root, maxDepth) { callback.onFound(it) }

    @JvmStatic
    fun <T> findObjectAsync(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?, callback: (T) -> Unit) =
        findAsync(type, clazz, root, maxDepth, callback)

    @JvmStatic
    fun <T> invokeMethod(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?, callback: (T) -> Unit) =
        findAsync(type, clazz, root, maxDepth, callback)

    @JvmStatic
    fun <T> resolveObject(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?, callback: (T) -> Unit) =
        findAsync(type, clazz, root, maxDepth, callback)

    @JvmStatic
    fun <T> extract(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?, callback: (T) -> Unit) =
        findAsync(type, clazz, root, maxDepth, callback)

    @JvmStatic
    fun <T> findByRefWithCallback(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?, callback: (T) -> Unit) =
        findAsync(type, clazz, root, maxDepth, callback)

    @JvmStatic
    fun <T> findWebView(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?, callback: (T) -> Unit) =
        findAsync(type, clazz, root, maxDepth, callback)

    @JvmStatic
    fun <T> findView(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?, callback: (T) -> Unit) =
        findAsync(type, clazz, root, maxDepth, callback)

    @JvmStatic
    fun <T> withReflectedInstance(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?, callback: (T) -> Unit) =
        findAsync(type, clazz, root, maxDepth, callback)

    @JvmStatic
    fun <T> findInstanceWithCallback(
        type: AdObjectType,
        resultClass: Class<out T>,
        rootInstance: Any?,
        vastMD: Int?,
        mediatorExtraData: (T) -> Unit,
    ) = findAsync(type, resultClass, rootInstance, vastMD, mediatorExtraData)

    /**
     * Uses UNCACHEABLE, as extractWithCallback does, so these async searches never touch the path
     * cache.
     */
    @JvmStatic
    fun <T> withInstance(clazz: Class<out T>, root: Any?, maxDepth: Int?, callback: (T) -> Unit) =
        findAsync(AdObjectType.UNCACHEABLE, clazz, root, maxDepth, callback)

    @JvmStatic
    fun <T> extractWithCallback(clazz: Class<out T>, root: Any?, maxDepth: Int?, callback: (T) -> Unit) =
        findAsync(AdObjectType.UNCACHEABLE, clazz, root, maxDepth, callback)

    /**
     * What a search found: the object ([findResult], [findObjectResult]) and, for [findObjectResult], the object or
     * container that holds it.
     */
    class ReflectionResult(@JvmField val obj: Any, @JvmField val parent: Any? = null)

    /**
     * The first [clazz] under [root], within [maxDepth], with what holds it as parent; null when there is none.
     * [type] keys the path found, as for [findByType], and the next search of that key follows it first.
     */
    @JvmStatic
    fun <T> findObjectResult(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?): ReflectionResult? {
        // A null root gives null before the cache is looked at.
        if (root == null) return null
        if (type != AdObjectType.UNCACHEABLE) {
            // The kept path is split: all fields but the last lead to the parent, and the last
            // field gives the candidate, which must be an instance of clazz. Example: for path [a,
            // b, c], reading a and then b reaches the parent, and reading c gives the candidate. A
            // kept path always has at least one field, since the root itself is never matched.
            fieldPaths[type]?.let { path ->
                val parent = followPath(root, path.dropLast(1)) { value, _ -> value }
                val found = parent?.let { followPath(it, path.takeLast(1)) { value, _ -> value.takeIf { clazz.isInstance(it) } } }
                // If the parent or the match is missing, the full walk below runs and may replace
                // the path.
                if (parent != null && found != null) return ReflectionResult(found, parent)
            }
        }
        var result: ReflectionResult? = null
        // A null maxDepth searches only the root's own fields and what they directly hold, all at
        // depth 0.
        walk(root, maxDepth ?: 0, emptyArray()) { node ->
            if (clazz.isInstance(node.value)) {
                // For an item of an array, collection or map, the parent is that container; for a
                // field value, it is the object that holds the field.
                result = ReflectionResult(node.value, node.holder?.value)
                // Only paths made purely of fields are stored; a match reached through a container
                // leaves the earlier path in place.
                if (type != AdObjectType.UNCACHEABLE) node.fieldPath()?.let { fieldPaths[type] = it }
            }
            // Returning true ends the walk at the first match.
            result != null
        }
        return result
    }

    /**
     * Takes Class<*>, so callers need no type argument; the result is the same as
     * findObjectResult's.
     */
    @JvmStatic
    fun findResult(type: AdObjectType, clazz: Class<*>, nativeObject: Any?, maxDepth: Int?): ReflectionResult? =
        findObjectResult(type, clazz, nativeObject, maxDepth)

    /**
     * The first object under [root], within [maxDepth], whose class name contains [classNamePart];
     * null when there is none.
     */
    @JvmStatic
    fun findResult(root: Any?, classNamePart: String, maxDepth: Int?): ReflectionResult? =
        search(AdObjectType.UNCACHEABLE, root, maxDepth) { value, _ ->
            value.takeIf { it.javaClass.name.contains(classNamePart) }
        }?.let { ReflectionResult(it) }

    /**
     * The keyed findByType runs on the Default dispatcher. Nothing is called back when it finds
     * nothing; otherwise the callback runs on Main. The launched Job is not returned, so a caller
     * has no way to cancel the search.
     */
    private fun <T> findAsync(type: AdObjectType, clazz: Class<out T>, root: Any?, maxDepth: Int?, callback: (T) -> Unit) {
        searchScope.launch {
            val found = findByType(type, clazz, root, maxDepth) ?: return@launch
            withContext(Dispatchers.Main) { callback(found) }
        }
    }

    // ---------------------------------------------------------------------------------------
    // The walk

    /**
     * One value reached in the walk: the field it was read from (null when it came out of an
     * array, collection, map or reference) and the node of the object that holds it.
     */
    private class Node(val value: Any, val depth: Int, val field: Field?, val holder: Node?) {
        /**
         * Climbs the holder links and prepends each field, so the list runs from the root down.
         * Example: a value reached as root.a.b gives [a, b]. Any step with no field, meaning the
         * value came out of a container, makes the whole path null.
         */
        fun fieldPath(): List<Field>? {
            val path = ArrayList<Field>()
            var node: Node? = this
            // The root node has no holder, so the loop stops before it would add the root's absent
            // field.
            while (node?.holder != null) {
                path.add(0, node.field ?: return null)
                node = node.holder
            }
            return path
        }
    }

    /**
     * First value, breadth first, for which [match] gives non-null; returns what [match] gave.
     * [match] also sees the field the value was read from.
     */
    internal fun search(
        type: AdObjectType,
        root: Any?,
        maxDepth: Int?,
        excluded: Array<Class<*>> = emptyArray(),
        match: (value: Any, field: Field?) -> Any?,
    ): Any? {
        if (root == null) return null
        if (type != AdObjectType.UNCACHEABLE) {
            // A match at the end of the kept path is returned without a walk, and the path is left
            // as it is.
            fieldPaths[type]?.let { path -> followPath(root, path, excluded, match)?.let { return it } }
        }
        var found: Any? = null
        walk(root, maxDepth ?: 0, excluded) { node ->
            found = match(node.value, node.field)
            // Every match under a key records its path, replacing the one that led nowhere.
            if (found != null && type != AdObjectType.UNCACHEABLE) {
                node.fieldPath()?.let { fieldPaths[type] = it }
            }
            found != null
        }
        return found
    }

    /** Every value, breadth first, for which [match] gives non-null; returns what [match] gave. */
    internal fun searchAll(root: Any?, maxDepth: Int?, match: (value: Any, field: Field?) -> Any?): List<Any> {
        if (root == null) return emptyList()
        val results = ArrayList<Any>()
        walk(root, maxDepth ?: 0, emptyArray()) { node ->
            match(node.value, node.field)?.let { results.add(it) }
            // Returning false never stops the walk, so the whole graph within the depth is
            // visited.
            false
        }
        return results
    }

    private fun followPath(
        root: Any,
        path: List<Field>,
        excluded: Array<Class<*>> = emptyArray(),
        match: (value: Any, field: Field?) -> Any?,
    ): Any? {
        var current: Any = root
        for (field in path) {
            // If an object on the way is no longer of the class that declares the next field, the
            // path no longer fits and is dropped.
            if (!field.declaringClass.isInstance(current)) return null
            // A null field value, or a read that throws, ends the path.
            current = runCatching { field.get(current) }.getOrNull() ?: return null
            if (excluded.any { it.isInstance(current) }) return null
        }
        // match sees the path's last field; for an empty path, it sees the root with a null field.
        return match(current, path.lastOrNull())
    }

    /** Visits the values under [root] breadth first until [visit] returns true. */
    private fun walk(root: Any, maxDepth: Int, excluded: Array<Class<*>>, visit: (Node) -> Boolean) {
        val seen = IdentityHashMap<Any, Boolean>()
        // The root is marked as seen, so a field pointing back to it is not visited.
        seen[root] = true
        val queue = ArrayDeque<Node>()
        // The root sits at depth -1, so children puts its own fields at depth 0.
        val rootNode = Node(root, -1, null, null)
        // If the root is itself an array, collection, map or reference, what it holds is queued
        // first, at depth 0 and with no field.
        contents(root).forEach { queue.addLast(Node(it, 0, null, rootNode)) }
        children(rootNode, queue)
        while (queue.isNotEmpty()) {
            val node = queue.removeFirst()
            // Each object is visited once, at its first and shallowest dequeue; later copies in
            // the queue are dropped, which also ends cycles.
            if (seen.put(node.value, true) != null) continue
            // Excluded objects are neither matched nor opened, so nothing beneath them is reached
            // through them.
            if (excluded.any { it.isInstance(node.value) }) continue
            if (visit(node)) return
            // Example: with maxDepth 1, depth-0 values are opened, and their depth-1 children are
            // visited but not opened.
            if (node.depth < maxDepth) children(node, queue)
        }
    }

    /**
     * Adds the values of [node]'s fields, one level deeper, to [queue]; what an array, collection,
     * map or reference among them holds is added at the same level.
     */
    private fun children(node: Node, queue: ArrayDeque<Node>) {
        // Only non-JDK, non-array, non-enum objects are opened; containers reach their items
        // through contents instead.
        if (!isOpenable(node.value.javaClass)) return
        val depth = node.depth + 1
        for (field in fieldsOf(node.value.javaClass)) {
            // Null fields and fields that can't be read are skipped.
            val value = runCatching { field.get(node.value) }.getOrNull() ?: continue
            val child = Node(value, depth, field, node)
            queue.addLast(child)
            // A container's items are queued right after it, at the same depth, with the container
            // as holder and no field, so paths through them are never kept.
            contents(value).forEach { queue.addLast(Node(it, depth, null, child)) }
        }
    }

    /** What arrays, collections, maps and references hold, nested ones flattened; empty for anything else. */
    private fun contents(value: Any, opened: IdentityHashMap<Any, Boolean> = IdentityHashMap()): List<Any> {
        // Tracks what has already been flattened in this call, so a collection that contains
        // itself, or a cycle of containers, ends.
        if (opened.put(value, true) != null) return emptyList()
        // Collections and map values are copied to an array first; a failure, such as a collection
        // changing during the copy, yields no items. Map keys are not searched, and primitive
        // arrays are not Array, so they give nothing.
        val items: List<Any?> = runCatching {
            when (value) {
                is Array<*> -> value.toList()
                is Collection<*> -> value.toTypedArray().toList()
                is Map<*, *> -> value.values.toTypedArray().toList()
                is Reference<*> -> listOf(value.get())
                else -> emptyList()
            }
        }.getOrDefault(emptyList())
        val flat = ArrayList<Any>()
        for (item in items) {
            if (item == null) continue
            flat.add(item)
            // Nested items follow their container in depth-first order. Example: [[x, y], z] gives
            // the inner list, x, y, then z.
            flat.addAll(contents(item, opened))
        }
        return flat
    }

    /** JDK classes keep their fields to themselves; everything else is opened field by field. */
    private fun isOpenable(clazz: Class<*>): Boolean {
        val name = clazz.name
        // Only name prefixes are checked, so android and kotlin classes are opened like any other
        // class.
        return !clazz.isArray && !clazz.isPrimitive && !clazz.isEnum &&
            !name.startsWith("java.") && !name.startsWith("javax.") &&
            !name.startsWith("jdk.") && !name.startsWith("sun.") && !name.startsWith("com.sun.")
    }

    /** Instance fields of non-primitive type, of the class and its superclasses, made readable. */
    private fun fieldsOf(clazz: Class<*>): List<Field> = fieldsByClass.getOrPut(clazz) {
        val fields = ArrayList<Field>()
        var current: Class<*>? = clazz
        // The climb stops at the first JDK superclass, so fields from Object or any java.* base
        // class are never listed.
        while (current != null && isOpenable(current)) {
            // A class whose fields can't be listed adds none, and the climb still goes on to its
            // superclass.
            runCatching { current.declaredFields }.getOrDefault(emptyArray()).forEach { field ->
                if (!Modifier.isStatic(field.modifiers) && !field.type.isPrimitive &&
                    runCatching { field.isAccessible = true }.isSuccess
                ) {
                    fields.add(field)
                }
            }
            current = current.superclass
        }
        fields
    }
}
