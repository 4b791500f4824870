/*
 * Walks one directory level in post-order for a FileWalk: each next call returns the root's next
 * child, then the root itself, then null. The walk's WalkOptions supply optional onEnter, onFail
 * and onLeave hooks. The progress fields keep state between calls, so calls must come in sequence
 * on one instance.
 */
package unnamed;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FileTreeIterator extends FileTreeWalkIterator {
    public final FileWalk walk;
    public File[] children;
    public int childIndex;
    public boolean rootVisited;
    public boolean failed;

    public FileTreeIterator(FileWalk walk, File rootDir) {
        super(rootDir);
        this.walk = walk;
    }

    @Override
    public final File next() {
        WalkOptions options = this.walk.options;
        boolean failed = this.failed;
        File r = this.root;

        // Listing happens lazily. If onEnter returns false, null is returned and children stays
        // null, so a later call asks onEnter again.
        if (!failed && this.children == null) {
            Function1 onEnter = options.onEnter;
            if (onEnter != null && !(Boolean) onEnter.invoke(r)) {
                return null;
            }
            // A null listing sets failed, and the walk then returns only the root. An empty
            // directory gives a zero-length array and also goes straight to the root.
            if ((this.children = r.listFiles()) == null) {
                Function2 onFail = options.onFail;
                if (onFail != null) {
                    File dir = this.root;
                    onFail.invoke(dir, new FileException(dir, null, "Cannot list files in a directory", 2, null));
                }

                this.failed = true;
            }
        }

        File[] children = this.children;
        if (children != null && this.childIndex < children.length) {
            return children[this.childIndex++];
        }
        if (!this.rootVisited) {
            this.rootVisited = true;
            return r;
        }
        // Every call after the root has been returned reaches this point, so onLeave fires again
        // on each extra call.
        Function1 onLeave = options.onLeave;
        if (onLeave != null) {
            onLeave.invoke(r);
        }

        return null;
    }
}
