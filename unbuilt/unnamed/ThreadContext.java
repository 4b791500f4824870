/*
 * Keeps a current context per thread in a ThreadLocal, with a shared root standing in whenever
 * none is set. attach makes this context current and returns the previous one; that value must be
 * passed back to detach to restore it. detach logs a severe error if this context is not current
 * at that point, but restores the given context anyway.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ThreadContext {
    public static final Logger logger = Logger.getLogger(ThreadContext.class.getName());
    public static final ThreadContext root = new ThreadContext();

    /**
     * Returns the thread's stored context, or root when nothing is stored.
     */
    public static ThreadContext current() {
        ThreadLocalContextStorage contextStorage = (ThreadLocalContextStorage) ContextStorageHolder.storage;
        contextStorage.getClass();
        ThreadContext context = (ThreadContext) ThreadLocalContextStorage.localContext.get();
        ThreadContext rootContext = root;
        if (context == null) {
            context = rootContext;
        }
        if (context == null) {
            return rootContext;
        }
        return context;
    }

    public final ThreadContext attach() {
        ThreadLocalContextStorage contextStorage = (ThreadLocalContextStorage) ContextStorageHolder.storage;
        contextStorage.getClass();
        ThreadLocal threadLocal = ThreadLocalContextStorage.localContext;
        ThreadContext previous = (ThreadContext) threadLocal.get();
        ThreadContext rootContext = root;
        if (previous == null) {
            previous = rootContext;
        }
        // The previous context returned below is the value detach needs to restore.
        threadLocal.set(this);
        if (previous == null) {
            return rootContext;
        }
        return previous;
    }

    public final void detach(ThreadContext toAttach) {
        ThreadLocalContextStorage contextStorage;
        ThreadLocal threadLocal;

        if (toAttach != null) {
            contextStorage = (ThreadLocalContextStorage) ContextStorageHolder.storage;
            threadLocal = ThreadLocalContextStorage.localContext;
            contextStorage.getClass();
            ThreadContext current = (ThreadContext) threadLocal.get();
            ThreadContext rootContext = root;
            // A detach on a context that is not current is only logged; the restore below still
            // happens.
            if ((current == null ? rootContext : current) != this) {
                ThreadLocalContextStorage.logger.log(Level.SEVERE, "Context was not attached when detaching", new Throwable().fillInStackTrace());
            }
            // Root is stored as null, which clears the slot; current() maps null back to root.
            if (toAttach != rootContext) {
                threadLocal.set(toAttach);
            } else {
                threadLocal.set(null);
            }
        } else {
            // A null toAttach is reported, and the thread's context is left unchanged.
            NullChecks.reportNull("toAttach");
        }
    }
}
