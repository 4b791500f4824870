/*
 * Reads this app's version code from the package manager on first request and caches it, with -1
 * marking a value not yet loaded.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppVersionCache {
    public static final TaggedLogger LOGGER = new TaggedLogger("PackageStateCache", 16);
    public final Context context;
    /**
     * -1 stays in place when the lookup fails, so each later call tries again.
     */
    public int versionCode = -1;

    public AppVersionCache(Context context) {
        this.context = context;
    }

    /**
     * synchronized, so callers racing on the first request do one lookup and all see the stored
     * result.
     */
    public final synchronized int getVersionCode() {
        if (this.versionCode == -1) {
            try {
                String str = this.context.getPackageName();
                this.versionCode = this.context.getPackageManager().getPackageInfo(str, 0).versionCode;
            } catch (PackageManager.NameNotFoundException unused) {
                // A failed lookup is only logged, and the caller receives -1.
                LOGGER.error("The current version of the app could not be retrieved");
            }
        }
        return this.versionCode;
    }
}
