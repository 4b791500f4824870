package com.drateno.mas.utils

import android.app.Application
import com.drateno.mas.helper.Yodo1MasHelper

/** Values of the backend's configuration that the revenue path reads. */
object Yodo1MasSettingConfigUtil {
    /**
     * getToken never reads its application argument. A missing config and a missing key both give
     * "".
     */
    private const val KEY_TOKEN = "token"

    /** The app's revenue token from the configuration ("token"), "" when there is none. */
    @JvmStatic
    fun getToken(application: Application?): String = Yodo1MasHelper.getInstance().getConfig()?.optString(KEY_TOKEN, "") ?: ""
}
