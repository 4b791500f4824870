/*
 * An AdFormatConfig bound to the "native" key of the given JSON.
 */
package p.haeg.adapter

import org.json.JSONObject

class NativeAdResponse2(obj: JSONObject?) : AdFormatConfig(obj, "native")
