package com.drateno.mas.utils

import android.app.Activity
import android.content.res.Resources
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.drateno.mas.banner.Yodo1MasBannerAdSize
import com.drateno.mas.banner.Yodo1MasBannerAdView

/**
 * Banner sizes and placement on the game's screen. A position is a set of flags: 1 left, 2 horizontal centre,
 * 4 right, 8 top, 16 vertical centre, 32 bottom (34, the default, is bottom centre); with custom coordinates the
 * banner goes to (x, y) pixels from the top left corner (position 9).
 */
object Yodo1MasBannerUtil {
    private const val LEFT = 1
    private const val HORIZONTAL_CENTER = 2
    private const val RIGHT = 4
    private const val TOP = 8
    private const val VERTICAL_CENTER = 16
    private const val BOTTOM = 32

    /**
     * This is the density of the whole system, not of a particular activity.
     */
    private val density: Float get() = Resources.getSystem().displayMetrics.density

    /**
     * Whole dp, truncated. Example: 1080 px at density 2.75 is 392 dp.
     */
    private fun screenWidthDp(): Int = (Resources.getSystem().displayMetrics.widthPixels / density).toInt()

    private fun screenHeightDp(): Int = (Resources.getSystem().displayMetrics.heightPixels / density).toInt()

    /**
     * A width of 0 or less means the full screen width.
     */
    private fun widthDp(size: Yodo1MasBannerAdSize): Int = if (size.widthDp > 0) size.widthDp else screenWidthDp()

    /** Smart banners are 32 dp high on short screens, 90 dp on tall ones; adaptive ones scale with the width. */
    private fun heightDp(size: Yodo1MasBannerAdSize): Int = when (size) {
        Yodo1MasBannerAdSize.SmartBanner -> when {
            // Example: a 360 dp high screen gives 32, an 800 dp one gives 90, and a 600 dp one
            // gives 50.
            screenHeightDp() <= 400 -> 32
            screenHeightDp() > 720 -> 90
            else -> 50
        }
        // Integer maths. Example: 392 dp wide gives 392*50/320 = 61; 320 gives 50; 700 gives 109,
        // which is capped to 90.
        Yodo1MasBannerAdSize.AdaptiveBanner -> (screenWidthDp() * 50 / 320).coerceIn(50, 90)
        else -> size.heightDp
    }

    @JvmStatic
    fun getBannerWidth(adSize: Int): Int = widthDp(Yodo1MasBannerAdSize.fromValue(adSize))

    @JvmStatic
    fun getBannerHeight(adSize: Int): Int = heightDp(Yodo1MasBannerAdSize.fromValue(adSize))

    /**
     * A float in pixels. Example: 320 dp at density 3.0 is 960.0.
     */
    @JvmStatic
    fun getBannerWidthInPixels(adSize: Int): Float = getBannerWidth(adSize) * density

    @JvmStatic
    fun getBannerHeightInPixels(adSize: Int): Float = getBannerHeight(adSize) * density

    @JvmStatic
    fun addBannerView(activity: Activity, bannerAdView: Yodo1MasBannerAdView, position: Int) {
        addBannerView(activity, bannerAdView, position, 0, 0)
    }

    /** Puts the banner over the game's content, moving it there from wherever it was. */
    @JvmStatic
    fun addBannerView(activity: Activity, bannerAdView: Yodo1MasBannerAdView, position: Int, x: Int, y: Int) {
        // Removing the banner first lets the same view be moved, since addView throws for a view
        // that already has a parent.
        removeBannerView(bannerAdView)
        val size = bannerAdView.adSize
        val params = FrameLayout.LayoutParams(
            (widthDp(size) * density).toInt(),
            (heightDp(size) * density).toInt(),
            gravity(position)
        )
        // The margins are pixels. The short overload passes 0, 0, so only the gravity places the
        // banner then.
        params.leftMargin = x
        params.topMargin = y
        // An activity without a content view is left unchanged.
        activity.findViewById<ViewGroup>(android.R.id.content)?.addView(bannerAdView, params)
    }

    @JvmStatic
    fun removeBannerView(bannerAdView: Yodo1MasBannerAdView) {
        (bannerAdView.parent as? ViewGroup)?.removeView(bannerAdView)
    }

    /** The gravity of a position's flags; a missing direction is left or top. */
    @JvmStatic
    fun gravity(position: Int): Int {
        val horizontal = when {
            // Centre beats right and left, and vertical centre beats bottom. Example: 34 is bottom
            // centre, 5 is right and top, 0 is top left.
            position and HORIZONTAL_CENTER != 0 -> Gravity.CENTER_HORIZONTAL
            position and RIGHT != 0 -> Gravity.RIGHT
            else -> Gravity.LEFT
        }
        val vertical = when {
            position and VERTICAL_CENTER != 0 -> Gravity.CENTER_VERTICAL
            position and BOTTOM != 0 -> Gravity.BOTTOM
            else -> Gravity.TOP
        }
        return horizontal or vertical
    }
}
