/*
 * Static one-line wrappers over platform calls for notifications, broadcast receivers, audio focus
 * and WebView renderer loss, so callers reach them through one class. The builder and the channel
 * use the same fixed channel id string, so a notification built here shows in the channel created
 * here once that channel is registered.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class ApiCompat {
    public static Notification.Builder createNotificationBuilder(Context context) {
        return new Notification.Builder(context, "playcore-assetpacks-service-notification-channel");
    }

    public static NotificationChannel createNotificationChannel(String str) {
        // Importance 2 is NotificationManager.IMPORTANCE_LOW.
        return new NotificationChannel("playcore-assetpacks-service-notification-channel",
                str, 2);
    }

    public static Intent registerExportedReceiver(Context context, BroadcastReceiver broadcastReceiver,
                                                  IntentFilter intentFilter) {
        // Flag 2 is Context.RECEIVER_EXPORTED, so broadcasts from other apps can reach the
        // receiver. The returned Intent is the current sticky broadcast matching the filter, or
        // null.
        return context.registerReceiver(broadcastReceiver, intentFilter, 2);
    }

    public static AudioFocusRequest.Builder createTransientFocusRequestBuilder() {
        // Gain type 2 is AudioManager.AUDIOFOCUS_GAIN_TRANSIENT.
        return new AudioFocusRequest.Builder(2);
    }

    public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        // Same exported flag as registerExportedReceiver, but any sticky Intent is dropped.
        context.registerReceiver(receiver, intentFilter, 2);
    }

    public static void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

    public static void dispatchRenderProcessGone(WebViewClient client, WebView webView,
                                                 RenderProcessGoneDetail renderProcessGoneDetail) {
        client.onRenderProcessGone(webView, renderProcessGoneDetail);
    }
}
