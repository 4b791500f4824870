/*
 * Adapts the SDK initialization listener to an SdkInitHandler: when initialization completes, it
 * calls onInitialized and does not read the configuration.
 */
package unnamed;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public final class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {
    public final SdkInitHandler initCallback;

    public AppLovinInitListener(SdkInitHandler initCallback) {
        this.initCallback = initCallback;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration config) {
        initCallback.onInitialized();
    }
}
