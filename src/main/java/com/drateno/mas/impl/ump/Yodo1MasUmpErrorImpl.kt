package com.drateno.mas.impl.ump

import com.drateno.mas.privacy.ump.Yodo1MasUmpError
import org.json.JSONObject

/** A consent-flow error: -700000 switched off, -700001 not in the EU, -700002 no AdMob app id, -700003 form errors. */
class Yodo1MasUmpErrorImpl(val code: Int, val message: String?) : Yodo1MasUmpError {

    override fun getJsonObject(): JSONObject {
        val json = JSONObject()
        json.put("code", code)
        // A null message leaves the key out, because JSONObject.put with a null value removes the
        // key.
        json.put("message", message)
        return json
    }

    override fun toString(): String = "Yodo1MasUmpError(code=$code, message=$message)"
}
