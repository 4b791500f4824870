package p.haeg.adapter

/** ArityConfig under the name TagRefParser uses for it. */
typealias TagRefConfig = ArityConfig
