package com.drateno.mas.privacy.ump

import org.json.JSONObject

/** Why the consent flow ended without consent: a code and a message, as JSON for the game. */
interface Yodo1MasUmpError {
    /**
     * The error's code and message, in the JSON form that the game reads.
     */
    fun getJsonObject(): JSONObject
}
