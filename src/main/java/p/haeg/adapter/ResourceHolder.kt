package p.haeg.adapter

/**
 * Something a loader keeps for the ad it shows (a renderer's resources) and gives back with
 * [release] when the ad is destroyed.
 */
interface ResourceHolder {
    fun release()
}
