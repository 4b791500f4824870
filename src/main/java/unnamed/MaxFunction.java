/*
 * Function reference object that exposes a two-argument integer maximum through Function2, passing
 * its reflective metadata to FunctionReferenceImpl.
 */
package unnamed;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

@SuppressWarnings({"unchecked"})
public final class MaxFunction extends FunctionReferenceImpl
    implements Function2 {

  // Shared instance that refers to Math.max with the two-int signature and arity 2.
  public static final MaxFunction MAX = new MaxFunction(2, Math.class, "max", "max(II)I", 1);

  public MaxFunction(int arity, Class owner, String name, String signature, int flags) {
    super(arity, owner, name, signature, flags);
  }

  @Override
  public final Object invoke(Object first, Object second) {
    // Any Number is accepted and narrowed by intValue, so arguments 2.9 and 2 both become 2 and
    // the result is a boxed Integer 2.
    return Math.max(((Number) first).intValue(), ((Number) second).intValue());
  }
}
