/*
 * Portrait and landscape orientations, each pairing the key returned by getKey with a fixed
 * integer code set per constant.
 */
package unnamed;

public enum ScreenOrientation implements KeyedEntry {
    Portrait("portrait", 7),
    Landscape("landscape", 6);

    public final String key;
    public final int code;

    ScreenOrientation(final String key, final int code) {
        this.key = key;
        this.code = code;
    }

    @Override
    public final String getKey() {
        return key;
    }
}
