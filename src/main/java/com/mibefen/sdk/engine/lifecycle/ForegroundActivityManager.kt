package com.mibefen.sdk.engine.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import p.haeg.adapter.AdEvent
import p.haeg.adapter.MibeFenInternal

/**
 * Follows the app's activities from the SDK's start-up on: the activity in the foreground (the last
 * one resumed, held weakly) and whether the app is in the foreground (some activity started).
 *
 * The changes go out as app events on the engine's dispatcher: the foreground activity changed or
 * stopped (with the activity, held weakly), the app came to the foreground or went to the
 * background.
 *
 * Full-screen ads are shown in activities of their network's classes; the class-name checks below
 * tell whether an activity is one of those.
 *
 * Where callers use both a property and a call (foregroundActivity and getForegroundActivity()),
 * both are served: the property's JVM getter is renamed so the two do not clash.
 */
object ForegroundActivityManager : Application.ActivityLifecycleCallbacks {
    /**
     * Lets Java callers reach the object through a static field.
     */
    @JvmField
    val instance: ForegroundActivityManager = this

    /**
     * Guards against a second registration, which would count every activity twice.
     */
    private val registered = AtomicBoolean(false)

    /**
     * Counts activities started and not yet stopped since registration. Activities started earlier
     * are not counted.
     */
    private val startedActivities = AtomicInteger(0)

    @Volatile
    private var foregroundActivityRef: WeakReference<Activity>? = null

    /**
     * Starts following the activities of [application]; later calls do nothing.
     */
    fun start(application: Application) {
        if (registered.compareAndSet(false, true)) {
            application.registerActivityLifecycleCallbacks(this)
        }
    }

    /**
     * Whether the activities are followed, so the foreground activity is known.
     */
    fun started(): Boolean = registered.get()

    /**
     * Gives the getter a JVM name of its own beside isCallbackRegistered and started.
     */
    @get:JvmName("foregroundActivityChangesRegistered")
    val isForegroundActivityChangesRegistered: Boolean
        get() = started()

    fun isCallbackRegistered(): Boolean = started()

    /**
     * Without the rename the getter would be getForegroundActivity(), the same JVM signature as
     * the function below.
     */
    @get:JvmName("foregroundActivityValue")
    val foregroundActivity: Activity?
        get() = getForegroundActivity()

    fun getForegroundActivity(): Activity? = foregroundActivityRef?.get()

    fun getCurrentActivity(): Activity? = getForegroundActivity()

    fun currentActivity(): Activity? = getForegroundActivity()

    fun getActivity(): Activity? = getForegroundActivity()

    /**
     * Without the rename the getter would be isInForeground(), clashing with the function below.
     */
    @get:JvmName("inForeground")
    val isInForeground: Boolean
        get() = isInForeground()

    fun isInForeground(): Boolean = startedActivities.get() > 0

    fun isAppInForeground(): Boolean = isInForeground()

    /**
     * Whether [activity] is of one of the classes named in [activityClassNames].
     */
    fun containsInActivityConfigList(activity: Activity?, activityClassNames: List<String>?): Boolean =
        activity != null && activityClassNames?.contains(activity.javaClass.name) == true

    fun isActivityInForeground(activity: Activity?, activityClassNames: List<String>?): Boolean =
        containsInActivityConfigList(activity, activityClassNames)

    fun isSameActivityByClassName(activity: Activity?, activityClassNames: List<String>?): Boolean =
        containsInActivityConfigList(activity, activityClassNames)

    fun isActivityMatches(activity: Activity?, activityClassNames: List<String>?): Boolean =
        containsInActivityConfigList(activity, activityClassNames)

    fun isTargetActivity(activity: Activity?, activityClassNames: List<String>?): Boolean =
        containsInActivityConfigList(activity, activityClassNames)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // Only the step from 0 to 1 posts foreground. Moving between activities keeps the count at
        // 1 or more, because the next one starts before the last one stops.
        if (startedActivities.incrementAndGet() == 1) {
            MibeFenInternal.dispatcher.post(AdEvent.APP_ON_FOREGROUND, null)
        }
    }

    /**
     * The last activity resumed becomes the foreground one.
     */
    override fun onActivityResumed(activity: Activity) {
        val reference = WeakReference(activity)
        foregroundActivityRef = reference
        MibeFenInternal.dispatcher.post(AdEvent.APP_ON_FOREGROUND_ACTIVITY_CHANGED, reference)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        MibeFenInternal.dispatcher.post(AdEvent.APP_ON_FOREGROUND_ACTIVITY_STOPPED, WeakReference(activity))
        // Clamped at 0, so a stop seen at 0 also returns 0 and posts background, just like the
        // step from 1 to 0.
        if (startedActivities.updateAndGet { if (it > 0) it - 1 else 0 } == 0) {
            MibeFenInternal.dispatcher.post(AdEvent.APP_ON_BACKGROUND, null)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only if it is still the activity held, so a later resumed activity stays.
        if (foregroundActivityRef?.get() === activity) foregroundActivityRef = null
    }
}
