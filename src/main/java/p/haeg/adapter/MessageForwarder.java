/*
 * Listens on the bridge's first message port. Each non-blank payload other than the "ge_response"
 * marker goes to the JS bridge on a background task, along with the current WebView and the ad's
 * loaded state.
 */
package p.haeg.adapter;

import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class MessageForwarder extends WebMessagePort.WebMessageCallback {
    private final WebViewBridge bridge;
    public MessageForwarder(WebViewBridge bridge) {
        super();
        this.bridge = bridge;
    }
    @Override
    public void onMessage(WebMessagePort port, WebMessage message) {
        // Any exception from reading the message is caught here, so it does not escape the port
        // callback.
        try {
            if (message != null) {
                if (!WebViewProvider.isBlank(message.getData()) && !message.getData().equalsIgnoreCase("ge_response")) {
                    String data = message.getData();
                    AdLoadManager2.getInstance().loadInBackground(new AdTask(() -> {
                        try {
                            forwardMessage(data);
                        } catch (JSONException e) {
                            ErrorReporter.report(e);
                        }
                    }));
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void forwardMessage(String data) throws JSONException {
        // The fields are read again on the background thread, so a message that arrives after
        // destroy is dropped.
        if (bridge.jsBridge != null && bridge.adData != null) {
            bridge.jsBridge.reportMessage(new WeakReference<>(bridge.webView), bridge.adData.isLoaded(), data);
        }
    }
}
