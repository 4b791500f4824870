package p.haeg.adapter

import org.json.JSONObject

/**
 * The content handle (AdParams.adHandle) of an AppLovin full-screen ad, which the AppLovin
 * controllers hand to their AppLovinVastDataExtractor: its data is the ad's JSON, read from the ad
 * by the network's handle. No factory in the tree makes one yet; the controllers then build no
 * wrapper.
 */
abstract class VastAdIdentifier : AdContentBase<JSONObject>()
