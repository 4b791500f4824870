/*
 * A one-argument function that applies the stored Paint through PaintScope and returns Unit. Kind
 * 0 calls applyAt, kind 4 calls applyDefault, and every other kind calls applyTo with zeros.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DispatchAction extends LambdaBase implements Function1 {
  // Selects which placement call invoke makes.
  public final int kind;
  public final Paint target;

  public DispatchAction(Paint target, int kind) {
    super(1);
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final Object invoke(Object o) {
    // The cast runs before the switch, so a non-PaintScope argument throws ClassCastException even
    // for kind 0, whose call never uses the scope.
    PaintScope scope = (PaintScope) o;

    switch(kind) {
      case 0 -> PaintScope.applyAt(target, 0, 0, 0.0F);
      case 1 -> PaintScope.applyTo(scope, target, 0, 0);
      case 2 -> PaintScope.applyTo(scope, target, 0, 0);
      case 3 -> PaintScope.applyTo(scope, target, 0, 0);
      case 4 -> PaintScope.applyDefault(scope, target);
      case 5 -> PaintScope.applyTo(scope, target, 0, 0);
      case 6 -> PaintScope.applyTo(scope, target, 0, 0);
      default -> PaintScope.applyTo(scope, target, 0, 0);
    }
    
    return Unit.INSTANCE;
  }
}
