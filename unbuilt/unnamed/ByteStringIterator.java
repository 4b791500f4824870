/*
 * Iterator whose behavior is fixed at construction by mode. Mode 0 forwards to a wrapped iterator
 * and calls prepareRemove on its collection before each removal. Mode 1 pulls documents from a
 * DocumentCursor and turns each one into a value through the QuerySnapshot's convertDocument. Mode
 * 2 yields the l pieces of a ByteString by walking its h2 nodes with an explicit stack. In modes 1
 * and 2, equals, hashCode and toString fall back to Object, while mode 0 forwards them to the
 * wrapped iterator. The meaning of current and source changes per mode, so every method switches
 * on mode before casting them.
 */
package unnamed;

import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.model.Document;
import com.google.protobuf.ByteString;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class ByteStringIterator implements Iterator {
    // 0: delegating iterator, 1: query snapshot documents, 2: byte string pieces
    public final int mode;
    /**
     * Holds the wrapped Iterator in mode 0 and the QuerySnapshot in mode 1. In mode 2 it holds the
     * next piece to return, and null once the pieces run out.
     */
    public Object current;
    /**
     * Holds the TrackedCollection in mode 0 and the DocumentCursor in mode 1. In mode 2 it is the
     * ArrayDeque stack of pending h2 nodes, or null when the input was not an h2.
     */
    public final Object source;

    public ByteStringIterator(QuerySnapshot querySnapshot, DocumentCursor cursor) {
        this.mode = 1;
        this.current = querySnapshot;
        this.source = cursor;
    }

    public ByteStringIterator(ByteString byteString) {
        this.mode = 2;
        // An h2 input is descended along its b field, pushing every h2 met, so the first piece
        // returned is the l reached at the end of that b chain; the deque's initial capacity comes
        // from the root's e field.
        if (byteString instanceof com.google.protobuf.h2) {
            com.google.protobuf.h2 rope = (com.google.protobuf.h2) byteString;
            ArrayDeque arrayDeque = new ArrayDeque(rope.e);
            this.source = arrayDeque;
            arrayDeque.push(rope);
            ByteString byteString2 = rope.b;
            while (byteString2 instanceof com.google.protobuf.h2) {
                com.google.protobuf.h2 child = (com.google.protobuf.h2) byteString2;
                ((ArrayDeque) this.source).push(child);
                byteString2 = child.b;
            }
            this.current = (com.google.protobuf.l) byteString2;
            return;
        }
        // A non-h2 input is the only piece and has no stack, so hasNext turns false after a single
        // next call.
        this.source = null;
        this.current = (com.google.protobuf.l) byteString;
    }

    /**
     * Returns the stored piece and prepares the following one. It pops an h2, follows its c field
     * and then the b chain below it, pushing each h2 met, and keeps the l found if it is
     * non-empty. Empty pieces are skipped by popping again, and current becomes null once the
     * stack is empty.
     */
    public com.google.protobuf.l nextPiece() {
        com.google.protobuf.l next;
        ArrayDeque arrayDeque = (ArrayDeque) this.source;
        com.google.protobuf.l piece = (com.google.protobuf.l) this.current;
        // Called after exhaustion: the no-element report goes through Logs.noSuchElement, and null
        // is returned if that call comes back.
        if (piece == null) {
            Logs.noSuchElement();
            return null;
        }
        while (true) {
            if (arrayDeque == null || arrayDeque.isEmpty()) {
                next = null;
                break;
            }
            com.google.protobuf.h2 rope = (com.google.protobuf.h2) arrayDeque.pop();
            ByteString byteString = rope.c;
            while (byteString instanceof com.google.protobuf.h2) {
                com.google.protobuf.h2 child = (com.google.protobuf.h2) byteString;
                arrayDeque.push(child);
                byteString = child.b;
            }
            next = (com.google.protobuf.l) byteString;
            if (!next.isEmpty()) {
                break;
            }
        }
        this.current = next;
        return piece;
    }

    @Override
    public boolean equals(Object obj) {
        switch (this.mode) {
            case 0:
                return ((Iterator) this.current).equals(obj);
            default:
                return super.equals(obj);
        }
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (this.mode) {
            case 0:
                return ((Iterator) this.current).hasNext();
            case 1:
                // Asks the cursor's own iterator field, not the snapshot, whether more documents
                // remain.
                return ((Iterator) ((DocumentCursor) this.source).iterator).hasNext();
            default:
                return ((com.google.protobuf.l) this.current) != null;
        }
    }

    @Override
    public int hashCode() {
        switch (this.mode) {
            case 0:
                return ((Iterator) this.current).hashCode();
            default:
                return super.hashCode();
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        switch (this.mode) {
            case 0:
                return ((Iterator) this.current).next();
            case 1:
                QuerySnapshot querySnapshot = (QuerySnapshot) this.current;
                return querySnapshot.convertDocument((Document) ((DocumentCursor) this.source).next());
            default:
                return nextPiece();
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        // Mode 0 runs prepareRemove on the collection before the wrapped iterator removes the
        // element; modes 1 and 2 reject removal.
        switch (this.mode) {
            case 0:
                ((TrackedCollection) this.source).prepareRemove();
                ((Iterator) this.current).remove();
                break;
            case 1:
                throw new UnsupportedOperationException("QuerySnapshot does not support remove().");
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 0:
                return this.current.toString();
            default:
                return super.toString();
        }
    }

    /**
     * The mode 0 constructor pairs the collection whose prepareRemove runs before each removal
     * with the iterator that receives every forwarded call.
     */
    public ByteStringIterator(TrackedCollection collection, Iterator it) {
        this.mode = 0;
        this.source = collection;
        this.current = it;
    }
}
