/*
 * When invoked as a cancel handler, disposes every handle in the node array, whatever the cause.
 */
package unnamed

public class DisposeHandlersOnCancel(
    @JvmField val handles: Array<out HandleNode>
) : CancelHandler {
    override fun invoke(cause: Throwable?) { disposeAll() }
    public fun disposeAll() {
        for (node in handles) node.handle.dispose()
    }
    override fun toString(): String = "DisposeHandlersOnCancel[$handles]"
}
