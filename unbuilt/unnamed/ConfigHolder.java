/*
 * Builds one shared ScaledState from ScaleSpec.BASE when the class is first initialised.
 */
package unnamed;

public abstract class ConfigHolder {
    public static final ScaledState defaultInstance;

    static {
        ScaleSpec spec = ScaleSpec.BASE;
        defaultInstance = new ScaledState(spec);
    }
}
