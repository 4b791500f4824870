/*
 * Splits SVG-style path data into command nodes. Each segment that starts at a command letter
 * becomes one node, made of that letter and its parsed float arguments and added through
 * NodeCollector.addNode. The collector's node list is returned, and null input gives the shared
 * EMPTY_PATH.
 */
package unnamed

import java.util.ArrayList

object SvgPathParser {
    @JvmField
    val EMPTY_PATH: List<*> = EmptyNodeList.INSTANCE

    init {
        // The value is read but not used.
        val flags = PathConfig.flags
    }

    @JvmStatic
    fun parsePathData(data: String?): List<*>? {
        if (data == null) return EMPTY_PATH
        val parser = NodeCollector(8)
        val nodes = parser.nodes as ArrayList<*>
        nodes.clear()

        var start = 0
        var end = 1

        while (end < data.length) {
            // Advance to the next command letter; 'e' and 'E' belong to exponents
            while (end < data.length) {
                val c = data[end]
                // (c - 'Z') * (c - 'A') <= 0 holds exactly when c lies between 'A' and 'Z', and
                // likewise for lowercase. The scan therefore stops at any letter except e or E.
                if (((c - 'Z') * (c - 'A') <= 0 || (c - 'z') * (c - 'a') <= 0) && c != 'e' && c != 'E') {
                    break
                }
                end++
            }
            val cmd = data.substring(start, end)
            val trimmed = cmd.trim { it <= ' ' }

            if (trimmed.isNotEmpty()) {
                // Close commands take no arguments, so any text after z is ignored.
                val buffer = if (trimmed[0] == 'z' || trimmed[0] == 'Z') {
                    FloatArray(0)
                } else {
                    val length = trimmed.length
                    val tempBuffer = FloatArray(length)
                    var count = 0
                    var currentIndex = 1

                    // For "M10-5.5.5" the numbers are 10, -5.5 and .5. The '-' ends 10 and begins
                    // the next number, and the second '.' ends -5.5 and begins .5.
                    while (currentIndex < length) {
                        var afterExponent = false
                        var seenDot = false
                        var foundEnd = false
                        // The terminating character already starts the next number
                        var startsNext = false
                        var index = currentIndex
                        while (index < trimmed.length) {
                            val c = trimmed[index]
                            if (c == ' ' || c == ',') {
                                afterExponent = false
                                foundEnd = true
                            } else if (c == '-') {
                                // A minus right after e or E stays inside the exponent, so 1e-5 is
                                // read as one number.
                                if (index != currentIndex && !afterExponent) {
                                    foundEnd = true
                                    startsNext = true
                                }
                                afterExponent = false
                            } else if (c != '.') {
                                afterExponent = c == 'e' || c == 'E'
                            } else if (!seenDot) {
                                afterExponent = false
                                seenDot = true
                            } else {
                                afterExponent = false
                                foundEnd = true
                                startsNext = true
                            }
                            if (foundEnd) {
                                break
                            }
                            index++
                        }
                        // Consecutive separators give an empty span and add nothing.
                        if (currentIndex < index) {
                            tempBuffer[count] = trimmed.substring(currentIndex, index).toFloat()
                            count++
                        }
                        currentIndex = if (startsNext) index else index + 1
                    }
                    if (count < 0) {
                        RangeChecks.failNegativeIndex()
                        return null
                    }
                    if (length < 0) {
                        ArrayChecks.failNegativeSize()
                        return null
                    }
                    // The buffer is as long as the command text, which bounds how many numbers it
                    // can hold, and it is trimmed to count.
                    tempBuffer.copyOfRange(0, count.coerceAtMost(length))
                }
                parser.addNode(trimmed[0], buffer)
            }
            start = end
            end++
        }

        // A final command letter with nothing after it, such as the trailing Z in "M1 2Z" or a
        // lone "Z", is never reached by the loop and is added here with no arguments.
        if (end - start == 1 && start < data.length) {
            parser.addNode(data[start], FloatArray(0))
        }
        return nodes
    }
}
