/*
 * Closes a fullscreen ad that is shown either as a Dialog or as an Activity whose class name is in
 * classNameList. handleClosed stores the closed value and the target, then posts eventBeforeClose
 * with a callback that does the actual close. For a dialog, the callback hides it on the main
 * dispatcher and posts eventAfterClose and AFTER_AD_FORCE_CLOSED. For an activity, it notifies
 * closeFullscreenAdActions and finishes the activity through ClassChecker, which posts
 * eventAfterClose. closedValue and the weak references are shared state that the later callbacks
 * read, so handleClosed must run before them.
 */
package p.haeg.adapter

import android.app.Activity
import android.app.Dialog
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CloseFullscreenAd<T>(
    private var eventBus: EventBus?,
    private val coroutineScope: CoroutineScope,
    private val classNameList: List<String>,
    private val eventBeforeClose: AdEvent,
    private val eventAfterClose: AdEvent,
    private var closeFullscreenAdActions: CloseFullscreenAdActions?,
    private var getForegroundClosableObject: (() -> Any?)?
) {

    /**
     * Cached between calls and refreshed from ForegroundActivityManager only when it is null or
     * its activity has been collected.
     */
    private var activityRef: WeakReference<Activity>? = null
    private var dialogRef: WeakReference<Dialog>? = null

    /**
     * Kept so the asynchronous close callbacks can post it with eventAfterClose.
     */
    private var closedValue: T? = null

    // Main method to handle the closing process
    fun handleClosed(closedValue: T, weakDialog: WeakReference<Dialog>?) {
        dialogRef = weakDialog
        this.closedValue = closedValue

        // A live dialog always takes this path, even if it is not showing and closeDialog then
        // does nothing.
        weakDialog?.get()?.let {
            closeDialog(it)
            return
        }

        // With an empty class list, nothing is closed and onActivityNotFound is not called.
        if (classNameList.isNotEmpty()) {
            if ((activityRef == null || activityRef?.get() == null)) {
                activityRef = WeakReference(ForegroundActivityManager.getCurrentActivity())
            }

            val currentActivity: Activity? = activityRef?.get()

            if (currentActivity != null) {
                if (!ForegroundActivityManager.isActivityInForeground(currentActivity, classNameList)) {
                    // Handle when the activity is not in the foreground
                    onActivityClosed(currentActivity)
                    closeForegroundActivity()
                    return
                }
                // Without an event bus, the activity is not closed and control falls through to
                // onActivityNotFound.
                eventBus?.let { bus ->
                    bus.postWithCallback(eventBeforeClose, currentActivity) {
                        closeActivity(WeakReference(currentActivity))
                    }
                    return
                }
            }

            // No active activity or dialog found
            closeFullscreenAdActions?.onActivityNotFound()
        }
    }

    /**
     * eventBus is kept, so pending callbacks still post events, but listener calls and the
     * fallback dialog lookup become no-ops.
     */
    fun clear(){
        closeFullscreenAdActions = null
        activityRef?.clear()
        dialogRef?.clear()

        getForegroundClosableObject = null
    }

    /**
     * Does nothing when there is no top activity. A top activity outside classNameList is reported
     * by its class name instead of being closed.
     */
    fun closeForegroundActivity() {
        FieldAccessor.getTopActivity()?.let {
            if (!ForegroundActivityManager.isActivityInForeground(it, classNameList)) {
                notifyDifferentActivity(it.javaClass.name)
                return
            }
            eventBus?.postWithCallback(eventBeforeClose, it) {
                closeActivity(WeakReference(it))
            }
        }
    }

    // No activity-specific handling
    fun onActivityClosed(activity: Activity) {
    }

    // Method to close a dialog
    private fun closeDialog(dialog: Dialog) {
        // If the given dialog is no longer showing, a showing Dialog from
        // getForegroundClosableObject replaces dialogRef, so the force close hides that one
        // instead.
        val dialogToUse = if (!dialog.isShowing) {
            val fallbackDialog = getForegroundClosableObject?.invoke() as? Dialog
            if (fallbackDialog?.isShowing == true) {
                dialogRef = WeakReference(fallbackDialog)
                fallbackDialog
            } else {
                null
            }
        } else {
            dialog
        }
        dialogToUse?.let { targetDialog ->
            eventBus?.postWithCallback(eventBeforeClose, targetDialog) {
                performDialogForceClose()
            }
        }
    }

    private fun performDialogForceClose(){
        // Dialog.hide touches the UI, so it runs on the main dispatcher. Clearing dialogRef means
        // a second launch finds nothing, and the events are posted once.
        coroutineScope.launch(Dispatchers.Main) {
            dialogRef?.get()?.let { dialog ->

                dialog.hide()
                dialogRef?.clear()

                eventBus?.post(eventAfterClose, closedValue)
                eventBus?.post(AdEvent.AFTER_AD_FORCE_CLOSED, dialog)
            }
        }
    }

    // Method to close an activity
    private fun closeActivity(activity: WeakReference<Activity>) {
        // The listener hears about the activity before the finish request is made.
        this.closeFullscreenAdActions?.onActivityClosed(activity)

        ClassChecker.finishActivity(activity, FinishActivityCallback {
            eventBus?.post(eventAfterClose, closedValue)
        }, false)
    }

    // Method to notify when a different activity is found
    fun notifyDifferentActivity(extractedActivityClassName: String) {
        closeFullscreenAdActions?.onActivityNotFound("Different Activity", extractedActivityClassName)
    }

}
