package p.haeg.adapter

import org.json.JSONObject

/**
 * Binds `FormatConfig` to the "native" section of the given JSON.
 */
class NativeConfig(
    obj: JSONObject?
) : FormatConfig(obj, "native")
