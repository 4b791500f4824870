/*
 * Firebase Provider whose get behavior depends on kind. Kind 0 builds a component through the
 * OverrideResolver's factory, passing a ListenerRegistry over that resolver and the
 * ComponentRuntime. Every other kind delegates to FirebaseApp.b with the app and the context.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.inject.Provider;

public final class ComponentProvider implements Provider {
    public final int kind;
    public final Object first;
    public final Object second;

    public ComponentProvider(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object get() {
        // first and second are cast separately in each branch, so the constructor arguments must
        // match the kind, or get throws ClassCastException.
        switch (kind) {
            case 0: {
                final ComponentRuntime runtime = (ComponentRuntime) first;
                final OverrideResolver components = (OverrideResolver) second;
                return components.factory.create(new ListenerRegistry(components, runtime));
            }
            default:
                return FirebaseApp.b((FirebaseApp) first, (Context) second);
        }
    }
}
