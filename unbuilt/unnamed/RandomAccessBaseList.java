/*
 * Abstract list base marked RandomAccess, which tells generic list algorithms that indexed access
 * is fast.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class RandomAccessBaseList extends AbstractBaseList implements RandomAccess, ListContract {
}
