/*
 * Holds a coroutine context plus two parallel arrays of the same size, values and children; the
 * constructor only allocates them, and count starts at zero.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.ThreadContextElement;

public
final class SlotBuffer {

  public final CoroutineContext context;
  public final ThreadContextElement[] children;
  public final Object[] values;
  public int count;

  public SlotBuffer(int size, CoroutineContext context) {
    this.context = context;
    this.values = new Object[size];
    this.children = new ThreadContextElement[size];
  }
}
