/*
 * Evaluates one query operation against a document context. kind picks the operation, and operands
 * holds functions that each map the context to an EvalResult. Each case first invokes operand
 * functions and returns ErrorResult on any failure. It then maps each Value's type code through a
 * per-operation switch table before combining. Kinds 0 and 1 compare two arrays, 2 builds an
 * array, 3 folds booleans with exclusive or, 4 and 5 pick the largest and smallest, 6 to 8 test
 * two strings, and any other kind concatenates strings. In most kinds an absent operand yields
 * EvalResult.NULL instead of an error.
 */
package unnamed;

import com.google.firestore.v1.Value;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class QueryEvaluator implements Function1 {
    /**
     * Fixed at construction; selects the branch of invoke taken on every call.
     */
    public final int kind;
    /**
     * Operand functions in evaluation order. Kinds 0, 1 and 6 to 8 read only indexes 0 and 1, so
     * those kinds need at least two entries.
     */
    public final List operands;

    /**
     * One-argument form always sets kind 2, the array-building case.
     */
    public QueryEvaluator(List list) {
        this.kind = 2;
        ExprValue exprValue = EvalResult.TRUE;
        this.operands = list;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        List list = this.operands;
        switch (kind) {
            case 0: {
                // true when the two arrays share at least one element
                DocumentContext documentContext = (DocumentContext) obj;
                EvalResult evalResult = null;
                // The first operand runs before the second; an error in the first returns
                // ErrorResult without evaluating the second.
                EvalResult evalResultInvoke = (EvalResult) ((Function1) list.get(0)).invoke(documentContext);
                if (evalResultInvoke.isError()) {
                    evalResult = ErrorResult.INSTANCE;
                } else {
                    Value valueA = evalResultInvoke.getValue();
                    EvalResult evalResultInvoke2 = (EvalResult) ((Function1) list.get(1)).invoke(documentContext);
                    if (evalResultInvoke2.isError()) {
                        evalResult = ErrorResult.INSTANCE;
                    } else {
                        Value valueA2 = evalResultInvoke2.getValue();
                        // A missing value or a z() of 0 becomes -1. Mapped codes -1 and 1 are
                        // handled as absent, 2 as an array, and any other mapped code returns
                        // ErrorResult at once.
                        int iZ = valueA != null ? valueA.z() : 0;
                        int i2 = iZ == 0 ? -1 : ArrayTypeMappings.$EnumSwitchMapping$0[ValueTypeKind.ordinal(iZ)];
                        List<Value> arrayList;
                        if (i2 != -1 && i2 != 1) {
                            if (i2 != 2) {
                                return ErrorResult.INSTANCE;
                            }
                            // The array's element list is what the nested scan compares.
                            arrayList = valueA.getArrayValue().getValuesList();
                        } else {
                            arrayList = null;
                        }
                        // The second operand's type is checked only after the first passed, so a
                        // bad first type returns ErrorResult before the second is inspected.
                        int i = valueA2 != null ? valueA2.z() : 0;
                        int i3 = i == 0 ? -1 : ArrayTypeMappings.$EnumSwitchMapping$0[ValueTypeKind.ordinal(i)];
                        List<Value> arrayList2;
                        if (i3 != -1 && i3 != 1) {
                            if (i3 != 2) {
                                return ErrorResult.INSTANCE;
                            }
                            arrayList2 = valueA2.getArrayValue().getValuesList();
                        } else {
                            arrayList2 = null;
                        }
                        // When either side is absent the result is NULL, even if the other side is
                        // a valid array.
                        if (arrayList != null && arrayList2 != null) {
                            // The scan returns TRUE on the first equal pair. For example, [1,2]
                            // against [3,2] matches on the fourth comparison (2 with 2). No match,
                            // including when either array is empty, falls through to FALSE.
                            for (Value next : arrayList) {
                                for (Value next2 : arrayList2) {
                                    ValueComparerHolder valueComparerHolder = ValueComparer.COMPARATOR;
                                    boolean zM = ValueEquality.areEqual(next, next2);
                                    if (zM) {
                                        return EvalResult.TRUE;
                                    }
                                    if (!zM) {
                                        continue;
                                    }
                                    BranchGuards.noBranchMatched();
                                    return evalResult;
                                }
                            }
                            return EvalResult.FALSE;
                        }
                        evalResult = EvalResult.NULL;
                    }
                }
                return evalResult;
            }
            case 1: {
                // true when every element of the second array occurs in the first
                DocumentContext documentContext2 = (DocumentContext) obj;
                EvalResult evalResult = null;
                EvalResult evalResultInvoke3 = (EvalResult) ((Function1) list.get(0)).invoke(documentContext2);
                if (evalResultInvoke3.isError()) {
                    evalResult = ErrorResult.INSTANCE;
                } else {
                    Value valueA3 = evalResultInvoke3.getValue();
                    EvalResult evalResultInvoke4 = (EvalResult) ((Function1) list.get(1)).invoke(documentContext2);
                    if (evalResultInvoke4.isError()) {
                        evalResult = ErrorResult.INSTANCE;
                    } else {
                        Value valueA4 = evalResultInvoke4.getValue();
                        // Same type handling as kind 0: -1 and 1 are absent, 2 is an array,
                        // anything else is ErrorResult.
                        int iZ2 = valueA3 != null ? valueA3.z() : 0;
                        int i4 = iZ2 == 0 ? -1 : ArrayTypeMappings.$EnumSwitchMapping$0[ValueTypeKind.ordinal(iZ2)];
                        List<Value> arrayList;
                        if (i4 != -1 && i4 != 1) {
                            if (i4 != 2) {
                                return ErrorResult.INSTANCE;
                            }
                            arrayList = valueA3.getArrayValue().getValuesList();
                        } else {
                            arrayList = null;
                        }
                        int i = valueA4 != null ? valueA4.z() : 0;
                        int i5 = i == 0 ? -1 : ArrayTypeMappings.$EnumSwitchMapping$0[ValueTypeKind.ordinal(i)];
                        List<Value> arrayList2;
                        if (i5 != -1 && i5 != 1) {
                            if (i5 != 2) {
                                return ErrorResult.INSTANCE;
                            }
                            arrayList2 = valueA4.getArrayValue().getValuesList();
                        } else {
                            arrayList2 = null;
                        }
                        if (arrayList != null && arrayList2 != null) {
                            // Each element of the second array must equal some element of the
                            // first. A match jumps to the next needed element through continue
                            // outer, and a needed element with no match returns FALSE. An empty
                            // second array gives TRUE. For example, [1,2,3] holds [3,1] but not
                            // [1,4].
                            outer:
                            for (Value next3 : arrayList2) {
                                for (Value next4 : arrayList) {
                                    ValueComparerHolder valueComparerHolder2 = ValueComparer.COMPARATOR;
                                    boolean zM2 = ValueEquality.areEqual(next4, next3);
                                    if (zM2) {
                                        continue outer;
                                    }
                                    if (!zM2) {
                                        continue;
                                    }
                                    BranchGuards.noBranchMatched();
                                    return evalResult;
                                }
                                return EvalResult.FALSE;
                            }
                            return EvalResult.TRUE;
                        }
                        // Either side absent gives NULL.
                        evalResult = EvalResult.NULL;
                    }
                }
                return evalResult;
            }
            case 2: {
                // builds an array from all operand values
                DocumentContext documentContext3 = (DocumentContext) obj;
                Iterable iterable = list;
                // All operands are evaluated before any result is checked, so every operand
                // function runs even when an earlier one failed.
                ArrayList arrayList3 = new ArrayList(CollectionSizes.sizeOrDefault(iterable, 10));
                for (Object function : iterable) {
                    arrayList3.add((EvalResult) ((Function1) function).invoke(documentContext3));
                }
                EvalResult evalResult;
                try {
                    ArrayList arrayList4 = new ArrayList(CollectionSizes.sizeOrDefault(arrayList3, 10));
                    int size = arrayList3.size();
                    int i = 0;
                    while (i < size) {
                        Object item = arrayList3.get(i);
                        i++;
                        Value valueA5 = ((EvalResult) item).getValue();
                        // An operand result without a value makes the whole result ErrorResult,
                        // not NULL, unlike most other kinds.
                        if (valueA5 == null) {
                            return ErrorResult.INSTANCE;
                        }
                        arrayList4.add(valueA5);
                    }
                    ExprValue exprValue = EvalResult.TRUE;
                    // The collected values, kept in operand order, are wrapped by
                    // MediaValueAdapter.fromList as the result.
                    return MediaValueAdapter.fromList(arrayList4);
                } catch (Exception unused) {
                    evalResult = ErrorResult.INSTANCE;
                }
                return evalResult;
            }
            case 3: {
                // exclusive or of all boolean operands
                DocumentContext documentContext4 = (DocumentContext) obj;
                int size = list.size();
                // One slot per operand in operand order. Slots for absent operands stay false but
                // are never read, because hasNull then returns NULL.
                boolean[] zArr = new boolean[size];
                boolean hasNull = false;
                int i6 = 0;
                EvalResult evalResult;
                for (Object function : list) {
                    int i7 = i6 + 1;
                    // i6 only goes negative after int overflow past Integer.MAX_VALUE operands,
                    // and that case throws.
                    if (i6 < 0) {
                        IndexChecks.throwIndexOverflow();
                        throw null;
                    }
                    EvalResult evalResultInvoke5 = (EvalResult) ((Function1) function).invoke(documentContext4);
                    // An error returns at once, so later operands are not evaluated. An absent
                    // value does not stop the loop, so a later error still wins over NULL.
                    if (evalResultInvoke5.isError()) {
                        evalResult = ErrorResult.INSTANCE;
                        return evalResult;
                    }
                    Value valueA6 = evalResultInvoke5.getValue();
                    int iZ3 = valueA6 != null ? valueA6.z() : 0;
                    int i8 = iZ3 == 0 ? -1 : BooleanTypeMappings.$EnumSwitchMapping$0[ValueTypeKind.ordinal(iZ3)];
                    // Mapped code 2 stores the value read by p(). -1 and 1 mark an absent operand,
                    // and any other code returns ErrorResult.
                    if (i8 != -1 && i8 != 1) {
                        if (i8 != 2) {
                            return ErrorResult.INSTANCE;
                        }
                        zArr[i6] = valueA6.p();
                    } else {
                        hasNull = true;
                    }
                    i6 = i7;
                }
                // Any absent operand makes the whole result NULL, whatever the other booleans are.
                if (hasNull) {
                    evalResult = EvalResult.NULL;
                } else {
                    try {
                        ExprValue exprValue2 = EvalResult.TRUE;
                        boolean zBooleanValue = false;
                        // The fold is true when an odd number of slots are true. For example,
                        // true, true, false gives false, and true, false, false gives true. With
                        // no operands the result is false.
                        for (int i = 0; i < size; i++) {
                            boolean z2 = zArr[i];
                            zBooleanValue = zBooleanValue ^ z2;
                        }
                        evalResult = MediaValueAdapter.fromBoolean(Boolean.valueOf(zBooleanValue));
                    } catch (Exception unused2) {
                        evalResult = ErrorResult.INSTANCE;
                    }
                }
                return evalResult;
            }
            case 4: {
                // largest non-null operand
                DocumentContext documentContext5 = (DocumentContext) obj;
                Iterable iterable2 = list;
                ArrayList arrayList5 = new ArrayList(CollectionSizes.sizeOrDefault(iterable2, 10));
                for (Object function : iterable2) {
                    // Every operand is evaluated up front; errors are noticed only later, while
                    // walking the collected results.
                    arrayList5.add((EvalResult) ((Function1) function).invoke(documentContext5));
                }
                EvalResult evalResult;
                try {
                    // Fewer than two operands gives ErrorResult without inspecting them.
                    if (arrayList5.size() >= 2) {
                        Value value2 = null;
                        int size = arrayList5.size();
                        int i1 = 0;
                        // Walks results in order. An error returns ErrorResult. Values mapped to
                        // -1 or 1 are skipped. Any other value is compared with the best so far.
                        while (i1 < size) {
                            EvalResult evalResult2 = (EvalResult) arrayList5.get(i1);
                            i1++;
                            if (evalResult2.isError()) {
                                return ErrorResult.INSTANCE;
                            }
                            Value valueA7 = evalResult2.getValue();
                            int iZ4 = valueA7 != null ? valueA7.z() : 0;
                            int i9 = iZ4 == 0 ? -1 : ComparableTypeMappings.$EnumSwitchMapping$0[ValueTypeKind.ordinal(iZ4)];
                            if (i9 != -1 && i9 != 1) {
                                if (value2 != null) {
                                    // The current best is kept when it compares equal or greater,
                                    // so ties keep the earliest. For example, 3, 7, 7 replaces 3
                                    // with the first 7 and keeps it.
                                    int iIntValue = ((Number) ValueComparer.COMPARATOR.invoke(value2, valueA7)).intValue();
                                    if (iIntValue == 0 || iIntValue > 0) {
                                        continue;
                                    }
                                }
                                value2 = valueA7;
                            }
                        }
                        // Every operand absent gives NULL.
                        if (value2 == null) {
                            return EvalResult.NULL;
                        }
                        ExprValue exprValue3 = EvalResult.TRUE;
                        // The chosen Value is wrapped as the result unchanged.
                        return new ExprValue(value2);
                    }
                    evalResult = ErrorResult.INSTANCE;
                } catch (Exception unused4) {
                    evalResult = ErrorResult.INSTANCE;
                }
                return evalResult;
            }
            case 5: {
                // smallest non-null operand
                DocumentContext documentContext6 = (DocumentContext) obj;
                Iterable iterable3 = list;
                ArrayList arrayList6 = new ArrayList(CollectionSizes.sizeOrDefault(iterable3, 10));
                for (Object function : iterable3) {
                    arrayList6.add((EvalResult) ((Function1) function).invoke(documentContext6));
                }
                EvalResult evalResult;
                try {
                    // Same flow as kind 4: at least two operands, errors returned, absent values
                    // skipped.
                    if (arrayList6.size() >= 2) {
                        Value value4 = null;
                        int size = arrayList6.size();
                        int i1 = 0;
                        while (i1 < size) {
                            EvalResult evalResult3 = (EvalResult) arrayList6.get(i1);
                            i1++;
                            if (evalResult3.isError()) {
                                return ErrorResult.INSTANCE;
                            }
                            Value valueA8 = evalResult3.getValue();
                            int iZ5 = valueA8 != null ? valueA8.z() : 0;
                            int i10 = iZ5 == 0 ? -1 : ComparableTypeMappings.$EnumSwitchMapping$0[ValueTypeKind.ordinal(iZ5)];
                            if (i10 != -1 && i10 != 1) {
                                if (value4 != null) {
                                    // The current best is replaced only when it compares greater
                                    // than the new value, so ties keep the earliest. For example,
                                    // 5, 2, 2 ends on the first 2.
                                    int iIntValue2 = ((Number) ValueComparer.COMPARATOR.invoke(value4, valueA8)).intValue();
                                    if (iIntValue2 == 0 || iIntValue2 <= 0) {
                                        continue;
                                    }
                                }
                                value4 = valueA8;
                            }
                        }
                        // Every operand absent gives NULL.
                        if (value4 == null) {
                            return EvalResult.NULL;
                        }
                        ExprValue exprValue4 = EvalResult.TRUE;
                        return new ExprValue(value4);
                    }
                    evalResult = ErrorResult.INSTANCE;
                } catch (Exception unused5) {
                    evalResult = ErrorResult.INSTANCE;
                }
                return evalResult;
            }
            case 6: {
                // string test of the first operand against the second
                DocumentContext documentContext7 = (DocumentContext) obj;
                EvalResult evalResult;
                // Both operands are evaluated before any type check. An error in either returns
                // ErrorResult.
                EvalResult evalResultInvoke6 = (EvalResult) ((Function1) list.get(0)).invoke(documentContext7);
                if (evalResultInvoke6.isError()) {
                    evalResult = ErrorResult.INSTANCE;
                } else {
                    Value valueA9 = evalResultInvoke6.getValue();
                    EvalResult evalResultInvoke7 = (EvalResult) ((Function1) list.get(1)).invoke(documentContext7);
                    if (evalResultInvoke7.isError()) {
                        evalResult = ErrorResult.INSTANCE;
                    } else {
                        Value valueA10 = evalResultInvoke7.getValue();
                        // An absent first operand gives NULL without checking the second operand's
                        // type.
                        int iZ6 = valueA9 != null ? valueA9.z() : 0;
                        int i11 = iZ6 == 0 ? -1 : StringTypeMappings.$EnumSwitchMapping$0[ValueTypeKind.ordinal(iZ6)];
                        if (i11 != -1 && i11 != 1) {
                            // Among values not mapped to -1 or 1, only type code 6 reaches
                            // getStringValue; any other code gives ErrorResult.
                            if (iZ6 != 6) {
                                evalResult = ErrorResult.INSTANCE;
                            } else {
                                // The second operand gets the same check: absent gives NULL, a
                                // code other than 6 gives ErrorResult.
                                int iZ7 = valueA10 != null ? valueA10.z() : 0;
                                int i12 = iZ7 == 0 ? -1 : StringTypeMappings.$EnumSwitchMapping$0[ValueTypeKind.ordinal(iZ7)];
                                if (i12 != -1 && i12 != 1) {
                                    if (iZ7 != 6) {
                                        evalResult = ErrorResult.INSTANCE;
                                    } else {
                                        try {
                                            String stringValue = valueA9.getStringValue();
                                            String stringValue2 = valueA10.getStringValue();
                                            ExprValue exprValue5 = EvalResult.TRUE;
                                            // The two strings are passed to StringSearch.contains
                                            // in operand order, and the boolean is wrapped by
                                            // fromBoolean. An exception becomes ErrorResult.
                                            evalResult = MediaValueAdapter.fromBoolean(Boolean.valueOf(StringSearch.contains(stringValue, stringValue2, false)));
                                        } catch (Exception unused6) {
                                            evalResult = ErrorResult.INSTANCE;
                                        }
                                    }
                                } else {
                                    evalResult = EvalResult.NULL;
                                }
                            }
                        } else {
                            evalResult = EvalResult.NULL;
                        }
                    }
                }
                return evalResult;
            }
            case 7: {
                // string test of the first operand against the second
                DocumentContext documentContext8 = (DocumentContext) obj;
                EvalResult evalResult;
                // Identical flow and type checks to kind 6; only the string test at the end
                // differs.
                EvalResult evalResultInvoke8 = (EvalResult) ((Function1) list.get(0)).invoke(documentContext8);
                if (evalResultInvoke8.isError()) {
                    evalResult = ErrorResult.INSTANCE;
                } else {
                    Value valueA11 = evalResultInvoke8.getValue();
                    EvalResult evalResultInvoke9 = (EvalResult) ((Function1) list.get(1)).invoke(documentContext8);
                    if (evalResultInvoke9.isError()) {
                        evalResult = ErrorResult.INSTANCE;
                    } else {
                        Value valueA12 = evalResultInvoke9.getValue();
                        int iZ8 = valueA11 != null ? valueA11.z() : 0;
                        int i13 = iZ8 == 0 ? -1 : StringTypeMappings.$EnumSwitchMapping$0[ValueTypeKind.ordinal(iZ8)];
                        if (i13 != -1 && i13 != 1) {
                            if (iZ8 != 6) {
                                evalResult = ErrorResult.INSTANCE;
                            } else {
                                int iZ9 = valueA12 != null ? valueA12.z() : 0;
                                int i14 = iZ9 == 0 ? -1 : StringTypeMappings.$EnumSwitchMapping$0[ValueTypeKind.ordinal(iZ9)];
                                if (i14 != -1 && i14 != 1) {
                                    if (iZ9 != 6) {
                                        evalResult = ErrorResult.INSTANCE;
                                    } else {
                                        try {
                                            String stringValue3 = valueA11.getStringValue();
                                            String stringValue4 = valueA12.getStringValue();
                                            ExprValue exprValue6 = EvalResult.TRUE;
                                            // The first operand's string goes first and the
                                            // second's second, and the boolean is wrapped by
                                            // fromBoolean. An exception becomes ErrorResult.
                                            evalResult = MediaValueAdapter.fromBoolean(Boolean.valueOf(StringAffixes.startsWith(stringValue3, stringValue4, false)));
                                        } catch (Exception unused7) {
                                            evalResult = ErrorResult.INSTANCE;
                                        }
                                    }
                                } else {
                                    evalResult = EvalResult.NULL;
                                }
                            }
                        } else {
                            evalResult = EvalResult.NULL;
                        }
                    }
                }
                return evalResult;
            }
            case 8: {
                // string test of the first operand against the second
                DocumentContext documentContext9 = (DocumentContext) obj;
                EvalResult evalResult;
                // Identical flow and type checks to kinds 6 and 7; only the string test at the end
                // differs.
                EvalResult evalResultInvoke10 = (EvalResult) ((Function1) list.get(0)).invoke(documentContext9);
                if (evalResultInvoke10.isError()) {
                    evalResult = ErrorResult.INSTANCE;
                } else {
                    Value valueA13 = evalResultInvoke10.getValue();
                    EvalResult evalResultInvoke11 = (EvalResult) ((Function1) list.get(1)).invoke(documentContext9);
                    if (evalResultInvoke11.isError()) {
                        evalResult = ErrorResult.INSTANCE;
                    } else {
                        Value valueA14 = evalResultInvoke11.getValue();
                        int iZ10 = valueA13 != null ? valueA13.z() : 0;
                        int i15 = iZ10 == 0 ? -1 : StringTypeMappings.$EnumSwitchMapping$0[ValueTypeKind.ordinal(iZ10)];
                        if (i15 != -1 && i15 != 1) {
                            if (iZ10 != 6) {
                                evalResult = ErrorResult.INSTANCE;
                            } else {
                                int iZ11 = valueA14 != null ? valueA14.z() : 0;
                                int i16 = iZ11 == 0 ? -1 : StringTypeMappings.$EnumSwitchMapping$0[ValueTypeKind.ordinal(iZ11)];
                                if (i16 != -1 && i16 != 1) {
                                    if (iZ11 != 6) {
                                        evalResult = ErrorResult.INSTANCE;
                                    } else {
                                        try {
                                            String stringValue5 = valueA13.getStringValue();
                                            String stringValue6 = valueA14.getStringValue();
                                            ExprValue exprValue7 = EvalResult.TRUE;
                                            // Operand order matches kinds 6 and 7, and the boolean
                                            // is wrapped by fromBoolean. An exception becomes
                                            // ErrorResult.
                                            evalResult = MediaValueAdapter.fromBoolean(Boolean.valueOf(StringAffixes.endsWith(stringValue5, stringValue6, false)));
                                        } catch (Exception unused8) {
                                            evalResult = ErrorResult.INSTANCE;
                                        }
                                    }
                                } else {
                                    evalResult = EvalResult.NULL;
                                }
                            }
                        } else {
                            evalResult = EvalResult.NULL;
                        }
                    }
                }
                return evalResult;
            }
            default: {
                // concatenates all string operands
                DocumentContext documentContext10 = (DocumentContext) obj;
                ArrayList arrayList7 = new ArrayList(list.size());
                boolean hasNull = false;
                EvalResult evalResult;
                // Operands are evaluated in order. An error returns at once, while absent operands
                // only set hasNull, and evaluation continues.
                for (Object function : list) {
                    EvalResult evalResultInvoke12 = (EvalResult) ((Function1) function).invoke(documentContext10);
                    if (evalResultInvoke12.isError()) {
                        evalResult = ErrorResult.INSTANCE;
                        return evalResult;
                    }
                    Value valueA15 = evalResultInvoke12.getValue();
                    int iZ12 = valueA15 != null ? valueA15.z() : 0;
                    int i17 = iZ12 == 0 ? -1 : ConcatTypeMappings.$EnumSwitchMapping$0[ValueTypeKind.ordinal(iZ12)];
                    if (i17 == -1 || i17 == 1) {
                        hasNull = true;
                        continue;
                    }
                    // A present operand with any type code other than 6 gives ErrorResult, even
                    // when an earlier operand was absent.
                    if (iZ12 != 6) {
                        evalResult = ErrorResult.INSTANCE;
                        return evalResult;
                    }
                    // The value is read again from the same result before its string is taken.
                    Value valueA16 = evalResultInvoke12.getValue();
                    arrayList7.add(valueA16.getStringValue());
                }
                // Any absent operand makes the result NULL. Otherwise the strings join in operand
                // order; for example, "ab", "", "c" gives "abc", and no operands give an empty
                // string.
                if (hasNull) {
                    evalResult = EvalResult.NULL;
                } else {
                    try {
                        ExprValue exprValue8 = EvalResult.TRUE;
                        StringBuilder sb = new StringBuilder();
                        int size = arrayList7.size();
                        int i = 0;
                        while (i < size) {
                            Object item = arrayList7.get(i);
                            i++;
                            sb.append((String) item);
                        }
                        evalResult = MediaValueAdapter.fromString(sb.toString());
                    } catch (Exception unused9) {
                        evalResult = ErrorResult.INSTANCE;
                    }
                }
                return evalResult;
            }
        }
    }

    /**
     * kind selects the branch of invoke, and list must hold Function1 instances that accept a
     * DocumentContext and return an EvalResult.
     */
    public QueryEvaluator(List list, int i) {
        this.kind = i;
        this.operands = list;
    }
}
