/*
 * Coordinates asset pack queries and listener state. Pack state lookups and pack requests read the
 * stored file states from stateStore and hand them to the service client, which serviceProvider
 * supplies lazily. setEnabled and listener registration change the shared registry under its own
 * lock and refresh its registration. When no receiver existed beforehand, they then schedule an
 * AssetPackTask on the executor taken from executorProvider.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executor;

public final class AssetPackController implements AssetPackApi {
    public static final TaggedLogger LOGGER = new TaggedLogger("AssetPackManager", 16);
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final PackStateStore stateStore;
    public final LazyProvider serviceProvider;
    public final PackStateListenerRegistry registry;
    public final PackNetworkClient networkClient;
    public final PackSessionManager sessionManager;
    public final PackBundleSource bundleSource;
    public final PackEventSink eventSink;
    public final LazyProvider executorProvider;
    public final PackStatusMapper statusMapper;
    public boolean initialized;

    public AssetPackController(
            PackStateStore stateStore,
            LazyProvider serviceProvider,
            PackStateListenerRegistry registry,
            PackNetworkClient networkClient,
            PackSessionManager sessionManager,
            PackBundleSource bundleSource,
            PackEventSink eventSink,
            LazyProvider executorProvider,
            PackStatusMapper statusMapper)
    {
        this.stateStore = stateStore;
        this.serviceProvider = serviceProvider;
        this.registry = registry;
        this.networkClient = networkClient;
        this.sessionManager = sessionManager;
        this.bundleSource = bundleSource;
        this.eventSink = eventSink;
        this.executorProvider = executorProvider;
        this.statusMapper = statusMapper;
    }

    public final Task getPackStates(final Vector packNames) {
        final HashMap fileStates = stateStore.loadPackStates();
        final var namesList = new ArrayList<>(packNames);
        // With no names requested, the per-pack loop has nothing to visit, so the result holds
        // only a zero session id, a zero error code, zero byte totals and an empty pack_names
        // list. It is returned as an already-completed Task and the service is never contacted.
        if (namesList.isEmpty()) {
            final var bundle = new Bundle();
            bundle.putInt("session_id", 0);
            bundle.putInt("error_code", 0);
            for ( final var name : (Vector<String>) packNames) {
                bundle.putInt(BundleKeys.forPack("status", name), 4);
                bundle.putInt(BundleKeys.forPack("error_code", name), 0);
                bundle.putLong(BundleKeys.forPack("total_bytes_to_download", name), 0L);
                bundle.putLong(BundleKeys.forPack("bytes_downloaded", name), 0L);
            }
            bundle.putStringArrayList("pack_names", new ArrayList<>(packNames));
            bundle.putLong("total_bytes_to_download", 0L);
            bundle.putLong("bytes_downloaded", 0L);
            return Tasks.forResult( PackStates.fromBundle(bundle, bundleSource, statusMapper, VariantHolder2.VARIANT_25));
        }
        // Non-empty requests go to the service client along with the stored file states loaded
        // above.
        return ((AssetPackServiceClient) serviceProvider.get()).queryPackStates(namesList, fileStates);
    }

    public final void setEnabled(boolean enabled) {
        // Read before refreshRegistration so the later check reflects whether a receiver existed
        // before this call changed anything.
        final boolean isCallbackRegistered;
        synchronized (registry) {
            isCallbackRegistered = registry.receiver != null;
        }
        synchronized (registry) {
            registry.enabled = enabled;
            registry.refreshRegistration();
        }
        // The task is scheduled only when enabling while no receiver was registered; enabling
        // again while a receiver is present, or disabling, schedules nothing.
        if (enabled && !isCallbackRegistered) {
            ((Executor) executorProvider.get()).execute(new AssetPackTask(this, 0));
        }
    }

    public final Task requestPackInfo(final List packNames) {
        final AssetPackServiceClient bridge = (AssetPackServiceClient) serviceProvider.get();
        // The client receives the names, a callback bound to this controller, and the current
        // stored file states.
        final IndexedCallback callback = new IndexedCallback(this, 19);
        final HashMap fileStates = stateStore.loadPackStates();
        return bridge.requestPacks(packNames, callback, fileStates);
    }

    /**
     * Takes this controller's monitor and then the registry's; setEnabled and unregisterListener
     * take only the registry lock.
     */
    public final synchronized void registerListener(final com.unity3d.player.d listener) {
        final boolean callbackInactiveOnEntry;
        synchronized (registry) {
            callbackInactiveOnEntry = registry.receiver != null;
        }
        synchronized (registry) {
            registry.logger.log("registerListener");
            registry.listeners.add(listener);
            registry.refreshRegistration();
        }
        // The flag holds whether registry.receiver was non-null on entry, so the task runs only
        // when no receiver existed before this listener was added.
        if (!callbackInactiveOnEntry) {
            ((Executor) executorProvider.get()).execute(new AssetPackTask(this, 0));
        }
    }

    public final void unregisterListener(final com.unity3d.player.d listener) {
        final var registry = this.registry;
        synchronized (registry) {
            registry.logger.log("unregisterListener");
            // The null check runs after logging but before any change, so a null listener throws
            // without touching the listener set or the registration.
            if (listener == null) {
                throw new NullPointerException("Unregistered Play Core listener should not be null.");
            }
            registry.listeners.remove(listener);
            registry.refreshRegistration();
        }
    }
}
