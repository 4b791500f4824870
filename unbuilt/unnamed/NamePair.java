/*
 * An immutable pair of a name string and a value string, with one shared static MediaValueAdapter.
 */
package unnamed;

public final class NamePair {
  public static final MediaValueAdapter DEFAULT_ORDER = new MediaValueAdapter(19);
  public final String name;
  public final String value;

  public NamePair(String name, String value) {
    this.name = name;
    this.value = value;
  }
}
