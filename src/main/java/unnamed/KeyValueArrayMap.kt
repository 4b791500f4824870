/*
 * Stores a map in two parallel arrays: hashes holds each entry's key hash, sorted ascending over
 * the first size slots, and keysAndValues interleaves keys and values, so entry i has its key at
 * 2*i and its value at 2*i+1. Lookups binary-search the hashes and then scan the run of equal
 * hashes for the key, with null keys kept under hash 0. Equality, hashing and printing walk the
 * entries in array order on the same layout, so whatever fills these fields must keep the hashes
 * sorted and the pairs aligned.
 */
package unnamed

class KeyValueArrayMap {
    var hashes: IntArray = IntArray(0)
    var keysAndValues: Array<Any?> = emptyArray()
    var size: Int = 0

    /**
     * Returns the entry index of key, or the bitwise complement of the slot where an entry with
     * this hash would go; hash must be key.hashCode() for the sorted order to hold. An empty map
     * gives -1, the complement of slot 0.
     */
    fun indexOfKey(
        hash: Int,
        key: Any
    ): Int {
        val prevSize = size
        if (prevSize == 0) return -1

        // binarySearch may land anywhere inside a run of equal hashes, so the code scans forward
        // and then backward from here; a negative result is already the complement of the
        // insertion point and is returned as is.
        val index = java.util.Arrays.binarySearch(hashes, 0, prevSize, hash)
        if (index < 0 || key == keysAndValues[index shl 1]) return index

        // Example: with hashes 3,5,5,5,9, no matching key and a landing at 2, the forward scan
        // stops with end at 4, the backward scan finds nothing, and the result is the inverse of
        // 4, which is -5.
        var end = index + 1
        while (end < prevSize && hashes[end] == hash) {
            if (key == keysAndValues[end shl 1]) return end
            end++
        }
        for (i in index - 1 downTo 0) {
            if (hashes[i] != hash) break
            if (key == keysAndValues[i shl 1]) return i
        }
        // Not found: encode the end of the equal-hash run.
        return end.inv()
    }

    /**
     * Same search as indexOfKey, but for the null key, which sits under hash 0.
     */
    fun indexOfNull(): Int {
        val prevSize = size
        if (prevSize == 0) return -1

        val index = java.util.Arrays.binarySearch(hashes, 0, prevSize, 0)
        if (index < 0 || keysAndValues[index shl 1] == null) return index

        var end = index + 1
        while (end < prevSize && hashes[end] == 0) {
            if (keysAndValues[end shl 1] == null) return end
            end++
        }
        for (i in index - 1 downTo 0) {
            if (hashes[i] != 0) break
            if (keysAndValues[i shl 1] == null) return i
        }
        // Not found: encode the end of the zero-hash run.
        return end.inv()
    }

    /**
     * Two maps are equal when they hold the same keys with equal values; a null value matches only
     * when the other map also contains the key, so an absent key does not equal a key mapped to
     * null.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            try {
                if (other is KeyValueArrayMap) {
                    if (size != other.size) return false
                    for (i in 0 until size) {
                        val key = keysAndValues[i shl 1]
                        val value = keysAndValues[(i shl 1) + 1]
                        val oidx: Int = if (key == null) {
                            other.indexOfNull()
                        } else {
                            other.indexOfKey(
                                key.hashCode(),
                                key
                            )
                        }

                        val otherValue: Any? = if (oidx >= 0) {
                            other.keysAndValues[(oidx shl 1) + 1]
                        } else {
                            null
                        }

                        if (value == null) {
                            if (otherValue != null) return false

                            val idx = if (key == null) {
                                other.indexOfNull()
                            } else {
                                other.indexOfKey(
                                    key.hashCode(),
                                    key
                                )
                            }

                            if (idx < 0) {
                                return false
                            }
                        } else if (value != otherValue) {
                            return false
                        }
                    }

                    return true
                }

                // Any other Map is compared through its own get and containsKey, so the result
                // follows that map's key lookup.
                if (other is Map<*, *>) {
                    if (size != other.size) return false

                    for (i in 0 until size) {
                        val key = keysAndValues[i shl 1]
                        val value = keysAndValues[(i shl 1) + 1]
                        val otherValue = other[key]

                        if (value == null) {
                            if (otherValue != null) return false

                            if (!other.containsKey(key)) {
                                return false
                            }
                        } else if (value != otherValue) {
                            return false
                        }
                    }

                    return true
                }
            } catch (ex: NullPointerException) {
                return false
            } catch (ex: ClassCastException) {
                return false
            }
            return false
        }

        return true
    }

    /**
     * Sums the stored key hash xor the value hash (0 for null) over all entries, so entry order
     * does not matter. Example: key hashes 1 and 2 with value hashes 4 and 4 give 5 + 6 = 11.
     */
    override fun hashCode(): Int {
        val hs = hashes
        val kas = keysAndValues
        var hash = 0
        var i = 0
        var v = 1
        var s = size
        while (i < s) {
            val value = kas[v]
            val hs2 = hs[i]
            hash += (value?.hashCode() ?: 0) xor hs2
            i++
            v += 2
        }
        return hash
    }

    override fun toString(): String {
        if (size <= 0) return "{}"

        val sb = StringBuilder((size * 28))
        sb.append('{')

        for (i in 0 until size) {
            if (i > 0) sb.append(", ")

            val key = keysAndValues[i shl 1]
            // A map that holds itself as a key or value prints a placeholder instead of recursing
            // into its own toString.
            if (key !== this) {
                sb.append(key)
            } else {
                sb.append("(this Map)")
            }

            sb.append('=')

            val value = keysAndValues[(i shl 1) + 1]
            if (value !== this) {
                sb.append(value)
            } else {
                sb.append("(this Map)")
            }
        }

        sb.append('}')
        return sb.toString()
    }
}
