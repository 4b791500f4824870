/*
 * Supplies a fixed list of three fully qualified activity class names, built as a new list on each
 * call.
 */
package p.haeg.adapter

object ActivityWhitelist {

    fun getActivityClassNames(): List<String>  {
        return listOf(
            "com.ironsource.sdk.controller.ControllerActivity",
            "com.ironsource.sdk.controller.OpenUrlActivity",
            "com.ironsource.sdk.controller.InterstitialActivity"
        )
    }
}
