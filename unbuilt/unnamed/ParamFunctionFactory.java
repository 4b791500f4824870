/*
 * Builds function objects from a list of argument functions, with the constructor's kind choosing
 * which type to build and which variant number it gets. invoke checks the list size against the
 * arity that kind needs and reports a mismatch through CoroutineLauncher.fail. It then passes the
 * elements in list order to a ComposedFunction, UnaryFunction, TernaryFunction or QueryEvaluator.
 * A single instance always builds the same kind.
 */
package unnamed;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ParamFunctionFactory implements Function1 {

    /**
     * Kind 0, whose invoke throws an ExceptionHolder for every non-null list.
     */
    public static final ParamFunctionFactory DEFAULT_INSTANCE = new ParamFunctionFactory(0);
    /**
     * Selects the branch in invoke: 0 to 28 have their own cases, and any other value, negative
     * ones included, reaches default.
     */
    public final int kind;

    public ParamFunctionFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                List list = (List) obj;
                // getClass() on a null list throws NullPointerException, so a null argument fails
                // before any size check; every case starts with this step.
                list.getClass();
                // Kind 0 builds nothing: once the list passes the null check it always throws.
                throw new ExceptionHolder(null, 1, null);
            case 1:
                List list2 = (List) obj;
                list2.getClass();
                // Two-argument kinds require exactly two elements; with 3 the message reports 3
                // and nothing is built.
                if (list2.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list2.size());
                    // throw null ends the branch for the compiler; if fail returned normally, this
                    // would raise a NullPointerException.
                    throw null;
                }
                // Element 0 becomes the first function and element 1 the second; kind 1 maps to
                // ComposedFunction variant 0.
                return new ComposedFunction(0,
                        (Function1) list2.get(0),
                        (Function1) list2.get(1));
            case 2:
                List list3 = (List) obj;
                list3.getClass();
                if (list3.size() != 1) {
                    CoroutineLauncher.fail("Function should have exactly 1 params, but %d were given.", list3.size());
                    throw null;
                }
                // Kind 2 wraps its single function in UnaryFunction variant 0.
                return new UnaryFunction(0,
                        (Function1) list3.get(0));
            case 3:
                List list4 = (List) obj;
                list4.getClass();
                if (list4.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list4.size());
                    throw null;
                }
                // ComposedFunction variants 0 to 14 follow kinds 1, 3, 5, 7, 8, 10, 13, 14, 15 and
                // 18 to 23 in increasing order; here kind 3 gives variant 1.
                return new ComposedFunction(1,
                        (Function1) list4.get(0),
                        (Function1) list4.get(1));
            case 4:
                List list5 = (List) obj;
                list5.getClass();
                if (list5.size() != 1) {
                    CoroutineLauncher.fail("Function should have exactly 1 params, but %d were given.", list5.size());
                    throw null;
                }
                // UnaryFunction variants 0 to 9 follow kinds 2, 4, 6, 9, 16 and 24 to 28 in
                // increasing order; here kind 4 gives variant 1.
                return new UnaryFunction(1,
                        (Function1) list5.get(0));
            case 5:
                List list6 = (List) obj;
                list6.getClass();
                if (list6.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list6.size());
                    throw null;
                }
                // Kind 5 gives ComposedFunction variant 2.
                return new ComposedFunction(2,
                        (Function1) list6.get(0),
                        (Function1) list6.get(1));
            case 6:
                List list7 = (List) obj;
                list7.getClass();
                if (list7.size() != 1) {
                    CoroutineLauncher.fail("Function should have exactly 1 params, but %d were given.", list7.size());
                    throw null;
                }
                // Kind 6 gives UnaryFunction variant 2.
                return new UnaryFunction(2,
                        (Function1) list7.get(0));
            case 7:
                List list8 = (List) obj;
                list8.getClass();
                if (list8.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list8.size());
                    throw null;
                }
                // Kinds 7 and 8 map to consecutive ComposedFunction variants 3 and 4, with no
                // unary kind between them.
                return new ComposedFunction(3,
                        (Function1) list8.get(0),
                        (Function1) list8.get(1));
            case 8:
                List list9 = (List) obj;
                list9.getClass();
                if (list9.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list9.size());
                    throw null;
                }
                return new ComposedFunction(4,
                        (Function1) list9.get(0),
                        (Function1) list9.get(1));
            case 9:
                List list10 = (List) obj;
                list10.getClass();
                if (list10.size() != 1) {
                    CoroutineLauncher.fail("Function should have exactly 1 params, but %d were given.", list10.size());
                    throw null;
                }
                // Kind 9 gives UnaryFunction variant 3.
                return new UnaryFunction(3,
                        (Function1) list10.get(0));
            case 10:
                List list11 = (List) obj;
                list11.getClass();
                if (list11.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list11.size());
                    throw null;
                }
                // Kind 10 gives ComposedFunction variant 5.
                return new ComposedFunction(5,
                        (Function1) list11.get(0),
                        (Function1) list11.get(1));
            case 11:
                List list12 = (List) obj;
                list12.getClass();
                if (list12.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list12.size());
                    throw null;
                }
                // Kind 11 passes the two-element list itself, not its unpacked elements, together
                // with 0. The elements are therefore not cast to Function1 here.
                return new QueryEvaluator(list12, 0);
            case 12:
                List list13 = (List) obj;
                list13.getClass();
                if (list13.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list13.size());
                    throw null;
                }
                // Kind 12 matches kind 11 but passes 1 as the second argument.
                return new QueryEvaluator(list13, 1);
            case 13:
                List list14 = (List) obj;
                list14.getClass();
                if (list14.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list14.size());
                    throw null;
                }
                // Kinds 13, 14 and 15 give ComposedFunction variants 6, 7 and 8.
                return new ComposedFunction(6,
                        (Function1) list14.get(0),
                        (Function1) list14.get(1));
            case 14:
                List list15 = (List) obj;
                list15.getClass();
                if (list15.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list15.size());
                    throw null;
                }
                return new ComposedFunction(7,
                        (Function1) list15.get(0),
                        (Function1) list15.get(1));
            case 15:
                List list16 = (List) obj;
                list16.getClass();
                if (list16.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list16.size());
                    throw null;
                }
                return new ComposedFunction(8,
                        (Function1) list16.get(0),
                        (Function1) list16.get(1));
            case 16:
                List list17 = (List) obj;
                list17.getClass();
                if (list17.size() != 1) {
                    CoroutineLauncher.fail("Function should have exactly 1 params, but %d were given.", list17.size());
                    throw null;
                }
                // Kind 16 gives UnaryFunction variant 4.
                return new UnaryFunction(4,
                        (Function1) list17.get(0));
            case 17:
                List list18 = (List) obj;
                list18.getClass();
                EvalValue value = EvalResult.INSTANCE;
                // Kind 17 has no size check: a list of any length, empty included, goes to the
                // one-argument QueryEvaluator constructor.
                return new QueryEvaluator(list18);
            case 18:
                List list19 = (List) obj;
                list19.getClass();
                if (list19.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list19.size());
                    throw null;
                }
                // Kinds 18 to 23 give ComposedFunction variants 9 to 14, one apart each.
                return new ComposedFunction(9,
                        (Function1) list19.get(0),
                        (Function1) list19.get(1));
            case 19:
                List list20 = (List) obj;
                list20.getClass();
                if (list20.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list20.size());
                    throw null;
                }
                return new ComposedFunction(10,
                        (Function1) list20.get(0),
                        (Function1) list20.get(1));
            case 20:
                List list21 = (List) obj;
                list21.getClass();
                if (list21.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list21.size());
                    throw null;
                }
                return new ComposedFunction(11,
                        (Function1) list21.get(0),
                        (Function1) list21.get(1));
            case 21:
                List list22 = (List) obj;
                list22.getClass();
                if (list22.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list22.size());
                    throw null;
                }
                return new ComposedFunction(12,
                        (Function1) list22.get(0),
                        (Function1) list22.get(1));
            case 22:
                List list23 = (List) obj;
                list23.getClass();
                if (list23.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list23.size());
                    throw null;
                }
                return new ComposedFunction(13,
                        (Function1) list23.get(0),
                        (Function1) list23.get(1));
            case 23:
                List list24 = (List) obj;
                list24.getClass();
                if (list24.size() != 2) {
                    CoroutineLauncher.fail("Function should have exactly 2 params, but %d were given.", list24.size());
                    throw null;
                }
                return new ComposedFunction(14,
                        (Function1) list24.get(0),
                        (Function1) list24.get(1));
            case 24:
                List list25 = (List) obj;
                list25.getClass();
                if (list25.size() != 1) {
                    CoroutineLauncher.fail("Function should have exactly 1 params, but %d were given.", list25.size());
                    throw null;
                }
                // Kinds 24 to 28 give UnaryFunction variants 5 to 9, one apart each.
                return new UnaryFunction(5,
                        (Function1) list25.get(0));
            case 25:
                List list26 = (List) obj;
                list26.getClass();
                if (list26.size() != 1) {
                    CoroutineLauncher.fail("Function should have exactly 1 params, but %d were given.", list26.size());
                    throw null;
                }
                return new UnaryFunction(6,
                        (Function1) list26.get(0));
            case 26:
                List list27 = (List) obj;
                list27.getClass();
                if (list27.size() != 1) {
                    CoroutineLauncher.fail("Function should have exactly 1 params, but %d were given.", list27.size());
                    throw null;
                }
                return new UnaryFunction(7,
                        (Function1) list27.get(0));
            case 27:
                List list28 = (List) obj;
                list28.getClass();
                if (list28.size() != 1) {
                    CoroutineLauncher.fail("Function should have exactly 1 params, but %d were given.", list28.size());
                    throw null;
                }
                return new UnaryFunction(8,
                        (Function1) list28.get(0));
            case 28:
                List list29 = (List) obj;
                list29.getClass();
                if (list29.size() != 1) {
                    CoroutineLauncher.fail("Function should have exactly 1 params, but %d were given.", list29.size());
                    throw null;
                }
                return new UnaryFunction(9,
                        (Function1) list29.get(0));
            // Every kind outside 0 to 28 lands here and requires exactly three functions.
            default:
                List list30 = (List) obj;
                list30.getClass();
                if (list30.size() != 3) {
                    CoroutineLauncher.fail("Function should have exactly 3 params, but %d were given.", list30.size());
                    throw null;
                }
                // Elements 0, 1 and 2 are passed in list order, followed by a fixed 0.
                return new TernaryFunction(
                        (Function1) list30.get(0),
                        (Function1) list30.get(1),
                        (Function1) list30.get(2), 0);
        }
    }
}
