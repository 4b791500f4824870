/*
 * Looks up a player view inside an Activity by the configured class-name keys and hands that
 * view's first child to the base player search.
 */
package p.haeg.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup

internal class ActivityPlayerViewFinder(playerParams: PlayerParams) :
    PlayerViewFinder(playerParams) {

    init {
        setupFinder()
    }

    override fun findPlayer(any: Any?, callback: PlaybackCallback) {
        if (any is Activity) {
            // Non-Activity input, no match or a match that is not a ViewGroup ends the search here
            // without invoking the callback.
            val root: View? = ViewFinder.findInActivityByClassName(
                any,
                playerConfig().playerViewPackageKeys.toTypedArray()
            )

            (root as? ViewGroup)?.getChildAt(0)?.let { super.findPlayer(it, callback) }
        }
    }
}
