package p.haeg.adapter

/**
 * Read-only source of the three "ric" values of an ad format's config: pre_ri_md, l_md and ri_md.
 */
interface RiConfigSource {
    fun getPreRiMd(): Int
    fun getLMd(): Int
    fun getRiMd(): Int
}

val RiConfigSource.preRiMd: Int
    get() = getPreRiMd()

val RiConfigSource.lMd: Int
    get() = getLMd()

val RiConfigSource.riMd: Int
    get() = getRiMd()
