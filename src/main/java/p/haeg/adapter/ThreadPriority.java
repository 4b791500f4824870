package p.haeg.adapter;

/**
 * Two thread targets. getAllValues returns a new array of both in declaration order.
 */
public enum ThreadPriority {MAIN, BACKGROUND;

    public static ThreadPriority[] getAllValues() {
        return new ThreadPriority[]{MAIN, BACKGROUND};
    }
}
