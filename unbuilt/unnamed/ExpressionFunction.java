/*
 * Evaluates two-operand expression operators over document values, and also acts as an okhttp
 * callback and a cancellation hook, with the int op choosing the behaviour. For ops 0 to 20,
 * invoke casts its argument to a DocumentContext and hands it to a private method. That method
 * runs the left and right child functions against the context, reads each result's Firestore Value
 * by its kind, and builds a result from them. Any other op treats left as an okhttp Call and
 * cancels it. The Callback methods pass the call's outcome to the CallContinuation held in right.
 */
package unnamed;

import com.google.firestore.v1.Value;
import com.google.protobuf.Internal;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ExpressionFunction implements Function1, Callback {
    /**
     * Selects what invoke does: 0 to 20 pick one operator method, and every other value, negative
     * ones included, reaches the cancellation branch. The Callback methods never read it.
     */
    public final int op;
    /**
     * For operators this must be a Function1 from DocumentContext to EvalResult, and it is always
     * run before right. In the cancellation branch it must instead be an okhttp Call.
     */
    public final Object left;
    /**
     * For operators this is the second Function1 child. The Callback methods instead cast it to
     * CallContinuation, so an instance used as a Callback must hold a continuation here.
     */
    public final Object right;

    /**
     * Stores the three parts unchecked. Their types are only tested by the casts made when invoke
     * or a Callback method runs, so a wrong combination of op and field types fails there, not
     * here.
     */
    public ExpressionFunction(int i, Object obj, Object obj2) {
        this.op = i;
        this.left = obj;
        this.right = obj2;
    }

    /**
     * Dispatch on op. Each operator case casts the argument to DocumentContext, so passing
     * anything else throws ClassCastException before any child function runs. The same instance
     * can be called again for other documents, since no field is changed here.
     */
    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        switch (this.op) {
            case 0:
                return pow((DocumentContext) obj);
            case 1:
                return plus((DocumentContext) obj);
            case 2:
                return div((DocumentContext) obj);
            case 3:
                return mod((DocumentContext) obj);
            case 4:
                return times((DocumentContext) obj);
            case 5:
                return minus((DocumentContext) obj);
            case 6:
                return arrayContains((DocumentContext) obj);
            case 7:
                return inArray((DocumentContext) obj);
            case 8:
                return notIn((DocumentContext) obj);
            case 9:
                return equal((DocumentContext) obj);
            case 10:
                return notEqual((DocumentContext) obj);
            case 11:
                return lessThan((DocumentContext) obj);
            case 12:
                return greaterThanOrEqual((DocumentContext) obj);
            case 13:
                return greaterThan((DocumentContext) obj);
            case 14:
                return lessThanOrEqual((DocumentContext) obj);
            case 15:
                return mapFieldLookup((DocumentContext) obj);
            case 16:
                return regexFind((DocumentContext) obj);
            case 17:
                return regexMatches((DocumentContext) obj);
            case 18:
                return startsWith((DocumentContext) obj);
            case 19:
                return endsWith((DocumentContext) obj);
            case 20:
                return stringContains((DocumentContext) obj);
            // Fallback for every op not listed above. Its argument is a Throwable, which fits its
            // use as a completion or cancellation handler.
            default:
                // The cast comes before the try, so a non-Throwable argument still throws here.
                // The Throwable itself is not used.
                Throwable th = (Throwable) obj;
                // Any Throwable from the cast of left or from cancel() is swallowed, so the
                // handler always ends by returning Unit.INSTANCE.
                try {
                    ((Call) this.left).cancel();
                    return Unit.INSTANCE;
                } catch (Throwable unused) {
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Failures of calls that were cancelled are dropped, so the continuation is not resumed for
     * them. Every other IOException is wrapped in ResultFailure and passed to resumeWith.
     */
    @Override // okhttp3.Callback
    public void onFailure(Call call, IOException e) {
        // After the cancellation branch of invoke has cancelled the Call, okhttp can still report
        // the failure here. This check keeps that late report away from the continuation.
        if (call.isCanceled()) {
            return;
        }
        ((CallContinuation) this.right).resumeWith(new ResultFailure(e));
    }

    /**
     * The Response itself, not a wrapper, goes to the continuation, which can then tell success
     * from the ResultFailure sent by onFailure.
     */
    @Override // okhttp3.Callback
    public void onResponse(Call call, Response response) {
        ((CallContinuation) this.right).resumeWith(response);
    }

    /**
     * Raises left to the power of right and always produces a double, even for two integers: 2 and
     * 3 give 8.0. An error from either child gives ErrorResult, and right is not run when left
     * fails. A null or absent value on either side gives NULL. Any operand kind other than null,
     * integer or double gives ErrorResult.
     */
    private final Object pow(DocumentContext documentContext) {
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        try {
            Value value = evalResultInvoke.getValue();
            Value value2 = evalResultInvoke2.getValue();
            // A null Value maps to case number 0, and case number 0 maps to the -1 branch without
            // looking up the mapping table, so an absent value behaves like an explicit null.
            int caseNumber = value != null ? value.z() : 0;
            Object leftOperand = null;
            // Only null, integer and double operands are accepted.
            switch (caseNumber == 0 ? -1 : ArithmeticWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber)]) {
                // The absent and null kinds leave leftOperand null. The right operand is still
                // checked after this, so a null left with a string right still gives ErrorResult,
                // not NULL.
                case -1:
                case 1:
                    break;
                case 5:
                    leftOperand = new LongValue(value.v());
                    break;
                case 6:
                    leftOperand = new DoubleValue(value.getDoubleValue());
                    break;
                default:
                    return ErrorResult.INSTANCE;
            }
            int caseNumber2 = value2 != null ? value2.z() : 0;
            Object rightOperand = null;
            switch (caseNumber2 == 0 ? -1 : ArithmeticWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber2)]) {
                case -1:
                case 1:
                    break;
                case 5:
                    rightOperand = new LongValue(value2.v());
                    break;
                case 6:
                    rightOperand = new DoubleValue(value2.getDoubleValue());
                    break;
                default:
                    return ErrorResult.INSTANCE;
            }
            // NULL is returned only after both sides have passed their kind check. An unsupported
            // kind on either side therefore wins over null.
            if (leftOperand == null || rightOperand == null) {
                return EvalResult.NULL;
            }
            double base;
            double exponent;
            // All four integer and double pairings are widened to double here, so an integer
            // operand above 2^53 may lose precision before the power is taken.
            if (leftOperand instanceof LongValue) {
                if (rightOperand instanceof LongValue) {
                    base = ((LongValue) leftOperand).value;
                    exponent = ((LongValue) rightOperand).value;
                } else {
                    if (!(rightOperand instanceof DoubleValue)) {
                        throw new UnmatchedBranchException(0);
                    }
                    base = ((LongValue) leftOperand).value;
                    exponent = ((DoubleValue) rightOperand).value;
                }
            } else {
                if (!(leftOperand instanceof DoubleValue)) {
                    throw new UnmatchedBranchException(0);
                }
                if (rightOperand instanceof DoubleValue) {
                    base = ((DoubleValue) leftOperand).value;
                    exponent = ((DoubleValue) rightOperand).value;
                } else {
                    if (!(rightOperand instanceof LongValue)) {
                        return ErrorResult.INSTANCE;
                    }
                    base = ((DoubleValue) leftOperand).value;
                    exponent = ((LongValue) rightOperand).value;
                }
            }
            // These checks come before the NaN check, so 0 to the power NaN, NaN to the power 0,
            // and 1 to the power NaN all give 1.0.
            if (exponent == 0.0 || base == 1.0) {
                return MediaValueAdapter.fromDouble(1.0);
            }
            // For -1 with an infinite exponent Math.pow gives NaN, so this case is answered before
            // it is called: -1 to the power Infinity gives 1.0.
            if (base == -1.0 && Double.isInfinite(exponent)) {
                return MediaValueAdapter.fromDouble(1.0);
            }
            // Once both values are known not to be NaN, the range checks below can use ordinary
            // comparisons.
            if (!Double.isNaN(exponent) && !Double.isNaN(base)) {
                // A finite negative base needs an integral exponent.
                if (base < 0.0 && !Double.isInfinite(base) && !Double.isNaN(base)
                        && !NumberUtils.isInteger(exponent)) {
                    return ErrorResult.INSTANCE;
                }
                // The comparison with 0.0 is also true for -0.0, so 0 to the power -2 and -0.0 to
                // the power -1 both give ErrorResult instead of Infinity.
                if ((base == 0.0 || base == -0.0) && exponent < 0.0) {
                    return ErrorResult.INSTANCE;
                }
                // What is left goes to Math.pow. For example -8 and 3 give -512.0, and 2 and -1
                // give 0.5. An infinite base is allowed, so -Infinity and 0.5 reach this line.
                return MediaValueAdapter.fromDouble(Math.pow(base, exponent));
            }
            // Reached only when the base or exponent is NaN and none of the earlier checks fired.
            // For example NaN and 2 give NaN.
            return MediaValueAdapter.fromDouble(Double.NaN);
        } catch (Exception unused) {
            return ErrorResult.INSTANCE;
        }
    }

    /**
     * Adds the two operands after the same kind check and null rules as pow. Two integers stay
     * integers by way of LongArithmetic.plus. Any pair that includes a double is added as doubles,
     * so 2 and 1.5 give 3.5.
     */
    private final Object plus(DocumentContext documentContext) {
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        try {
            Value value = evalResultInvoke.getValue();
            Value value2 = evalResultInvoke2.getValue();
            int caseNumber = value != null ? value.z() : 0;
            Object leftOperand = null;
            switch (caseNumber == 0 ? -1 : ArithmeticWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber)]) {
                case -1:
                case 1:
                    break;
                case 5:
                    leftOperand = new LongValue(value.v());
                    break;
                case 6:
                    leftOperand = new DoubleValue(value.getDoubleValue());
                    break;
                default:
                    return ErrorResult.INSTANCE;
            }
            int caseNumber2 = value2 != null ? value2.z() : 0;
            Object rightOperand = null;
            switch (caseNumber2 == 0 ? -1 : ArithmeticWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber2)]) {
                case -1:
                case 1:
                    break;
                case 5:
                    rightOperand = new LongValue(value2.v());
                    break;
                case 6:
                    rightOperand = new DoubleValue(value2.getDoubleValue());
                    break;
                default:
                    return ErrorResult.INSTANCE;
            }
            if (leftOperand == null || rightOperand == null) {
                return EvalResult.NULL;
            }
            // Result kind depends on the operand kinds. Integer plus integer gives an integer
            // result, and every other pairing gives a double.
            if (leftOperand instanceof LongValue) {
                if (rightOperand instanceof LongValue) {
                    return MediaValueAdapter.fromLong(LongArithmetic.plus(((LongValue) leftOperand).value, ((LongValue) rightOperand).value));
                }
                if (!(rightOperand instanceof DoubleValue)) {
                    throw new UnmatchedBranchException(0);
                }
                // The long is widened to double before adding, so 1 plus 0.25 gives 1.25.
                return MediaValueAdapter.fromDouble(((LongValue) leftOperand).value + ((DoubleValue) rightOperand).value);
            }
            if (!(leftOperand instanceof DoubleValue)) {
                throw new UnmatchedBranchException(0);
            }
            if (rightOperand instanceof DoubleValue) {
                return MediaValueAdapter.fromDouble(((DoubleValue) leftOperand).value + ((DoubleValue) rightOperand).value);
            }
            if (rightOperand instanceof LongValue) {
                return MediaValueAdapter.fromDouble(((DoubleValue) leftOperand).value + ((LongValue) rightOperand).value);
            }
            return ErrorResult.INSTANCE;
        } catch (Exception unused) {
            return ErrorResult.INSTANCE;
        }
    }

    /**
     * Divides left by right with the same kind check and null rules as plus. Two integers use Java
     * integer division, which truncates toward zero: 7 and 2 give 3, and -7 and 2 give -3. Any
     * pair with a double divides as doubles.
     */
    private final Object div(DocumentContext documentContext) {
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        try {
            Value value = evalResultInvoke.getValue();
            Value value2 = evalResultInvoke2.getValue();
            int caseNumber = value != null ? value.z() : 0;
            Object leftOperand = null;
            switch (caseNumber == 0 ? -1 : ArithmeticWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber)]) {
                case -1:
                case 1:
                    break;
                case 5:
                    leftOperand = new LongValue(value.v());
                    break;
                case 6:
                    leftOperand = new DoubleValue(value.getDoubleValue());
                    break;
                default:
                    return ErrorResult.INSTANCE;
            }
            int caseNumber2 = value2 != null ? value2.z() : 0;
            Object rightOperand = null;
            switch (caseNumber2 == 0 ? -1 : ArithmeticWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber2)]) {
                case -1:
                case 1:
                    break;
                case 5:
                    rightOperand = new LongValue(value2.v());
                    break;
                case 6:
                    rightOperand = new DoubleValue(value2.getDoubleValue());
                    break;
                default:
                    return ErrorResult.INSTANCE;
            }
            if (leftOperand == null || rightOperand == null) {
                return EvalResult.NULL;
            }
            if (leftOperand instanceof LongValue) {
                if (rightOperand instanceof LongValue) {
                    // Integer division by zero throws and ends up as an error result.
                    return MediaValueAdapter.fromLong(((LongValue) leftOperand).value / ((LongValue) rightOperand).value);
                }
                if (!(rightOperand instanceof DoubleValue)) {
                    throw new UnmatchedBranchException(0);
                }
                // Division as doubles does not throw for a zero divisor: 1 and 0.0 give Infinity,
                // and 0 and 0.0 give NaN. Only the integer-by-integer case turns a zero divisor
                // into ErrorResult.
                return MediaValueAdapter.fromDouble(((LongValue) leftOperand).value / ((DoubleValue) rightOperand).value);
            }
            if (!(leftOperand instanceof DoubleValue)) {
                throw new UnmatchedBranchException(0);
            }
            if (rightOperand instanceof DoubleValue) {
                // 7.0 and 2.0 give 3.5 here, unlike the integer case above.
                return MediaValueAdapter.fromDouble(((DoubleValue) leftOperand).value / ((DoubleValue) rightOperand).value);
            }
            if (rightOperand instanceof LongValue) {
                return MediaValueAdapter.fromDouble(((DoubleValue) leftOperand).value / ((LongValue) rightOperand).value);
            }
            return ErrorResult.INSTANCE;
        } catch (Exception unused) {
            return ErrorResult.INSTANCE;
        }
    }

    /**
     * Takes the Java remainder of left by right, with the same kind check and null rules as the
     * other arithmetic methods. The sign of the result follows the dividend: -7 and 3 give -1, and
     * 7 and -3 give 1.
     */
    private final Object mod(DocumentContext documentContext) {
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        try {
            Value value = evalResultInvoke.getValue();
            Value value2 = evalResultInvoke2.getValue();
            int caseNumber = value != null ? value.z() : 0;
            Object leftOperand = null;
            switch (caseNumber == 0 ? -1 : ArithmeticWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber)]) {
                case -1:
                case 1:
                    break;
                case 5:
                    leftOperand = new LongValue(value.v());
                    break;
                case 6:
                    leftOperand = new DoubleValue(value.getDoubleValue());
                    break;
                default:
                    return ErrorResult.INSTANCE;
            }
            int caseNumber2 = value2 != null ? value2.z() : 0;
            Object rightOperand = null;
            switch (caseNumber2 == 0 ? -1 : ArithmeticWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber2)]) {
                case -1:
                case 1:
                    break;
                case 5:
                    rightOperand = new LongValue(value2.v());
                    break;
                case 6:
                    rightOperand = new DoubleValue(value2.getDoubleValue());
                    break;
                default:
                    return ErrorResult.INSTANCE;
            }
            if (leftOperand == null || rightOperand == null) {
                return EvalResult.NULL;
            }
            if (leftOperand instanceof LongValue) {
                if (rightOperand instanceof LongValue) {
                    // For two integers a zero divisor makes % throw ArithmeticException, which the
                    // catch below turns into ErrorResult.
                    return MediaValueAdapter.fromLong(((LongValue) leftOperand).value % ((LongValue) rightOperand).value);
                }
                if (!(rightOperand instanceof DoubleValue)) {
                    throw new UnmatchedBranchException(0);
                }
                // The double remainder does not throw: 5 and 0.0 give NaN, and 5.5 and 2 give 1.5
                // on the double branches.
                return MediaValueAdapter.fromDouble(((LongValue) leftOperand).value % ((DoubleValue) rightOperand).value);
            }
            if (!(leftOperand instanceof DoubleValue)) {
                throw new UnmatchedBranchException(0);
            }
            if (rightOperand instanceof DoubleValue) {
                return MediaValueAdapter.fromDouble(((DoubleValue) leftOperand).value % ((DoubleValue) rightOperand).value);
            }
            if (rightOperand instanceof LongValue) {
                return MediaValueAdapter.fromDouble(((DoubleValue) leftOperand).value % ((LongValue) rightOperand).value);
            }
            return ErrorResult.INSTANCE;
        } catch (Exception unused) {
            return ErrorResult.INSTANCE;
        }
    }

    /**
     * Multiplies the operands with the same kind check and null rules as plus. Two integers are
     * multiplied by LongArithmetic.times and produce an integer. Every other pairing is multiplied
     * as doubles, so 3 and 0.5 give 1.5.
     */
    private final Object times(DocumentContext documentContext) {
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        try {
            Value value = evalResultInvoke.getValue();
            Value value2 = evalResultInvoke2.getValue();
            int caseNumber = value != null ? value.z() : 0;
            Object leftOperand = null;
            switch (caseNumber == 0 ? -1 : ArithmeticWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber)]) {
                case -1:
                case 1:
                    break;
                case 5:
                    leftOperand = new LongValue(value.v());
                    break;
                case 6:
                    leftOperand = new DoubleValue(value.getDoubleValue());
                    break;
                default:
                    return ErrorResult.INSTANCE;
            }
            int caseNumber2 = value2 != null ? value2.z() : 0;
            Object rightOperand = null;
            switch (caseNumber2 == 0 ? -1 : ArithmeticWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber2)]) {
                case -1:
                case 1:
                    break;
                case 5:
                    rightOperand = new LongValue(value2.v());
                    break;
                case 6:
                    rightOperand = new DoubleValue(value2.getDoubleValue());
                    break;
                default:
                    return ErrorResult.INSTANCE;
            }
            if (leftOperand == null || rightOperand == null) {
                return EvalResult.NULL;
            }
            if (leftOperand instanceof LongValue) {
                if (rightOperand instanceof LongValue) {
                    // Integer times integer is the only pairing that keeps an integer result. Any
                    // exception from LongArithmetic.times is turned into ErrorResult by the catch
                    // below.
                    return MediaValueAdapter.fromLong(LongArithmetic.times(((LongValue) leftOperand).value, ((LongValue) rightOperand).value));
                }
                if (!(rightOperand instanceof DoubleValue)) {
                    throw new UnmatchedBranchException(0);
                }
                return MediaValueAdapter.fromDouble(((LongValue) leftOperand).value * ((DoubleValue) rightOperand).value);
            }
            if (!(leftOperand instanceof DoubleValue)) {
                throw new UnmatchedBranchException(0);
            }
            if (rightOperand instanceof DoubleValue) {
                return MediaValueAdapter.fromDouble(((DoubleValue) leftOperand).value * ((DoubleValue) rightOperand).value);
            }
            if (rightOperand instanceof LongValue) {
                return MediaValueAdapter.fromDouble(((DoubleValue) leftOperand).value * ((LongValue) rightOperand).value);
            }
            return ErrorResult.INSTANCE;
        } catch (Exception unused) {
            return ErrorResult.INSTANCE;
        }
    }

    /**
     * Subtracts right from left, with the same kind check and null rules as plus. The order
     * matters: 5 and 2 give 3, while 2 and 5 give -3. Two integers go through
     * LongArithmetic.minus, and mixed pairs are subtracted as doubles.
     */
    private final Object minus(DocumentContext documentContext) {
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        try {
            Value value = evalResultInvoke.getValue();
            Value value2 = evalResultInvoke2.getValue();
            int caseNumber = value != null ? value.z() : 0;
            Object leftOperand = null;
            switch (caseNumber == 0 ? -1 : ArithmeticWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber)]) {
                case -1:
                case 1:
                    break;
                case 5:
                    leftOperand = new LongValue(value.v());
                    break;
                case 6:
                    leftOperand = new DoubleValue(value.getDoubleValue());
                    break;
                default:
                    return ErrorResult.INSTANCE;
            }
            int caseNumber2 = value2 != null ? value2.z() : 0;
            Object rightOperand = null;
            switch (caseNumber2 == 0 ? -1 : ArithmeticWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber2)]) {
                case -1:
                case 1:
                    break;
                case 5:
                    rightOperand = new LongValue(value2.v());
                    break;
                case 6:
                    rightOperand = new DoubleValue(value2.getDoubleValue());
                    break;
                default:
                    return ErrorResult.INSTANCE;
            }
            if (leftOperand == null || rightOperand == null) {
                return EvalResult.NULL;
            }
            if (leftOperand instanceof LongValue) {
                if (rightOperand instanceof LongValue) {
                    // Any exception from LongArithmetic.minus on integer inputs also ends in
                    // ErrorResult through the catch below.
                    return MediaValueAdapter.fromLong(LongArithmetic.minus(((LongValue) leftOperand).value, ((LongValue) rightOperand).value));
                }
                if (!(rightOperand instanceof DoubleValue)) {
                    throw new UnmatchedBranchException(0);
                }
                return MediaValueAdapter.fromDouble(((LongValue) leftOperand).value - ((DoubleValue) rightOperand).value);
            }
            if (!(leftOperand instanceof DoubleValue)) {
                throw new UnmatchedBranchException(0);
            }
            if (rightOperand instanceof DoubleValue) {
                return MediaValueAdapter.fromDouble(((DoubleValue) leftOperand).value - ((DoubleValue) rightOperand).value);
            }
            if (rightOperand instanceof LongValue) {
                return MediaValueAdapter.fromDouble(((DoubleValue) leftOperand).value - ((LongValue) rightOperand).value);
            }
            return ErrorResult.INSTANCE;
        } catch (Exception unused) {
            return ErrorResult.INSTANCE;
        }
    }

    /**
     * Tests whether the left value occurs in the right array. Only right's kind is checked here:
     * the null or absent kind gives NULL, the array branch does the search, and any other kind
     * gives ErrorResult. Left may be of any kind.
     */
    private final Object inArray(DocumentContext documentContext) {
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        try {
            Value value = evalResultInvoke.getValue();
            Value value2 = evalResultInvoke2.getValue();
            // The kind switch reads value2, not value, because here the array is the right
            // operand.
            int caseNumber = value2 != null ? value2.z() : 0;
            switch (caseNumber == 0 ? -1 : ArithmeticWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber)]) {
                case -1:
                case 1:
                    return EvalResult.NULL;
                case 2:
                    List valuesList = value2.o().getValuesList();
                    // An absent left value gives FALSE, not NULL, whereas a null-kind right gives
                    // NULL above. The search and its result come from ArrayHelper.contains.
                    return value == null ? EvalResult.FALSE : ArrayHelper.contains(value, (Internal.ProtobufList) valuesList);
                default:
                    return ErrorResult.INSTANCE;
            }
        } catch (Exception unused) {
            return ErrorResult.INSTANCE;
        }
    }

    /**
     * Mirror of inArray with the roles swapped. Left must be the array and right is the element
     * searched for. A null or absent left gives NULL, an absent right gives FALSE, and a non-array
     * left gives ErrorResult.
     */
    private final Object arrayContains(DocumentContext documentContext) {
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        try {
            Value value = evalResultInvoke.getValue();
            Value value2 = evalResultInvoke2.getValue();
            int caseNumber = value != null ? value.z() : 0;
            switch (caseNumber == 0 ? -1 : ArithmeticWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber)]) {
                case -1:
                case 1:
                    return EvalResult.NULL;
                case 2:
                    List valuesList = value.o().getValuesList();
                    // The element searched for is value2, while the list comes from the left
                    // value.
                    return value2 == null ? EvalResult.FALSE : ArrayHelper.contains(value2, (Internal.ProtobufList) valuesList);
                default:
                    return ErrorResult.INSTANCE;
            }
        } catch (Exception unused) {
            return ErrorResult.INSTANCE;
        }
    }

    /**
     * Negated membership. It gives FALSE as soon as one element of the right array equals the left
     * value under ValueEquality.equalTo, and TRUE if none does. A null or absent right gives NULL,
     * and a non-array right gives ErrorResult.
     */
    private final Object notIn(DocumentContext documentContext) {
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        try {
            Value value = evalResultInvoke.getValue();
            Value value2 = evalResultInvoke2.getValue();
            int caseNumber = value2 != null ? value2.z() : 0;
            switch (caseNumber == 0 ? -1 : ArithmeticWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber)]) {
                case -1:
                case 1:
                    return EvalResult.NULL;
                case 2:
                    List valuesList = value2.o().getValuesList();
                    // An absent left value gives FALSE, the same as inArray, so both operators
                    // return FALSE for it.
                    if (value == null) {
                        return EvalResult.FALSE;
                    }
                    // A linear scan that stops at the first equal element. For example 2 in [1, 2,
                    // 3] stops at the second element and gives FALSE.
                    for (Value value3 : (List<Value>) valuesList) {
                        boolean found = ValueEquality.equalTo(value, value3);
                        if (found) {
                            return EvalResult.FALSE;
                        }
                        if (found) {
                            throw new UnmatchedBranchException(0);
                        }
                    }
                    // Reached when no element matched, and also when the array is empty, so any
                    // left value is not in [].
                    return EvalResult.TRUE;
                default:
                    return ErrorResult.INSTANCE;
            }
        } catch (Exception unused) {
            return ErrorResult.INSTANCE;
        }
    }

    /**
     * Equality under ValueEquality.equalTo. Unlike the arithmetic methods there is no kind check,
     * so null and absent Values are passed straight to equalTo, and its result alone decides the
     * answer.
     */
    private final Object equal(DocumentContext documentContext) {
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        try {
            // Only an exception from equalTo or fromBoolean becomes ErrorResult, and errors from
            // the children are handled above.
            return MediaValueAdapter.fromBoolean(ValueEquality.equalTo(evalResultInvoke.getValue(), evalResultInvoke2.getValue()));
        } catch (Exception unused) {
            return ErrorResult.INSTANCE;
        }
    }

    /**
     * Returns the exact negation of equal for the same inputs, so when equalTo is false for two
     * values, this gives true.
     */
    private final Object notEqual(DocumentContext documentContext) {
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        try {
            return MediaValueAdapter.fromBoolean(!ValueEquality.equalTo(evalResultInvoke.getValue(), evalResultInvoke2.getValue()));
        } catch (Exception unused) {
            return ErrorResult.INSTANCE;
        }
    }

    /**
     * True only when the comparer's result ordinal maps to 1 in CompareWhenMappings, and false for
     * every other result.
     */
    private final Object lessThan(DocumentContext documentContext) {
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        try {
            CompareResult compareResult = ValueComparer.compare(evalResultInvoke.getValue(), evalResultInvoke2.getValue());
            // Here and in greaterThan the ordinal goes through the mapping table.
            // greaterThanOrEqual and lessThanOrEqual instead test raw ordinals, so reordering
            // CompareResult changes those two directly, and these two only through the table.
            return MediaValueAdapter.fromBoolean(CompareWhenMappings.$EnumSwitchMapping$0[compareResult.ordinal()] == 1);
        } catch (Exception unused) {
            return ErrorResult.INSTANCE;
        }
    }

    /**
     * True when the raw ordinal of ValueComparer.compare's result is 1 or 2, and false for all
     * others, with no mapping table involved.
     */
    private final Object greaterThanOrEqual(DocumentContext documentContext) {
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        try {
            int i = ValueComparer.compare(evalResultInvoke.getValue(), evalResultInvoke2.getValue()).ordinal();
            // Ordinal 1 is also accepted by lessThanOrEqual, so a comparison with ordinal 1 makes
            // both of the OrEqual operators true.
            return MediaValueAdapter.fromBoolean(i == 1 || i == 2);
        } catch (Exception unused) {
            return ErrorResult.INSTANCE;
        }
    }

    /**
     * True only when the compare result maps to 3 in CompareWhenMappings. Every other mapped
     * value, including the one lessThan accepts, gives false.
     */
    private final Object greaterThan(DocumentContext documentContext) {
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        try {
            CompareResult compareResult = ValueComparer.compare(evalResultInvoke.getValue(), evalResultInvoke2.getValue());
            return MediaValueAdapter.fromBoolean(CompareWhenMappings.$EnumSwitchMapping$0[compareResult.ordinal()] == 3);
        } catch (Exception unused) {
            return ErrorResult.INSTANCE;
        }
    }

    /**
     * True when the raw ordinal is 0 or 1. The sets {0, 1} here and {1, 2} in greaterThanOrEqual
     * overlap only at 1.
     */
    private final Object lessThanOrEqual(DocumentContext documentContext) {
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        try {
            int i = ValueComparer.compare(evalResultInvoke.getValue(), evalResultInvoke2.getValue()).ordinal();
            return MediaValueAdapter.fromBoolean(i == 0 || i == 1);
        } catch (Exception unused) {
            return ErrorResult.INSTANCE;
        }
    }

    /**
     * Looks up a field of the left map by the right key. The key kind is checked first: any other
     * kind, including absent, gives ErrorResult. With a valid key, a left that is not a usable
     * map, or a key that is not present, gives MissingValueResult. A found field is wrapped in
     * ExprValue.
     */
    private final Object mapFieldLookup(DocumentContext documentContext) {
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        try {
            Value value = evalResultInvoke.getValue();
            Value value2 = evalResultInvoke2.getValue();
            Value value3 = null;
            // A left value that is absent, fails the C() test, or is a sentinel under
            // ValueEquality.isSentinel leaves fieldsMap null. The lookup below then gives
            // MissingValueResult rather than ErrorResult.
            Map fieldsMap = (value != null && value.C() && !ValueEquality.isSentinel(value)) ? value.w().getFieldsMap() : null;
            int caseNumber = value2 != null ? value2.z() : 0;
            // Only the key kind that MapLookupWhenMappings maps to 1 is accepted, and its
            // getStringValue is used as the key. For example, with left {a: 1}, key "a" gives
            // ExprValue(1) and key "b" gives MissingValueResult.
            if ((caseNumber == 0 ? -1 : MapLookupWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber)]) == 1) {
                if (fieldsMap != null) {
                    value3 = (Value) fieldsMap.get(value2.getStringValue());
                }
                // A key that is present but maps to a null entry is treated the same as a key that
                // is not present.
                return value3 == null ? MissingValueResult.INSTANCE : new ExprValue(value3);
            }
            return ErrorResult.INSTANCE;
        } catch (Exception unused) {
            return ErrorResult.INSTANCE;
        }
    }

    /**
     * Regex search of the left string with the right string as the pattern. Both sides must be of
     * the string kind read below, or null or absent, which gives NULL. Any other kind gives
     * ErrorResult. Unlike the arithmetic methods there is no catch around the whole body, so only
     * a failure to compile becomes ErrorResult.
     */
    private final Object regexFind(DocumentContext documentContext) {
        Value value;
        Value value2;
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        Value value3 = evalResultInvoke.getValue();
        int caseNumber = value3 != null ? value3.z() : 0;
        // Kinds that StringWhenMappings sends to -1 or 1 count as missing. Of all other kinds,
        // only raw case number 6 is accepted and read as a string. Every other kind returns
        // ErrorResult at once, before right's kind is checked.
        switch (caseNumber == 0 ? -1 : StringWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber)]) {
            case -1:
            case 1:
                value = null;
                break;
            default:
                if (caseNumber != 6) {
                    return ErrorResult.INSTANCE;
                }
                value = evalResultInvoke.getValue();
                break;
        }
        Value value4 = evalResultInvoke2.getValue();
        int caseNumber2 = value4 != null ? value4.z() : 0;
        switch (caseNumber2 == 0 ? -1 : StringWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber2)]) {
            case -1:
            case 1:
                value2 = null;
                break;
            default:
                if (caseNumber2 != 6) {
                    return ErrorResult.INSTANCE;
                }
                value2 = evalResultInvoke2.getValue();
                break;
        }
        // As in the arithmetic methods, NULL comes only after both kind checks, so a string left
        // with a numeric right is ErrorResult, not NULL.
        if (value == null || value2 == null) {
            return EvalResult.NULL;
        }
        String stringValue = value.getStringValue();
        String stringValue2 = value2.getStringValue();
        RegexCompiler regexCompilerCompile = null;
        try {
            // The pattern text is passed for both arguments of compile. A compile exception is
            // swallowed so that regexCompilerCompile stays null and the check below turns it into
            // ErrorResult.
            regexCompilerCompile = RegexCompiler.compile(stringValue2, stringValue2);
        } catch (Exception unused) {
            // an invalid pattern yields an error result below
        }
        if (regexCompilerCompile == null) {
            return ErrorResult.INSTANCE;
        }
        RegexProgram program = regexCompilerCompile.program;
        // Two int slots per capture group plus two more. For example, one group gives an array of
        // 4 ints, and a pattern with no groups gives 2.
        int[] slots = new int[program.groupCount * 2 + 2];
        RegexMatchState regexMatchState = new RegexMatchState(20);
        regexMatchState.input = stringValue;
        // The compiled program runs over the whole input, passing 0 and the input length as its
        // range, and the boolean it returns is wrapped as the result. The slot contents are not
        // read after the call.
        return MediaValueAdapter.fromBoolean(program.match(regexMatchState, 0, stringValue.length(), 0, slots, 1));
    }

    /**
     * Same operand rules, NULL case and pattern compile as regexFind. The difference is that the
     * result comes from the compiler's test method instead of running the program with a fresh
     * match state.
     */
    private final Object regexMatches(DocumentContext documentContext) {
        Value value;
        Value value2;
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        Value value3 = evalResultInvoke.getValue();
        int caseNumber = value3 != null ? value3.z() : 0;
        switch (caseNumber == 0 ? -1 : StringWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber)]) {
            case -1:
            case 1:
                value = null;
                break;
            default:
                if (caseNumber != 6) {
                    return ErrorResult.INSTANCE;
                }
                value = evalResultInvoke.getValue();
                break;
        }
        Value value4 = evalResultInvoke2.getValue();
        int caseNumber2 = value4 != null ? value4.z() : 0;
        switch (caseNumber2 == 0 ? -1 : StringWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber2)]) {
            case -1:
            case 1:
                value2 = null;
                break;
            default:
                if (caseNumber2 != 6) {
                    return ErrorResult.INSTANCE;
                }
                value2 = evalResultInvoke2.getValue();
                break;
        }
        if (value == null || value2 == null) {
            return EvalResult.NULL;
        }
        String stringValue = value.getStringValue();
        String stringValue2 = value2.getStringValue();
        RegexCompiler regexCompilerCompile = null;
        try {
            // As in regexFind, a pattern that fails to compile leaves the compiler null, and the
            // check below then returns ErrorResult.
            regexCompilerCompile = RegexCompiler.compile(stringValue2, stringValue2);
        } catch (Exception unused) {
            // an invalid pattern yields an error result below
        }
        if (regexCompilerCompile == null) {
            return ErrorResult.INSTANCE;
        }
        // Exceptions from test are not caught in this method and reach the caller of invoke.
        return MediaValueAdapter.fromBoolean(regexCompilerCompile.test(stringValue));
    }

    /**
     * Prefix test of the left string against the right string. The kind rules match regexFind: the
     * null kind or an absent value on either side gives NULL once both sides have passed the
     * check, and any other non-string kind gives ErrorResult.
     */
    private final Object startsWith(DocumentContext documentContext) {
        Value value;
        Value value2;
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        Value value3 = evalResultInvoke.getValue();
        int caseNumber = value3 != null ? value3.z() : 0;
        switch (caseNumber == 0 ? -1 : StringWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber)]) {
            case -1:
            case 1:
                value = null;
                break;
            default:
                if (caseNumber != 6) {
                    return ErrorResult.INSTANCE;
                }
                value = evalResultInvoke.getValue();
                break;
        }
        Value value4 = evalResultInvoke2.getValue();
        int caseNumber2 = value4 != null ? value4.z() : 0;
        switch (caseNumber2 == 0 ? -1 : StringWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber2)]) {
            case -1:
            case 1:
                value2 = null;
                break;
            default:
                if (caseNumber2 != 6) {
                    return ErrorResult.INSTANCE;
                }
                value2 = evalResultInvoke2.getValue();
                break;
        }
        // The arguments go to STARTS_WITH in left-then-right order, and its return value is cast
        // to EvalResult, so that function must produce one.
        return (value == null || value2 == null) ? EvalResult.NULL : (EvalResult) StringPredicates.STARTS_WITH.invoke(value.getStringValue(), value2.getStringValue());
    }

    /**
     * Suffix test with the same kind rules and NULL case as startsWith. Only the predicate applied
     * to the two strings differs.
     */
    private final Object endsWith(DocumentContext documentContext) {
        Value value;
        Value value2;
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        Value value3 = evalResultInvoke.getValue();
        int caseNumber = value3 != null ? value3.z() : 0;
        switch (caseNumber == 0 ? -1 : StringWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber)]) {
            case -1:
            case 1:
                value = null;
                break;
            default:
                if (caseNumber != 6) {
                    return ErrorResult.INSTANCE;
                }
                value = evalResultInvoke.getValue();
                break;
        }
        Value value4 = evalResultInvoke2.getValue();
        int caseNumber2 = value4 != null ? value4.z() : 0;
        switch (caseNumber2 == 0 ? -1 : StringWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber2)]) {
            case -1:
            case 1:
                value2 = null;
                break;
            default:
                if (caseNumber2 != 6) {
                    return ErrorResult.INSTANCE;
                }
                value2 = evalResultInvoke2.getValue();
                break;
        }
        // Argument order is the same as in startsWith: the left string comes first and the suffix
        // comes second.
        return (value == null || value2 == null) ? EvalResult.NULL : (EvalResult) StringPredicates.ENDS_WITH.invoke(value.getStringValue(), value2.getStringValue());
    }

    /**
     * Substring test of the left string for the right string. The right string goes through the
     * regex engine after quoting, so characters such as dots in it get no pattern meaning. The
     * kind rules, the NULL case and the ErrorResult on a compile failure are the same as in
     * regexMatches.
     */
    private final Object stringContains(DocumentContext documentContext) {
        Value value;
        Value value2;
        EvalResult evalResultInvoke = (EvalResult) ((Function1) this.left).invoke(documentContext);
        if (evalResultInvoke.isError()) {
            return ErrorResult.INSTANCE;
        }
        EvalResult evalResultInvoke2 = (EvalResult) ((Function1) this.right).invoke(documentContext);
        if (evalResultInvoke2.isError()) {
            return ErrorResult.INSTANCE;
        }
        Value value3 = evalResultInvoke.getValue();
        int caseNumber = value3 != null ? value3.z() : 0;
        switch (caseNumber == 0 ? -1 : StringWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber)]) {
            case -1:
            case 1:
                value = null;
                break;
            default:
                if (caseNumber != 6) {
                    return ErrorResult.INSTANCE;
                }
                value = evalResultInvoke.getValue();
                break;
        }
        Value value4 = evalResultInvoke2.getValue();
        int caseNumber2 = value4 != null ? value4.z() : 0;
        switch (caseNumber2 == 0 ? -1 : StringWhenMappings.$EnumSwitchMapping$0[ValueTypeKind.fromCaseNumber(caseNumber2)]) {
            case -1:
            case 1:
                value2 = null;
                break;
            default:
                if (caseNumber2 != 6) {
                    return ErrorResult.INSTANCE;
                }
                value2 = evalResultInvoke2.getValue();
                break;
        }
        if (value == null || value2 == null) {
            return EvalResult.NULL;
        }
        String stringValue = value.getStringValue();
        String stringValue2 = value2.getStringValue();
        RegexCompiler regexCompilerCompile = null;
        try {
            // The searched text is quoted so that it matches literally.
            String quoted = RegexQuoter.quote(stringValue2);
            regexCompilerCompile = RegexCompiler.compile(quoted, quoted);
        } catch (Exception unused) {
            // an invalid pattern yields an error result below
        }
        if (regexCompilerCompile == null) {
            return ErrorResult.INSTANCE;
        }
        // test runs on the left string with the quoted pattern. For example, "axb" searched for
        // "a.b" gives false, because the dot must appear literally.
        return MediaValueAdapter.fromBoolean(regexCompilerCompile.test(stringValue));
    }
}
