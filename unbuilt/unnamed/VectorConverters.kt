/*
 * Implements many one-argument functions in a single class; each companion constant fixes an
 * index, and invoke dispatches on that index. Indices 0 to 3 and 10 rebuild text values from saved
 * lists. Several other indices check the input type and return Unit or an empty string. Indices 15
 * to 29 convert geometry values to and from animation vectors of one, two or four floats. A wrong
 * input type fails the cast with ClassCastException, and any index above 28 takes the final Rect
 * branch.
 */
package unnamed

/**
 * arity is passed to Lambda; every companion instance uses 1, matching the single input of invoke.
 */
class VectorConverters(arity: Int, @JvmField val index: Int) : Lambda(arity), Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        when (index) {
            0 -> {
                input as List<Any?>
                // Entries 0 and 1 become the two floats of the transform in that order, and any
                // Number is accepted and converted.
                return TextGeometricTransform((input[0] as Number).toFloat(), (input[1] as Number).toFloat())
            }
            1 -> {
                input as List<Any?>
                val first = input[0]
                // A false or null entry maps to null, so the !! throws NullPointerException. Both
                // entries must therefore hold saved TextUnit values, whose packed forms become the
                // first-line and rest-line indents.
                val firstLine = (if (first == false || first == null) null
                    else Savers.TextUnitSaver.restore.invoke(first) as TextUnit?)!!.packedValue
                val second = input[1]
                val restLine = (if (second == false || second == null) null
                    else Savers.TextUnitSaver.restore.invoke(second) as TextUnit?)!!.packedValue
                return TextIndent(firstLine, restLine)
            }
            2 -> {
                input as List<Any?>
                // Both entries must be non-null Ints; they are packed into one value as start and
                // end.
                val start = (input[0] as Int?)!!
                val end = (input[1] as Int?)!!
                return TextRange(TextRangePacking.packRange(start, end))
            }
            3 -> {
                input as List<Any?>
                val value = (input[0] as Float?)!!
                // The unit type's raw type and the Float value are packed together into a single
                // TextUnit.
                val unitType = (input[1] as TextUnitType?)!!
                return TextUnit(TextUnitPacking.packUnit(unitType.type, value))
            }
            4 -> {
                input as String
                return TextAnnotation(input)
            }
            5 -> {
                input as Number
                // The number is converted and then dropped, so every input yields the empty
                // string.
                input.toInt()
                return ""
            }

            6 -> {
                input as SemanticsReceiver
                // Indices 6 to 9, 11, 13 and 14 only check the input type and return Unit.
                return Unit
            }

            7 -> {
                input as SemanticsReceiver
                return Unit
            }

            8 -> {
                input as PlacementScope
                return Unit
            }

            9 -> {
                input as FocusProperties
                return Unit
            }

            10 -> {
                input as List<Any?>
                val first = input[0]
                // As with the indent, a false or null entry makes the !! throw, so both the
                // annotated string and the selection range must be present.
                val annotatedString = (if (first == false || first == null) null
                    else Savers.AnnotatedStringSaver.restore.invoke(first) as AnnotatedString?)!!
                val second = input[1]
                val selection = (if (second == false || second == null) null
                    else Savers.TextRangeSaver.restore.invoke(second) as TextRange?)!!.packedValue
                return TextFieldValue(annotatedString, selection)
            }

            11 -> {
                input as List<*>
                return Unit
            }

            12 -> {
                input as LayoutBuilder?
                throw NullPointerException()
            }

            13 -> {
                input as TextLayoutResult
                return Unit
            }

            14 -> {
                input as TextLayoutResult
                return Unit
            }

            15 -> {
                // The high 32 bits hold x and the low 32 bits hold y, each as raw float bits.
                // DpOffset.Unspecified is rejected through Checks.illegalState instead of being
                // turned into a vector.
                val packed = (input as DpOffset).packedValue
                val unspecified = DpOffset.Unspecified
                var result: Any? = null
                if (packed != unspecified) {
                    val x = Float.fromBits((packed shr 32).toInt())
                    if (packed != unspecified) {
                        val y = Float.fromBits((packed and 0xffffffffL).toInt())
                        result = AnimationVector2D(x, y)
                    } else {
                        Checks.illegalState("DpOffset is unspecified")
                    }
                } else {
                    Checks.illegalState("DpOffset is unspecified")
                }
                return result
            }

            16 -> {
                input as AnimationVector2D
                // v1 and v2 are packed back as x and y, which reverses index 15.
                return DpOffset(GeometryPacking.packDpOffset(input.v1, input.v2))
            }

            17 -> {
                input as Dp
                return AnimationVector1D(input.value)
            }

            18 -> {
                input as AnimationVector1D
                return Dp(input.value)
            }

            19 -> {
                input as Number
                return AnimationVector1D(input.toFloat())
            }

            20 -> {
                input as AnimationVector1D
                return input.value
            }

            21 -> {
                val packed = (input as IntOffset).packedValue
                // The integer coordinates are unpacked the same way and widened to floats, so a
                // packed value of 0x0000000A00000014 gives (10.0, 20.0).
                return AnimationVector2D((packed shr 32).toInt().toFloat(), (packed and 0xffffffffL).toInt().toFloat())
            }

            22 -> {
                input as AnimationVector2D
                // This reverses index 21: each component goes through FloatRounding.roundToInt
                // before being packed as x and y.
                return IntOffset(
                    IntOffsetPacking.packIntOffset(FloatRounding.roundToInt(input.v1), FloatRounding.roundToInt(input.v2))
                )
            }

            23 -> {
                val packed = (input as IntSize).packedValue
                // The high half becomes v1 and the low half becomes v2, as for IntOffset.
                return AnimationVector2D((packed shr 32).toInt().toFloat(), (packed and 0xffffffffL).toInt().toFloat())
            }

            24 -> {
                input as AnimationVector2D
                return IntSize(
                    IntSizePacking.packIntSize(FloatRounding.roundToInt(input.v1), FloatRounding.roundToInt(input.v2))
                )
            }

            25 -> {
                input as Number
                // Converting to Int first drops the fraction, so 2.7 becomes 2.0.
                return AnimationVector1D(input.toInt().toFloat())
            }

            26 -> {
                input as AnimationVector1D
                // toInt truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
                return input.value.toInt()
            }

            27 -> {
                val packed = (input as Size).packedValue
                return AnimationVector2D(Size.widthOf(packed), Size.heightOf(packed))
            }

            28 -> {
                input as AnimationVector2D
                return Size(GeometryPacking.packSize(input.v1, input.v2))
            }

            else -> {
                input as Rect
                // The components follow the order left, top, right, bottom. This branch also
                // serves every index from 29 upward.
                return AnimationVector4D(input.left, input.top, input.right, input.bottom)
            }
        }
    }

    companion object {
        /**
         * Each constant binds one index, so changing an index here changes which branch invoke
         * runs for that constant.
         */
        @JvmField val RESTORE_GEOMETRIC_TRANSFORM = VectorConverters(arity = 1, index = 0)
        @JvmField val RESTORE_TEXT_INDENT = VectorConverters(arity = 1, index = 1)
        @JvmField val RESTORE_TEXT_RANGE = VectorConverters(arity = 1, index = 2)
        @JvmField val RESTORE_TEXT_UNIT = VectorConverters(arity = 1, index = 3)
        @JvmField val RESTORE_TEXT_ANNOTATION = VectorConverters(arity = 1, index = 4)
        @JvmField val EMPTY_LABEL = VectorConverters(arity = 1, index = 5)
        @JvmField val IGNORE_SEMANTICS_FIRST = VectorConverters(arity = 1, index = 6)
        @JvmField val IGNORE_SEMANTICS_SECOND = VectorConverters(arity = 1, index = 7)
        @JvmField val IGNORE_PLACEMENT = VectorConverters(arity = 1, index = 8)
        @JvmField val IGNORE_FOCUS_PROPERTIES = VectorConverters(arity = 1, index = 9)
        @JvmField val RESTORE_TEXT_FIELD_VALUE = VectorConverters(arity = 1, index = 10)
        @JvmField val IGNORE_LIST = VectorConverters(arity = 1, index = 11)
        @JvmField val THROWING_LAYOUT = VectorConverters(arity = 1, index = 12)
        @JvmField val IGNORE_TEXT_LAYOUT_FIRST = VectorConverters(arity = 1, index = 13)
        @JvmField val IGNORE_TEXT_LAYOUT_SECOND = VectorConverters(arity = 1, index = 14)
        @JvmField val DP_OFFSET_TO_VECTOR = VectorConverters(arity = 1, index = 15)
        @JvmField val VECTOR_TO_DP_OFFSET = VectorConverters(arity = 1, index = 16)
        @JvmField val DP_TO_VECTOR = VectorConverters(arity = 1, index = 17)
        @JvmField val VECTOR_TO_DP = VectorConverters(arity = 1, index = 18)
        @JvmField val FLOAT_TO_VECTOR = VectorConverters(arity = 1, index = 19)
        @JvmField val VECTOR_TO_FLOAT = VectorConverters(arity = 1, index = 20)
        @JvmField val INT_OFFSET_TO_VECTOR = VectorConverters(arity = 1, index = 21)
        @JvmField val VECTOR_TO_INT_OFFSET = VectorConverters(arity = 1, index = 22)
        @JvmField val INT_SIZE_TO_VECTOR = VectorConverters(arity = 1, index = 23)
        @JvmField val VECTOR_TO_INT_SIZE = VectorConverters(arity = 1, index = 24)
        @JvmField val INT_TO_VECTOR = VectorConverters(arity = 1, index = 25)
        @JvmField val VECTOR_TO_INT = VectorConverters(arity = 1, index = 26)
        @JvmField val SIZE_TO_VECTOR = VectorConverters(arity = 1, index = 27)
        @JvmField val VECTOR_TO_SIZE = VectorConverters(arity = 1, index = 28)
        @JvmField val RECT_TO_VECTOR = VectorConverters(arity = 1, index = 29)
    }
}
