package com.drateno.mas.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drateno.mas.UnityYodo1Mas;
import com.drateno.mas.nativeads.Yodo1MasNativeAdView;

/**
 * Places native ad views on the game's screen: width and height in pixels (0 wraps the content); with a position
 * (the banner's flags, see Yodo1MasBannerUtil) the view goes there, moved by offsetX and offsetY, without one to
 * (x, y) pixels from the top left corner.
 */
public final class Yodo1MasNativeUtil {

    private Yodo1MasNativeUtil() {
    }

    public static void addNativeView(Activity activity, Yodo1MasNativeAdView nativeAdView, UnityYodo1Mas.NativeAdConfig config) {
        // Detach first: addView throws IllegalStateException when the view already has a parent,
        // so calling this again moves the view instead of failing.
        removeNativeView(nativeAdView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                config.width > 0 ? config.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                config.height > 0 ? config.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        // A position of 0 means no anchor, and then x and y are margins from the top left corner.
        if (config.position != 0) {
            params.gravity = Yodo1MasBannerUtil.gravity(config.position);
            params.leftMargin = config.offsetX;
            params.topMargin = config.offsetY;
        } else {
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.leftMargin = config.x;
            params.topMargin = config.y;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Without a content view the ad is not added, and nothing reports it.
        if (content != null) content.addView(nativeAdView, params);
    }

    public static void removeNativeView(Yodo1MasNativeAdView nativeAdView) {
        if (nativeAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
        }
    }
}
