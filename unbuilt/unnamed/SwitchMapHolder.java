/*
 * Lookup table sized to UnboxedEnums.values(3); entry 2 holds 1 and all others hold 0.
 */
package unnamed;

public abstract class SwitchMapHolder {

    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[UnboxedEnums.values(3).length];
        mapping[2] = 1;
        $EnumSwitchMapping$0 = mapping;
    }
}
