/*
 * Keeps two untyped slots, primary and secondary, whose meaning depends on the constructor used.
 * Kind 3 gives a concurrent map plus a ValueAdapter. Other kinds give a two-int scratch array. A
 * Context supports menu-item wrapping, and a ReceiverHost supports broadcast registration. Each
 * method casts the slots to the type it expects, so calling one that does not match the
 * constructor throws. The typed getters read through getOrDefault and convert with the
 * ValueAdapter. register and unregister keep a StoreReceiver in primary against the host's
 * context, while subclasses supply the filter and the range and update hooks.
 */
package unnamed

import android.content.Context
import android.content.IntentFilter
import android.view.MenuItem

import java.util.concurrent.ConcurrentHashMap

abstract class ConfigStore {
    var secondary: Any? = null

    var primary: Any? = null

    /**
     * Kind 3 leaves both slots set for the getters; any other kind leaves primary null and makes
     * secondary the array reused by pairOrNull.
     */
    constructor(kind: Int) {
        when (kind) {
            3 -> {
                val map = ConcurrentHashMap<Any?, Any?>()
                val adapter = ValueAdapter(9)
                primary = map
                secondary = adapter
            }
            else -> secondary = IntArray(2)
        }
    }

    constructor(context: Context) {
        primary = context
    }

    constructor(host: ReceiverHost) {
        secondary = host
    }

    /**
     * Does nothing when no receiver is stored; an IllegalArgumentException from an unregistered
     * receiver is swallowed, and primary is cleared either way so the next register builds a fresh
     * receiver.
     */
    open fun unregister() {
        val receiver = primary as StoreReceiver?
        if (receiver != null) {
            try {
                (secondary as ReceiverHost).context.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                // The receiver was not registered.
            }
            primary = null
        }
    }

    /**
     * A stored Boolean is returned as is; anything else goes through the parser's string and
     * Boolean.valueOf, so "TRUE" gives true and "yes" gives false, while a missing key or a null
     * string gives the default.
     */
    open fun getBoolean(key: String, default: Boolean): Boolean {
        val adapter = secondary as ValueAdapter
        val value = getOrDefault(key, default)
        val parser = adapter.parser as ValueParser
        var result: Boolean? = null
        if (value != null) {
            val direct = value as? Boolean
            if (direct != null) {
                result = direct
            } else {
                val text = parser.stringOf(value)
                if (text != null) {
                    try {
                        result = java.lang.Boolean.valueOf(text)
                    } catch (e: Exception) {
                        ErrorReporter.report(e)
                    }
                }
            }
        }
        if (result != null) {
            return result
        }
        return default
    }

    /**
     * A missing key passes 0 to asInt, and a null conversion also ends as 0.
     */
    open fun getInt(key: String): Int {
        return (secondary as ValueAdapter).asInt(getOrDefault(key, 0)) ?: 0
    }

    /**
     * Only CompatMenuItem values are wrapped, each once: the ItemMap cache is created lazily in
     * secondary, so repeated calls return the same wrapper; needs a Context in primary.
     */
    open fun wrapMenuItem(item: MenuItem?): MenuItem? {
        if (item is CompatMenuItem) {
            if (secondary as ItemMap? == null) {
                secondary = ItemMap()
            }
            var wrapped = (secondary as ItemMap).getOrDefault(item, null) as MenuItem?
            if (wrapped == null) {
                wrapped = MenuItemWrapper(primary as Context, item)
                (secondary as ItemMap).put(item, wrapped)
            }
            return wrapped
        }
        return item
    }

    open fun getOrDefault(key: Any?, default: Any?): Any? {
        val map = primary as ConcurrentHashMap<Any?, Any?>
        if (map.containsKey(key)) {
            return map[key]
        }
        return default
    }

    /**
     * Returns the shared array, overwritten on each call, so callers must copy it first; (2, 5)
     * gives [2, 5], while (3, 3) or a negative bound gives null.
     */
    open fun pairOrNull(start: Int, end: Int): IntArray? {
        if (start >= 0 && end >= 0 && start != end) {
            val range = secondary as IntArray
            range[0] = start
            range[1] = end
            return range
        }
        return null
    }

    open fun getString(key: String): String? {
        return (secondary as ValueAdapter).asString(getOrDefault(key, null))
    }

    open fun textOrThrow(): String {
        val text = primary as String?
        if (text == null) {
            throw UninitializedPropertyAccessException("text")
        }
        return text
    }

    /**
     * Unregistering first keeps one receiver registered at most; an empty filter leaves it
     * unregistered.
     */
    open fun register() {
        unregister()
        val filter = createIntentFilter()
        if (filter.countActions() == 0) {
            return
        }
        if (primary as StoreReceiver? == null) {
            primary = StoreReceiver(this, 0)
        }
        (secondary as ReceiverHost).context.registerReceiver(primary as StoreReceiver, filter)
    }

    abstract fun createIntentFilter(): IntentFilter

    abstract fun nextRange(position: Int): IntArray?

    abstract fun resolveInt(): Int

    abstract fun onUpdate()

    abstract fun previousRange(position: Int): IntArray?
}
