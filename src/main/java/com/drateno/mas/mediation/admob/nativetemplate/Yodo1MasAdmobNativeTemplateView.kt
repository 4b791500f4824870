package com.drateno.mas.mediation.admob.nativetemplate

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd

/**
 * The view that shows an AdMob native ad: its headline, body and call to action in the template's style. The
 * options bundle gives the container's size in pixels ("containerWidthPx", "containerHeightPx"; 0 fits the
 * parent).
 */
class Yodo1MasAdmobNativeTemplateView(context: Context, attrs: AttributeSet?, options: Bundle) : FrameLayout(context, attrs) {
    private val headline = TextView(context)
    private val body = TextView(context)
    private val callToAction = Button(context)
    var nativeAd: NativeAd? = null
        /**
         * Set only by setNativeAd, and null until it is called.
         */
        private set

    init {
        val width = options.getInt("containerWidthPx", 0)
        val height = options.getInt("containerHeightPx", 0)
        // A width of 300 makes a view 300 pixels wide. 0 or a negative value fits the parent's
        // width, and the height then wraps its content.
        layoutParams = LayoutParams(
            if (width > 0) width else LayoutParams.MATCH_PARENT,
            if (height > 0) height else LayoutParams.WRAP_CONTENT
        )
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        // 16 scaled pixels, the unit setTextSize takes.
        headline.textSize = 16f
        column.addView(headline)
        column.addView(body)
        column.addView(callToAction)
        addView(column)
    }

    /**
     * Touches only colours, so it may run before or after setNativeAd.
     */
    fun setStyles(styles: Yodo1MasAdmobNativeTemplateStyle) {
        setBackgroundColor(styles.mainBackgroundColor)
        headline.setTextColor(styles.headlineTextColor)
        body.setTextColor(styles.bodyTextColor)
        callToAction.setBackgroundColor(styles.callToActionBackgroundColor)
        callToAction.setTextColor(styles.callToActionTextColor)
    }

    /** Shows the ad's texts; an asset the ad lacks is hidden. */
    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
        show(headline, ad.headline)
        show(body, ad.body)
        show(callToAction, ad.callToAction)
    }

    private fun show(view: TextView, text: String?) {
        view.text = text
        // An empty text hides the view just as null does, so no blank button is shown.
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
