package unnamed;

/**
 * Utility class used to check for support of {@link ClassValue} on the executing platform.
 */
public
abstract class ClassValueSupport {

  /**
   * Whether the platform supports the use of {@link ClassValue}.
   */
  public static final boolean hasClassValue;

  static {
    boolean tryHasClassValue;
    // Any Throwable, including linkage errors, is taken to mean the class is not supported.
    try {
      Class.forName("java.lang.ClassValue");
      tryHasClassValue = true;
    } catch (Throwable t) {
      tryHasClassValue = false;
    }
    hasClassValue = tryHasClassValue;
  }
}
