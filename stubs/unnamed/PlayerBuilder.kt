// Stand-in for the builder of the media player that the ad renderer bundles, under the shortened name that the
// project's code uses: the context that the player is for, the looper it is to run on, and whether it was built.
// Called members only.
package unnamed

import android.content.Context
import android.os.Looper

class PlayerBuilder(val context: Context) {
    @JvmField var looper: Looper? = null
    @JvmField var built: Boolean = false
}
