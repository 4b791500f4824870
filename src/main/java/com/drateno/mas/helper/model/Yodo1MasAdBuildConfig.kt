package com.drateno.mas.helper.model

/**
 * The developer's build configuration, set before initialisation: whether the privacy dialog (the user's age, with
 * links to the privacy policy and the user agreement, styled by userPrivacyConfig) is shown, whether the consent form
 * (UMP) is on, off or left to the backend, and extra values sent with the initialisation request.
 */
class Yodo1MasAdBuildConfig private constructor(builder: Builder) {
    /**
     * Every value is read from the builder once, here, so later builder calls do not change a
     * built config.
     */
    val enableUserPrivacyDialog: Boolean = builder.enableUserPrivacyDialog
    val privacyPolicyUrl: String? = builder.privacyPolicyUrl
    val userAgreementUrl: String? = builder.userAgreementUrl
    val userPrivacyConfig: Yodo1MasUserPrivacyConfig? = builder.userPrivacyConfig
    val enableUserMessageingPlatform: UMPState = builder.enableUserMessageingPlatform
    val extra: Map<String, Any?> = builder.extra

    enum class UMPState {
        NOT_SET,
        ENABLE,
        DISABLE
    }

    class Builder {
        /**
         * The dialog stays off, and both links null, unless the app sets them.
         */
        internal var enableUserPrivacyDialog = false
        internal var privacyPolicyUrl: String? = null
        internal var userAgreementUrl: String? = null
        internal var userPrivacyConfig: Yodo1MasUserPrivacyConfig? = null
        /**
         * NOT_SET leaves the form to the backend's "ump_enabled" switch; ENABLE and DISABLE
         * override it.
         */
        internal var enableUserMessageingPlatform = UMPState.NOT_SET
        internal var extra: Map<String, Any?> = emptyMap()

        fun enableUserPrivacyDialog(enable: Boolean) = apply { enableUserPrivacyDialog = enable }

        fun privacyPolicyUrl(url: String) = apply { privacyPolicyUrl = url }

        fun userAgreementUrl(url: String) = apply { userAgreementUrl = url }

        fun userPrivacyConfig(config: Yodo1MasUserPrivacyConfig) = apply { userPrivacyConfig = config }

        fun enableUserMessageingPlatform(state: UMPState) = apply { enableUserMessageingPlatform = state }

        /**
         * The map is copied, so changes to the caller's map after this call do not reach the
         * config.
         */
        fun extra(values: Map<String, Any?>) = apply { extra = HashMap(values) }

        fun build() = Yodo1MasAdBuildConfig(this)
    }
}
