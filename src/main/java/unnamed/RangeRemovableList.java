/*
 * Makes ArrayList's protected removeRange public; every mode value passes the range straight to
 * ArrayList, which removes indices from fromIndex inclusive up to toIndex exclusive.
 */
package unnamed;

import java.util.ArrayList;

public final class RangeRemovableList extends ArrayList {
    public final int mode;

    public RangeRemovableList(int i) {
        super();
        this.mode = i;
    }

    @Override // java.util.ArrayList
    public void removeRange(int fromIndex, int toIndex) {
        switch (this.mode) {
            case 0:
                super.removeRange(fromIndex, toIndex);
                break;
            default:
                super.removeRange(fromIndex, toIndex);
                break;
        }
    }
}
