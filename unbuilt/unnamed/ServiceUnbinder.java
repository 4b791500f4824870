/*
 * Custom Tabs connection that makes one call on the client once the service connects, ignoring any
 * RemoteException, and then unbinds itself from the Context it was given. A disconnect needs no
 * handling.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;

public final class ServiceUnbinder extends CustomTabsConnection {
    public final Context context;

    public ServiceUnbinder(Context context) {
        this.context = context;
    }

    @Override
    public final void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        try {
            client.a.v();
        } catch (RemoteException e) {
        }

        this.context.unbindService(this);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
