package p.haeg.adapter

/**
 * The content handle of a Chartboost banner whose content the mediation already handed over (the
 * params are ready, see ChartboostAdNetworkFactory): as NoOpAdHandler does for other networks, it
 * reads nothing from the ad and holds no data of its own.
 */
class ChartboostVideoAdapter : AdContentBase<Any>() {
    /**
     * Always null: the content comes from the mediation, not from this handle.
     */
    override fun getData(): Any? = null
}
