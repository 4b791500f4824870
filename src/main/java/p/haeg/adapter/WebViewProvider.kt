package p.haeg.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/**
 * WebViews in a view tree, searched depth first in pre-order (a view before its children, children
 * in drawing order), and checks on the text that WebViews give back.
 */
object WebViewProvider {

    /**
     * Only the major number is captured: "Chrome/85.0.4183" gives "85".
     */
    private val chromeVersion = Regex("Chrome/(\\d+)")

    /**
     * The first WebView in the tree of [view]: the view itself, a child of a ViewGroup, or, for an
     * activity, a view of its window. Anything else gives null.
     */
    @JvmStatic
    fun findWebView(view: Any?): WebView? = webViewsUnder(view, firstOnly = true).firstOrNull()

    @JvmStatic
    fun toWebView(view: Any?): WebView? = findWebView(view)

    @JvmStatic
    fun getWebView(activity: Activity?): WebView? = findWebView(activity)

    /** Every WebView in the activity's window, in search order. */
    @JvmStatic
    fun findWebViews(activity: Activity?): Set<WebView> = webViewsUnder(activity, firstOnly = false)

    @JvmStatic
    fun from(activity: Activity?): Set<WebView> = findWebViews(activity)

    /**
     * True for what evaluateJavascript gives when the script produced nothing: null, "" or the
     * text "null".
     */
    @JvmStatic
    fun isEmptyResult(result: String?): Boolean = result.isNullOrEmpty() || result == "null"

    /**
     * Unlike isEmptyResult, whitespace-only text counts as blank, and the text "null" does not.
     */
    @JvmStatic
    fun isBlank(text: String?): Boolean = text.isNullOrBlank()

    /** The Chrome major version in a WebView user agent ("Chrome/85.0..." gives 85); 0 when absent. */
    @JvmStatic
    fun getMajorVersion(userAgent: String?): Int =
        userAgent?.let { chromeVersion.find(it)?.groupValues?.get(1)?.toIntOrNull() } ?: 0

    private fun webViewsUnder(root: Any?, firstOnly: Boolean): Set<WebView> {
        val start: View = when (root) {
            is View -> root
            is Activity -> root.window?.decorView ?: return emptySet()
            else -> return emptySet()
        }
        val found = LinkedHashSet<WebView>()
        val stack = ArrayDeque<View>()
        stack.addLast(start)
        while (stack.isNotEmpty()) {
            val view = stack.removeLast()
            if (view is WebView) {
                found.add(view)
                // With firstOnly the search stops at the first WebView, so a start view that is a
                // WebView is returned before any of its children.
                if (firstOnly) break
            }
            // Without firstOnly a WebView's own children are searched too, because WebView is a
            // ViewGroup.
            if (view is ViewGroup) {
                // Children are pushed last to first, so child 0 is popped first and the children
                // are visited in drawing order.
                for (i in view.childCount - 1 downTo 0) {
                    view.getChildAt(i)?.let { stack.addLast(it) }
                }
            }
        }
        return found
    }

    /**
     * The URLs in [text] that any of [patterns] matches, in the order found.
     */
    @JvmStatic
    fun extractUrls(text: String?, patterns: List<Regex>): Set<String> {
        if (text.isNullOrEmpty()) return emptySet()
        // A URL matched by several patterns appears once, at its first place. Order is by pattern
        // first, then by position in the text.
        return patterns.flatMap { pattern -> pattern.findAll(text).map { it.value }.toList() }.toCollection(LinkedHashSet())
    }

    /**
     * The ad networks whose signature (any of their strings in [signatures]) [html] contains.
     */
    @JvmStatic
    fun findMatches(html: String?, signatures: Map<String, List<String>>): Set<String> {
        if (html.isNullOrEmpty()) return emptySet()
        // Empty signature strings are skipped, because contains("") is true for any text and would
        // match every network.
        return signatures.filterValues { strings -> strings.any { it.isNotEmpty() && html.contains(it) } }.keys
    }

    /**
     * The creative id that the first of [rules] matching [tag] picks out (its first group, or the
     * whole match without one); null when none matches.
     */
    @JvmStatic
    fun extractCreativeId(tag: String?, rules: List<Regex>): String? {
        if (tag.isNullOrEmpty()) return null
        for (rule in rules) {
            val match = rule.find(tag) ?: continue
            // Rules are tried in list order, so an earlier rule wins. An empty first group falls
            // back to the whole match.
            return match.groupValues.getOrNull(1)?.takeIf { it.isNotEmpty() } ?: match.value
        }
        return null
    }
}
