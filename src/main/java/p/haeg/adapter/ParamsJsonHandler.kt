package p.haeg.adapter

import org.json.JSONObject

/**
 * Puts what the ad's page sends through the JavaScript bridge into the ad's request params: an ad
 * event's JSON becomes the ad's content JSON (the enrichers read the click URL from it), extras
 * become the request's extra data. Nothing is set while the params are gone or the JSON is null.
 */
internal object ParamsJsonHandler {

    fun handleEvent(json: JSONObject?, params: AdRequest3?) {
        // A missing params object or JSON is not an error; the event is simply dropped.
        if (json == null || params == null) return
        params.setContentJson(json)
    }

    /**
     * Same rule as handleEvent. Extras go to the extra data, never to the content JSON.
     */
    fun handleExtras(json: JSONObject?, params: AdRequest3?) {
        if (json == null || params == null) return
        params.setExtraData(json)
    }
}
