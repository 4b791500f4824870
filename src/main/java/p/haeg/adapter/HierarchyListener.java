/*
 * Watches the ad container for added children. When the bridge accepts a WebView found in a child,
 * a background task reports the ad as loaded and hands the child to ObjectFieldExtractor. Each
 * string set that the extractor yields is forwarded to the JS bridge.
 */
package p.haeg.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Set;

public class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    private final WebViewBridge bridge;

    public HierarchyListener(WebViewBridge webViewBridge) {
        this.bridge = webViewBridge;
    }

    public void onChildViewAdded(View parent, View child) {
        if (bridge.handleChildView(child)) {
            AdLoadManager2.getInstance().loadInBackground(new AdTask(() -> notifyViewAdded(child)));
        }
    }

    private void notifyViewAdded(View view) {
        AdController data = bridge.adData;
        // The bridge's ad data is read once into data, so the loaded report and the later URL
        // report use the same controller.
        if (bridge.active.get() && data != null) {
            data.onAdLoaded(bridge.webView);
            ObjectFieldExtractor.extract(view, 10, (Set<String> set) -> forwardLocations(data, set));
        }
    }

    public void onChildViewRemoved(View parent, View child) {
        // Intentionally left empty
    }

    private void forwardLocations(AdController data, Set<String> set) {
        AdWebViewListener jsBridge = bridge.jsBridge;
        // Empty sets are dropped. The call is also skipped once destroy has cleared jsBridge or
        // adData.
        if (jsBridge == null || bridge.adData == null || set.isEmpty()) return;

        jsBridge.reportUrls(new WeakReference<>(bridge.webView), data.isLoaded(), set);
    }
}
