package p.haeg.adapter

import java.lang.ref.Reference
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Finds strings inside an ad network's ad object by the text they contain: a JSON payload holding
 * a key, a URL holding a click id, a map key naming an ad id. The walk goes over the fields of each
 * object's class and superclasses breadth first (the shallowest match wins), and into arrays,
 * collections and references; of a map it reads each value, then its key, so a match on a key has
 * the map as its parent.
 *
 * Depth: the root's own fields are depth 0, the fields of an object found there depth 1, and so on
 * up to the given maximum (null counts as 0). Objects of JDK classes are not opened, and static
 * fields are not read.
 *
 * A ReflectionResult holds the match (object), the object or container that holds it (parent),
 * the field path from the root (path) and the depth it was found at (maxDeep). The AdObjectType is
 * the key under which the path to the parent is kept: the next lookup with that key looks in the
 * parent at the end of that path first. UNCACHEABLE lookups keep nothing.
 *
 * With scanSubFields, objects other than strings match by their text (toString), e.g. a data
 * class instance whose text names its class.
 */
object AdapterLookup {

    private val parentPaths = ConcurrentHashMap<AdObjectType, List<Field>>()
    private val fieldsByClass = ConcurrentHashMap<Class<*>, List<Field>>()

    // ---------------------------------------------------------------------------------------
    // First match, any object

    @JvmStatic
    fun lookup(type: AdObjectType, root: Any?, key: String, maxDepth: Int?): ReflectionResult<Any>? =
        first(type, root, key, false, 0, maxDepth)

    @JvmStatic
    fun lookup(
        type: AdObjectType,
        root: Any?,
        key: String,
        scanSubFields: Boolean,
        nestingLevelToFind: Int?,
    ): ReflectionResult<Any>? = first(type, root, key, scanSubFields, 0, nestingLevelToFind)

    // ---------------------------------------------------------------------------------------
    // First string match

    @JvmStatic
    fun find(type: AdObjectType, root: Any?, key: String, maxDepth: Int?): ReflectionResult<String>? =
        firstString(type, root, key, 0, maxDepth)

    /**
     * [minLength]: a match has at least that many characters (0: any). A match that is no string
     * (with [scanSubFields]) is given as its text.
     */
    @JvmStatic
    fun find(
        type: AdObjectType,
        root: Any?,
        key: String,
        scanSubFields: Boolean,
        minLength: Int?,
        maxDepth: Int?,
    ): ReflectionResult<String>? = first(type, root, key, scanSubFields, minLength, maxDepth)
        ?.let { ReflectionResult(it.`object`.toString(), it.path, it.parent, it.maxDeep) }

    @JvmStatic
    fun findInObject(
        type: AdObjectType,
        root: Any?,
        key: String,
        scanSubFields: Boolean,
        minLength: Int?,
        maxDepth: Int?,
    ): ReflectionResult<String>? = find(type, root, key, scanSubFields, minLength, maxDepth)

    @JvmStatic
    fun extract(type: AdObjectType, root: Any?, key: String, maxDepth: Int?): ReflectionResult<String>? =
        firstString(type, root, key, 0, maxDepth)

    @JvmStatic
    fun findMatch(type: AdObjectType, root: Any?, key: String, maxDepth: Int?): ReflectionResult<String>? =
        firstString(type, root, key, 0, maxDepth)

    @JvmStatic
    fun findByValue(type: AdObjectType, root: Any?, value: String, maxDepth: Int?): ReflectionResult<String>? =
        firstString(type, root, value, 0, maxDepth)

    @JvmStatic
    fun findReflectionResult(objectType: AdObjectType, fromObject: Any?, key: String, md: Int?): ReflectionResult<String>? =
        firstString(objectType, fromObject, key, 0, md)

    @JvmStatic
    fun findByKey(root: Any?, key: String, maxDepth: Int?): ReflectionResult<String>? =
        firstString(AdObjectType.UNCACHEABLE, root, key, 0, maxDepth)

    @JvmStatic
    fun find(root: Any?, key: String, maxDepth: Int?): ReflectionResult<String>? =
        findByKey(root, key, maxDepth)

    @JvmStatic
    fun findReflected(root: Any?, key: String, maxDepth: Int?): ReflectionResult<String>? =
        findByKey(root, key, maxDepth)

    @JvmStatic
    fun findMatchingField(root: Any?, key: String, maxDepth: Int?): ReflectionResult<String>? =
        findByKey(root, key, maxDepth)

    /**
     * The first match in the objects of [set], in its order, is handed to [callback]; null when
     * none of them holds one.
     */
    @JvmStatic
    fun findInSet(
        type: AdObjectType,
        set: Set<*>?,
        key: String,
        minLength: Int?,
        maxDepth: Int?,
        callback: ReflectionUtils.Callback<ReflectionResult<String>?>,
    ) {
        val found = set.orEmpty().asSequence()
            .mapNotNull { firstString(type, it, key, minLength, maxDepth) }
            .firstOrNull()
        callback.onFound(found)
    }

    // ---------------------------------------------------------------------------------------
    // All string matches, shallowest first

    @JvmStatic
    fun findAllByValue(
        type: AdObjectType,
        root: Any?,
        value: String,
        minLength: Int?,
        maxDepth: Int?,
    ): List<ReflectionResult<String>> = allStrings(root, value, minLength, maxDepth)

    @JvmStatic
    fun findReflectionResults(
        type: AdObjectType,
        root: Any?,
        key: String,
        minLength: Int?,
        maxDepth: Int?,
    ): List<ReflectionResult<String>> = allStrings(root, key, minLength, maxDepth)

    @JvmStatic
    fun findAllMatches(root: Any?, key: String, maxDepth: Int?): List<ReflectionResult<String>> =
        allStrings(root, key, 0, maxDepth)

    // ---------------------------------------------------------------------------------------
    // The search

    private fun firstString(type: AdObjectType, root: Any?, text: String, minLength: Int?, maxDepth: Int?) =
        cast(first(type, root, text, false, minLength, maxDepth))

    @Suppress("UNCHECKED_CAST")
    private fun cast(result: ReflectionResult<Any>?): ReflectionResult<String>? = result as ReflectionResult<String>?

    @Suppress("UNCHECKED_CAST")
    private fun allStrings(root: Any?, text: String, minLength: Int?, maxDepth: Int?): List<ReflectionResult<String>> {
        val results = ArrayList<ReflectionResult<String>>()
        walk(root, maxDepth ?: 0) { node ->
            if (matches(node.value, text, false, minLength)) results.add(node.toResult() as ReflectionResult<String>)
            false
        }
        return results
    }

    private fun first(
        type: AdObjectType,
        root: Any?,
        text: String,
        scanSubFields: Boolean,
        minLength: Int?,
        maxDepth: Int?,
    ): ReflectionResult<Any>? {
        if (root == null) return null
        if (type != AdObjectType.UNCACHEABLE) {
            parentPaths[type]?.let { path ->
                lookInKeptParent(root, path, text, scanSubFields, minLength)?.let { return it }
            }
        }
        var found: Node? = null
        walk(root, maxDepth ?: 0) { node ->
            if (matches(node.value, text, scanSubFields, minLength)) found = node
            found != null
        }
        val node = found ?: return null
        if (type != AdObjectType.UNCACHEABLE) {
            node.holder?.fieldPath()?.let { parentPaths[type] = it }
        }
        return node.toResult()
    }

    private fun matches(value: Any, text: String, scanSubFields: Boolean, minLength: Int?): Boolean {
        val candidate = when {
            value is String -> value
            scanSubFields && value !is Collection<*> && value !is Map<*, *> && value !is Array<*> ->
                runCatching { value.toString() }.getOrNull() ?: return false
            else -> return false
        }
        return candidate.length >= (minLength ?: 0) && candidate.contains(text)
    }

    /**
     * Follows the kept field path to the parent and looks among what it holds (its fields, or the
     * contents of a container), one level only.
     */
    private fun lookInKeptParent(
        root: Any,
        path: List<Field>,
        text: String,
        scanSubFields: Boolean,
        minLength: Int?,
    ): ReflectionResult<Any>? {
        var current: Any = root
        for (field in path) {
            if (!field.declaringClass.isInstance(current)) return null
            current = runCatching { field.get(current) }.getOrNull() ?: return null
        }
        val parent = Node(current, path.size - 1, null, null, path.joinToString(".") { it.name })
        val children = ArrayList<Node>()
        contents(parent, path.size - 1, children)
        children(parent, children)
        return children.firstOrNull { matches(it.value, text, scanSubFields, minLength) }?.toResult()
    }

    /**
     * One value reached in the walk: the field it was read from (null when it came out of an
     * array, collection, map or reference), the node of what holds it and its path from the root.
     */
    private class Node(val value: Any, val depth: Int, val field: Field?, val holder: Node?, val path: String) {

        fun toResult(): ReflectionResult<Any> = ReflectionResult(value, path, holder?.value, depth)

        /** The fields that lead from the root to this node; null when a container is on the way. */
        fun fieldPath(): List<Field>? {
            val fields = ArrayList<Field>()
            var node: Node? = this
            while (node?.holder != null) {
                fields.add(0, node.field ?: return null)
                node = node.holder
            }
            return fields
        }
    }

    /** Visits the values under [root] breadth first until [visit] returns true. */
    private fun walk(root: Any?, maxDepth: Int, visit: (Node) -> Boolean) {
        if (root == null) return
        val seen = IdentityHashMap<Any, Boolean>()
        seen[root] = true
        val queue = ArrayDeque<Node>()
        val rootNode = Node(root, -1, null, null, "")
        contents(rootNode, 0, queue)
        children(rootNode, queue)
        while (queue.isNotEmpty()) {
            val node = queue.removeFirst()
            if (node.value !is String && seen.put(node.value, true) != null) continue
            if (visit(node)) return
            if (node.depth < maxDepth) children(node, queue)
        }
    }

    /**
     * Adds the values of [node]'s fields, one level deeper, to [queue]; what an array, collection,
     * map or reference among them holds is added at the same level.
     */
    private fun children(node: Node, queue: MutableCollection<Node>) {
        if (!isOpenable(node.value.javaClass)) return
        val depth = node.depth + 1
        for (field in fieldsOf(node.value.javaClass)) {
            val value = runCatching { field.get(node.value) }.getOrNull() ?: continue
            val path = if (node.path.isEmpty()) field.name else node.path + "." + field.name
            val child = Node(value, depth, field, node, path)
            queue.add(child)
            contents(child, depth, queue)
        }
    }

    /** What an array, collection, map (keys and values) or reference holds, nested ones flattened. */
    private fun contents(container: Node, depth: Int, queue: MutableCollection<Node>) {
        val items: List<Any?> = runCatching {
            when (val value = container.value) {
                is Array<*> -> value.toList()
                is Collection<*> -> value.toTypedArray().toList()
                is Map<*, *> -> value.entries.toTypedArray().flatMap { listOf(it.value, it.key) }
                is Reference<*> -> listOf(value.get())
                else -> emptyList()
            }
        }.getOrDefault(emptyList())
        for (item in items) {
            if (item == null || item === container.value) continue
            val child = Node(item, depth, null, container, container.path)
            queue.add(child)
            if (item is Array<*> || item is Collection<*> || item is Map<*, *> || item is Reference<*>) {
                contents(child, depth, queue)
            }
        }
    }

    /** JDK classes keep their fields to themselves; everything else is opened field by field. */
    private fun isOpenable(clazz: Class<*>): Boolean {
        val name = clazz.name
        return !clazz.isArray && !clazz.isPrimitive && !clazz.isEnum &&
            !name.startsWith("java.") && !name.startsWith("javax.") &&
            !name.startsWith("jdk.") && !name.startsWith("sun.") && !name.startsWith("com.sun.")
    }

    /** Instance fields of non-primitive type, of the class and its superclasses, made readable. */
    private fun fieldsOf(clazz: Class<*>): List<Field> = fieldsByClass.getOrPut(clazz) {
        val fields = ArrayList<Field>()
        var current: Class<*>? = clazz
        while (current != null && isOpenable(current)) {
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
