/*
 * Immutable key made of four long values. Two keys are equal when all four fields match, and the
 * hash is built from all four fields.
 */
package unnamed;

public final class FourLongKey {
    public final long firstValue;
    public final long secondValue;
    public final long thirdValue;
    public final long fourthValue;

    public FourLongKey(long first, long second, long third, long fourth) {
        this.firstValue = first;
        this.secondValue = second;
        this.thirdValue = third;
        this.fourthValue = fourth;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same runtime class, compared through ClassRefs; null or any other
        // type gives false.
        if (obj == null || !ClassRefs.of(FourLongKey.class).equals(ClassRefs.of(obj.getClass()))) {
            return false;
        }
        FourLongKey fourLongKey = (FourLongKey) obj;
        // Each of the four fields must match under PackedLong.same, and the first mismatch
        // short-circuits to false.
        return PackedLong.same(this.firstValue, fourLongKey.firstValue) && PackedLong.same(this.secondValue, fourLongKey.secondValue) && PackedLong.same(this.thirdValue, fourLongKey.thirdValue) && PackedLong.same(this.fourthValue, fourLongKey.fourthValue);
    }

    @Override
    public final int hashCode() {
        int i = PackedLong.defaultBits;
        PackedScale.Defaults defaults = PackedScale.DEFAULTS;
        // Multiplies the first value's hash by 31, folds in the second and then the third through
        // HashHelper.combine with 31, and adds the fourth value's hash last.
        return Long.hashCode(this.fourthValue) + HashHelper.combine(HashHelper.combine(Long.hashCode(this.firstValue) * 31, 31, this.secondValue), 31, this.thirdValue);
    }
}
