package p.haeg.adapter

import org.json.JSONObject

/**
 * Parses the “banner” section of a configuration JSON.
 *
 * Example JSON you get:
 *  ```json
 *  {
 *    "banner": {
 *      "obj": {
 *        "md": 1,                //  ‑‑> `objMd`
 *        "..." : ...
 *      },
 *      "wv": {
 *        "md": 2,                //  ‑‑> `wvMd`
 *        "..." : ...
 *      }
 *    }
 *  }
 *  ```
 *
 * Values are lazily parsed **only** when first accessed.
 */
class MediationConfig(
	json: JSONObject?
) {
	// ──────────────────────────── Lazy slices ────────────────────────────
	/** `/banner` */
	val bannerJson: JSONObject? by lazy { json?.optJSONObject("banner") }

	/** `/banner/obj` */
	val objJson: JSONObject? by lazy { bannerJson?.optJSONObject("obj") }

	/** `/banner/wv` */
	val wvJson: JSONObject? by lazy { bannerJson?.optJSONObject("wv") }

	// ───────────────────────────── Scalars ──────────────────────────────
	/** `objMd` – defaults to **1** when absent */
	val objMd: Int by lazy { objJson?.optInt("md", 1) ?: 1 }

	/** `wvMd`  – defaults to **2** when absent */
	val wvMd: Int by lazy { wvJson?.optInt("md", 2) ?: 2 }
}
