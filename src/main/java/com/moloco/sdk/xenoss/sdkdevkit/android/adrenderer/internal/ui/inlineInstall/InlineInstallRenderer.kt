package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens where an ad's click leads (an app's store page, a web page), for the renderers of the ad's parts. */
class InlineInstallRenderer {

    /** Opens [url] in the app that handles it; with no such app the click goes nowhere. */
    fun open(context: Context, url: String) {
        try {
            // NEW_TASK lets a non-activity context, such as the application, start the activity. A
            // URL that no app handles ends in the catch.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // Nothing on the device handles the URL.
        }
    }
}
