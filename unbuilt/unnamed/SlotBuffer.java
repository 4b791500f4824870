package unnamed;

import kotlin.coroutines.CoroutineContext;

public
final class SlotBuffer {

  public final CoroutineContext context;
  /**
   * The children and values arrays have the same length; count tracks how many slots are filled.
   */
  public final ContextElement[] children;
  public final Object[] values;
  public int count;

  public SlotBuffer(int size, CoroutineContext context) {
    this.context = context;
    this.values = new Object[size];
    this.children = new ContextElement[size];
  }
}
