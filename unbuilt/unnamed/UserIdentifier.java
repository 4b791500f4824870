/*
 * Wraps an identifier string as a value: equality and hash follow the string, and toString builds
 * its text from a User{identifier= prefix, the string and a closing brace.
 */
package unnamed;

public final class UserIdentifier extends Identifier {
  public final String identifier;
  
  public UserIdentifier(String identifier) {
    this.identifier = identifier;
  }
  
  @Override
  public final boolean equals(Object o) {
    if (o == this) return true;
    if (o instanceof UserIdentifier) {
      String id = ((UserIdentifier)o).identifier;
      return this.identifier.equals(id);
    }
    return false;
  }
  
  @Override
  public final int hashCode() {
    // XOR with a fixed constant keeps equal identifiers at equal hashes; a null identifier throws
    // here and in equals.
    return identifier.hashCode() ^ 0xF4243;
  }
  
  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder("User{identifier=");
    return StringBuilderHelper.appendAndToString(identifier, "}", sb);
  }
}
