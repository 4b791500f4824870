package com.drateno.mas.impl.ump.util

import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import com.drateno.mas.Yodo1MasSdkConfiguration.Yodo1MasConsentFlowUserGeography
import com.drateno.mas.helper.Yodo1MasHelper
import com.drateno.mas.helper.Yodo1MasRegionDetailHelper
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig.UMPState

/**
 * The consent form's switches: the app's own (the build configuration's UMP state) and the backend's
 * ("ump_enabled" in the configuration). The app's ENABLE or DISABLE decides; with NOT_SET the backend's switch does.
 */
object Yodo1MasUmpUtil {
    private const val KEY_UMP_ENABLED = "ump_enabled"
    /** The purposes the user consented to, one '0' or '1' a purpose, as the consent form stores them. */
    private const val KEY_IAB_PURPOSE_CONSENTS = "IABTCF_PurposeConsents"

    /**
     * With no build configuration the state is NOT_SET, so the backend's switch decides.
     */
    private fun localState(): UMPState =
        Yodo1MasHelper.getInstance().getAdBuildConfig()?.enableUserMessageingPlatform ?: UMPState.NOT_SET

    /** The app's UMP state as a name (ENABLE, DISABLE, NOT_SET). */
    @JvmStatic
    fun getUmpLocalValue(): String = localState().name

    /**
     * Returns the same name as getUmpLocalValue.
     */
    @JvmStatic
    fun getUmpStateName(): String = localState().name

    /** The backend's switch, "true" or "false", or "" while no configuration has said. */
    @JvmStatic
    fun getUmpServerValue(application: Application): String {
        val config = Yodo1MasHelper.getInstance().getConfig()
        // "" and not "false", so tracking can tell a missing switch from one that is off.
        return if (config != null && config.has(KEY_UMP_ENABLED)) config.optBoolean(KEY_UMP_ENABLED).toString() else ""
    }

    @JvmStatic
    fun isUmpEnable(application: Application): Boolean = when (localState()) {
        UMPState.ENABLE -> true
        UMPState.DISABLE -> false
        // With NOT_SET, only a configuration that says true turns the form on; no configuration
        // keeps it off.
        UMPState.NOT_SET -> getUmpServerValue(application) == "true"
    }

    @JvmStatic
    fun isEUCountry(): Boolean =
        Yodo1MasRegionDetailHelper.getInstance().getConsentFlowUserGeography() == Yodo1MasConsentFlowUserGeography.GDPR

    /** Whether the stored TCF answer consents to purpose 1; false when there is no answer. */
    @JvmStatic
    fun getUmpValueByIAB(context: Context): Boolean {
        // Read through getAll with as?, so a value stored under another type gives null here
        // instead of throwing.
        val purposes = PreferenceManager.getDefaultSharedPreferences(context).getAll()[KEY_IAB_PURPOSE_CONSENTS] as? String
        // Purpose 1 is the first character, so "10110" consents and "01111" does not; an empty
        // string does not either.
        return purposes != null && purposes.startsWith("1")
    }
}
