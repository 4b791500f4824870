/*
 * Lets an implementer expose its data as a JSONObject.
 */
package p.haeg.adapter

import org.json.JSONObject

interface JsonSource {
    val jsonData: JSONObject
}
