/*
 * Single-method contract for deciding whether two ArrayList instances count as equal.
 */
package unnamed;

import java.util.ArrayList;

public
interface ListEquality {

  boolean equalsLists(ArrayList a, ArrayList b);
}
