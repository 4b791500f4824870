/*
 * Sets the AppLovin SDK's muted setting at most once per process, only when both SDK classes are
 * present, inside AdJsonUtils.runSafely.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.MibeFen
import com.applovin.sdk.AppLovinSdk
import java.util.concurrent.atomic.AtomicBoolean

object AppLovinMuteHelper {
    private val mutedFlag = AtomicBoolean(false)

    // Mutes AppLovin once, only when its SDK classes are present.
    fun muteAppLovin() = AdJsonUtils.runSafely {
        if (!mutedFlag.get() && ClassChecker.isClassAvailable("com.applovin.sdk.AppLovinSdk") && ClassChecker.isClassAvailable("com.applovin.sdk.AppLovinSdkSettings")) {
            val sdk = AppLovinSdk.getInstance(MibeFen.getContext())
            sdk.settings.isMuted = true
            // Set only after the write, so if getting the instance or writing the setting throws,
            // the flag stays false and a later call tries again.
            mutedFlag.set(true)
        }
    }
}
