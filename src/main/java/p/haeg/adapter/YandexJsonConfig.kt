package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails

/**
 * Where a Yandex ad's JSON response keeps its ad: [getAdJsonConfig] leads to the ad object (its
 * section key, the array key, the array index in ml and the key of the data array), and
 * [getAdDataConfig] picks the entry of that array that holds the ad data ("key:subkey" pairs and
 * the value key).
 */
interface YandexJsonConfig {
    /**
     * The entry that getAdDataConfig picks lies in the array this config leads to, so this one is
     * applied first.
     */
    fun getAdJsonConfig(): RefStringConfigAdNetworksDetails

    fun getAdDataConfig(): RefStringConfigAdNetworksDetails
}
