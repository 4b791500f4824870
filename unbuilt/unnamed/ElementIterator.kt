/*
 * Iterates one of several sources chosen by kind: 0 a BaseList, 1 an object array, 2 an
 * IdentitySet, 3 an ArrayStack, 4 to 7 primitive arrays boxed per element, and any other kind a
 * ViewGroup's children. index is the shared cursor, counting up from 0 except for kind 3. Only the
 * ViewGroup kind supports remove.
 */
package unnamed

import android.view.ViewGroup

class ElementIterator private constructor(
	val kind: Int,
	val source: Any,
	var index: Int,
) : MutableIterator<Any?>, IteratorMarker {
	/**
	 * index starts at the stack size and counts the items still to return.
	 */
	constructor(source: ArrayStack) : this(kind = 3, source = source, index = source.size)
	constructor(source: Array<*>) : this(kind = 1, source = source, index = 0)
	constructor(source: Any, kind: Int) : this(kind = kind, source = source, index = 0)

	override fun hasNext(): Boolean =
		when (kind) {
			0 -> index < (source as BaseList).size()
			1 -> index < (source as Array<*>).size
			2 -> index < (source as IdentitySet).size
			3 -> index > 0
			4 -> index < (source as ByteArray).size
			5 -> index < (source as IntArray).size
			6 -> index < (source as LongArray).size
			7 -> index < (source as ShortArray).size
			else -> index < (source as ViewGroup).childCount
		}

	override fun next(): Any? =
		when (kind) {
			0 -> {
				if (hasNext()) {
					(source as BaseList)[index++]
				} else {
					CollectionErrors.throwNoSuchElement()
				}
			}
			// Relies on the bounds exception and steps index back, so a failed next leaves the
			// cursor where it was.
			1 -> {
				try {
					(source as Array<*>)[index++]
				} catch (error: ArrayIndexOutOfBoundsException) {
					--index
					Exceptions.throwNoSuchElement(error.message)
				}
			}
			2 -> (source as IdentitySet).values[index++] ?: Exceptions.throwNullPointer("null cannot be cast to non-null type T of androidx.compose.runtime.collection.IdentityArraySet")
			// With size 3, index goes 3, 2, 1, reading items[0], items[1], items[2], and stops at
			// 0.
			3 -> {
				// Walks the stack from its top down.
				(source as ArrayStack).let { it.items[it.size - index--] }
			}
			// Kinds 4 to 7 check the bound before advancing, so an exhausted iterator keeps its
			// index.
			4 -> {
				val current = index
				if (current < (source as ByteArray).size) {
					index = current + 1
					ByteBox((source as ByteArray)[current])
				} else {
					Exceptions.throwNoSuchElement(current.toString())
				}
			}
			5 -> {
				val current = index
				if (current < (source as IntArray).size) {
					index = current + 1
					IntBox((source as IntArray)[current])
				} else {
					Exceptions.throwNoSuchElement(current.toString())
				}
			}
			6 -> {
				val current = index
				if (current < (source as LongArray).size) {
					index = current + 1
					LongBox((source as LongArray)[current])
				} else {
					Exceptions.throwNoSuchElement(current.toString())
				}
			}
			7 -> {
				val current = index
				if (current < (source as ShortArray).size) {
					index = current + 1
					ShortBox((source as ShortArray)[current])
				} else {
					Exceptions.throwNoSuchElement(current.toString())
				}
			}
			else -> (source as ViewGroup).getChildAt(index++) ?: ViewErrors.throwIndexOutOfBounds()
		}

	/**
	 * For a ViewGroup, removes the child last returned and steps index back so the next child is
	 * not skipped.
	 */
	override fun remove() {
		when (kind) {
			0, 1, 2, 3, 4, 5, 6, 7 -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
			else -> (source as ViewGroup).removeViewAt(--index)
		}
	}
}
