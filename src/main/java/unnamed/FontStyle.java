/*
 * Wraps an int italic setting with value equality, so two instances holding the same number are
 * equal and hash alike.
 */
package unnamed;

/**
 * Defines the italicization of the font
 */
public final
class FontStyle {
  public final int value;

  public FontStyle(int value) {
    this.value = value;
  }

  @Override
  public final boolean equals(Object other) {
    return other instanceof FontStyle && value == ((FontStyle) other).value;
  }

  @Override
  public final int hashCode() {
    return Integer.hashCode(value);
  }

  @Override
  public final String toString() {
    int value = this.value;
    // Only 0 and 1 have names; any other value, such as 2, prints Invalid.
    if (value == 0) {
      return "Normal";
    }
    if (value == 1) {
      return "Italic";
    }
    return "Invalid";
  }
}
