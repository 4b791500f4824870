package p.haeg.adapter

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Told how the search for a full-screen ad's activity ended when the ad is to be closed: no
 * activity was found, a different activity than the expected ones was found, or the ad activity
 * closed.
 */
interface ActivityLookupListener {

    /** Neither the ad's activity nor a dialog could be found. */
    fun onActivityNotFound()

    /**
     * The activity found is not one of the expected ad activities; [mainInfo] says why the close
     * was skipped and [extractedActivityClassName] names the activity that was found.
     */
    fun onActivityNotFound(mainInfo: String, extractedActivityClassName: String)

    /** The ad's activity is being closed. */
    fun onActivityClosed(activity: WeakReference<Activity>)
}
