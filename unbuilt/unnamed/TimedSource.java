/*
 * Pairs a Source2 with a view size and shares one ElementComparator as a default sorter.
 */
package unnamed;

public final class TimedSource {
    public static final ElementComparator DEFAULT_SORTER = new ElementComparator(9);
    public final Source2 source;
    public final int viewSize;

    public TimedSource(Source2 source2, int n) {
        this.source = source2;
        this.viewSize = n;
    }
}
