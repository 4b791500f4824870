package p.haeg.adapter

/** The main-thread dispatcher (unnamed.MainDispatchers) for callers of this package that do not import it. */
typealias MainDispatchers = unnamed.MainDispatchers
