package unnamed;

/**
 * Text range with its start and end offsets packed into one long.
 */
public final
class TextRange {
  public static final int ZeroStart = 0;
  /**
   * Start 0 and end 0 packed into one long.
   */
  public static final long Zero = 0L;
  public final long packed;

  public TextRange(long packed) {
    this.packed = packed;
  }

  public static String format(long packed) {
    // The start sits in the high 32 bits; for example, packed 0x0000000300000007 gives start 3 and
    // end 7.
    int start = (int) (packed >> 32);
    // The mask keeps the low 32 bits for the end.
    int end = (int) (packed & 4294967295L);
    return "TextRange(" + start + ", " + end + ')';
  }

  @Override
  public final String toString() {
    return format(packed);
  }

  @Override
  public final boolean equals(Object other) {
    if (!(other instanceof TextRange)) {
      return false;
    }
    long otherVal = ((TextRange) other).packed;
    return (packed) == (otherVal);
  }

  @Override
  public final int hashCode() {
    return Long.hashCode(packed);
  }
}
