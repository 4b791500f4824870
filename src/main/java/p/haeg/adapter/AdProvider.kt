package p.haeg.adapter

/**
 * The SDK's initialization state as AdUnitRegistry keeps it; the dashboard shows its name. The
 * start sets one case for each state that it reaches; before any start the registry reports [Default].
 */
sealed class AdProvider {
    /**
     * Data objects, so toString gives the bare case name that the dashboard shows.
     */
    data object Default : AdProvider()
    data object Initializing : AdProvider()
    data object Succeeded : AdProvider()
    data object Failed : AdProvider()
}
