/*
 * Immutable holder for a slot's owner, its index and an integer type code.
 */
package unnamed;

public final class SlotInfo {
    public final SlotOwner owner;
    public final SlotIndex index;
    public final int type;

    public SlotInfo(SlotOwner owner, SlotIndex index, int type) {
        this.owner = owner;
        this.index = index;
        this.type = type;
    }
}
