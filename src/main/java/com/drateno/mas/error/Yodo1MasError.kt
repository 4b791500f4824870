package com.drateno.mas.error

import org.json.JSONObject

/**
 * An error of the mediation layer: a code (negative, e.g. -600202 for a failed load, -600201 for a failed show) and
 * a message. getJsonObject is the form the bridge sends to the game: {"code": ..., "message": ...}.
 */
class Yodo1MasError(val code: Int, val message: String?) {

    fun getJsonObject(): JSONObject {
        val json = JSONObject()
        json.put("code", code)
        json.put("message", message)
        return json
    }

    override fun toString(): String = "Yodo1MasError(code=$code, message=$message)"
}
