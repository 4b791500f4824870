package unnamed;

import kotlin.LazyThreadSafetyMode;

/**
 * Maps {@link LazyThreadSafetyMode} ordinals to switch case labels.
 */
public abstract class LockModeSwitchMap {
  /**
   * Indexed by LazyThreadSafetyMode ordinal; the values 1 to 3 are case labels, and 0 means the constant was
   * missing at class load.
   */
  public static final int[] $EnumSwitchMapping$0;

  static {
    int[] mapping = new int[LazyThreadSafetyMode.values().length];
    // Each entry is guarded separately so a NoSuchFieldError leaves just that slot at 0 and keeps
    // the rest.
    try {
      LazyThreadSafetyMode mode = LazyThreadSafetyMode.SYNCHRONIZED;
      mapping[0] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      LazyThreadSafetyMode mode = LazyThreadSafetyMode.SYNCHRONIZED;
      mapping[1] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      LazyThreadSafetyMode mode = LazyThreadSafetyMode.SYNCHRONIZED;
      mapping[2] = 3;
    } catch (NoSuchFieldError e) {}
    $EnumSwitchMapping$0 = mapping;
  }
}
