package p.haeg.adapter

/**
 * The source of the ads that AdUnitRegistry counts; the dashboard shows its name as the
 * initialization state. Until another provider is set, the registry reports [Default].
 */
sealed class AdProvider {
    data object Default : AdProvider()
}
