/*
 * Abstract checked exception type with no members, for subclasses to extend.
 */
package unnamed;

public abstract class CodedException extends Exception {}
