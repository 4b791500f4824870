/*
 * An abstract source of a ResultValue; subclasses produce it through get().
 */
package unnamed;

public abstract class ResultSupplier
{
	public abstract ResultValue get();
	public ResultSupplier() {}
}
