package p.haeg.adapter

import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * The content handle (AdParams.adHandle) of an AppLovin ad, which the AppLovin full-screen
 * controllers hand to their AppLovinVastDataExtractor and the banner's wraps the banner with: its
 * data is the ad's JSON, found in the ad object's fields as deep as [md]. The ad is read once;
 * clear lets the next one be read.
 */
class VastAdIdentifier(private val md: Int) : AdContentBase<JSONObject>() {

    private var json: JSONObject? = null

    override fun extractAdData(adView: WeakReference<Any>) {
        // Only the first JSON found is kept, and later calls do nothing until clearAdMarkup. A
        // null result leaves the next call to search again.
        if (json == null) json = ReflectionUtils.findObject(JSONObject::class.java, adView.get(), md)
    }

    override fun getData(): JSONObject? = json

    override fun clearAdMarkup() {
        json = null
    }
}
