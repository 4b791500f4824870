/*
 * Wraps a JSON object, empty by default, as JsonParams with both flags set to true.
 */
package p.haeg.adapter

import org.json.JSONObject

class JsonAdParams(
    json:JSONObject = JSONObject()
) : JsonParams(json, true, true)
