package com.mibefen.sdk.engine.listeners

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The ad that a listener call is about: its view or ad object, format, ad unit, ad network and
 * creative. The engine fills it in before the call; the format is always set by then.
 */
abstract class AdMetaData {
    var view: Any? = null

    /**
     * lateinit: reading it before the engine sets it throws UninitializedPropertyAccessException.
     */
    lateinit var adFormat: AdFormat

    var unitId: String? = null

    var adNetwork: AdSdk? = null

    var creativeId: String? = null
}
