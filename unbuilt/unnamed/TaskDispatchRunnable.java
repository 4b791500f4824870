/*
 * Runnable that carries one payload and an int kind, and performs the single action that the kind
 * selects. Some branches hand work to an executor or queue. Others run a pending migration that
 * rebuilds per-user overlays, release surfaces or a renderer, or flush a marked pending value or
 * map to a metadata store. Three branches report banner loads together with price information, and
 * the rest forward the payload to a static helper. The payload must have the type its kind
 * expects, otherwise the cast fails when run is called.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.appevents.suggestedevents.ViewObserver;
import com.facebook.login.widget.ToolTipPopup;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.core.Transaction;
import com.google.firebase.storage.StorageTask;
import com.inmobi.media.W2;
import com.unity3d.ads.InitializationListener;
import com.unity3d.ads.core.domain.InternalLoadListener;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.unity3d.services.core.properties.SdkProperties;

import io.bidmachine.nativead.view.VideoPlayerActivity;
import io.bidmachine.protobuf.Waterfall;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Kind and payload are paired by the creator, and nothing checks that they match until run casts
 * the payload.
 */
public final class TaskDispatchRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    /**
     * The constructor stores both values without validating them, so a wrong pairing shows up only
     * as a ClassCastException inside run.
     */
    public TaskDispatchRunnable(Object o, int number) {
        this.kind = number;
        this.payload = o;
    }

    @Override
    public final void run() {
        // These locals are shared across branches: priceInfo is used by the banner cases, and s,
        // map and hasPendingHandlerTask are used by the two flush cases.
        final AdPriceInfo priceInfo;
        Map map;
        boolean hasPendingHandlerTask;
        String s;
        switch (this.kind) {
            case 0:
                BackgroundService service = ((ServiceRequest) this.payload).service;
                // The work is submitted to the service's own executor rather than run on the
                // current thread.
                service.executor.submit(new ServiceAction(service, 10));
                return;
            case 1:
                DeferredJob.runJob((DeferredJob) this.payload);
                return;
            case 2:
                ScaledState state = (ScaledState) this.payload;
                // A one-element array gives RowCallback a mutable slot it can set, because the
                // callback cannot assign a local variable.
                Boolean[] migrationPending = {Boolean.FALSE};
                SqlPersistence persistence = (SqlPersistence) state.persistence;
                persistence.query("SELECT migration_name FROM data_migrations").forEach(new RowCallback(migrationPending, 1));
                if (migrationPending[0]) {
                    // Rebuild the overlays of every user that has queued writes, then clear the migration marker.
                    Set<String> uids = new HashSet<>();
                    // All distinct user ids are collected first, so the cursor is closed before
                    // any per-user work opens more queries.
                    Cursor cursor = persistence.query("SELECT DISTINCT uid FROM mutation_queues").openCursor();
                    try {
                        while (cursor.moveToNext()) {
                            uids.add(cursor.getString(0));
                        }
                    } catch (Throwable then) {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Throwable th) {
                                then.addSuppressed(th);
                            }
                        }
                        throw then;
                    }
                    // On the normal path the cursor is closed once every row has been read.
                    cursor.close();
                    EntryCache entryCache = persistence.entryCache;
                    for (String uid : uids) {
                        UserKey user = new UserKey(uid);
                        WriteQueue writeQueue = persistence.writeQueueFor(user, persistence.indexFor(user));
                        // The set merges keys from every batch in this user's queue, so batches
                        // touching A,B and B,C give {A,B,C}.
                        Set keys = new HashSet<>();
                        ArrayList batches = (ArrayList) ((SqlWriteQueue) writeQueue).allBatches();
                        int size = batches.size();
                        int index = 0;
                        while (index < size) {
                            Object batch = batches.get(index);
                            index++;
                            keys.addAll(((WriteBatch) batch).keys());
                        }
                        OverlayCache overlays = persistence.overlayCacheFor(user);
                        // Overlays are recomputed from the cached entries of exactly the keys that
                        // queued writes touch.
                        new LocalDocuments(entryCache, writeQueue, overlays, persistence.indexFor(user), 14)
                                .recalculateOverlays(entryCache.getAll(keys));
                    }
                    int level = DebugStrings.level;
                    // The marker row is deleted only after every user has been processed, so if a
                    // recalculation throws, the row remains in the table.
                    persistence.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS");
                    return;
                }
                return;
            case 3:
                SdkProperties.e((InitializationListener) this.payload);
                return;
            case 4:
                View view = (View) this.payload;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            case 5:
                PrimarySurfaceHolder primaryHolder = (PrimarySurfaceHolder) this.payload;
                // The surface is captured before the fields are cleared, because it is still
                // needed for the listener loop and the release below.
                Surface surface = primaryHolder.surface;
                if (surface != null) {
                    // Listeners drop their output surface before it is released, but only when a
                    // surface exists. Iterating a CopyOnWriteArrayList walks a snapshot, so
                    // concurrent add or remove does not throw.
                    for (PrimarySurfaceListener listener : (CopyOnWriteArrayList<PrimarySurfaceListener>) primaryHolder.listeners) {
                        listener.target.setOutputSurface(null);
                    }
                }
                // The texture is released before the surface. Both fields are then nulled, so
                // running this branch again releases nothing.
                SurfaceTexture surfaceTexture = primaryHolder.surfaceTexture;
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                primaryHolder.surfaceTexture = null;
                primaryHolder.surface = null;
                return;
            case 6:
                // This branch repeats the primary-holder teardown for the secondary holder type,
                // in the same order.
                SecondarySurfaceHolder secondaryHolder = (SecondarySurfaceHolder) this.payload;
                Surface surface2 = secondaryHolder.surface;
                if (surface2 != null) {
                    for (SecondarySurfaceListener listener : (CopyOnWriteArrayList<SecondarySurfaceListener>) secondaryHolder.listeners) {
                        listener.target.setOutputSurface(null);
                    }
                }
                SurfaceTexture surfaceTexture2 = secondaryHolder.surfaceTexture;
                if (surfaceTexture2 != null) {
                    surfaceTexture2.release();
                }
                if (surface2 != null) {
                    surface2.release();
                }
                secondaryHolder.surfaceTexture = null;
                secondaryHolder.surface = null;
                return;
            case 7:
                StorageTask.b((StorageTask) this.payload);
                return;
            case 8:
                ((ScheduledCallback) this.payload).invoke();
                return;
            case 9:
                ((RefreshTask) this.payload).refresh();
                return;
            case 10:
                ToolTipPopup.b((ToolTipPopup) this.payload);
                return;
            case 11:
                TransactionRunner runner = (TransactionRunner) this.payload;
                TransactionHost host = runner.host;
                // Each run creates a fresh transaction on the host's datastore. The Task returned
                // by the update function reports completion on the runner's queue executor.
                Transaction transaction = new Transaction(host.datastore);
                ((Task) runner.updateFunction.apply(transaction)).addOnCompleteListener(runner.queue.executor,
                        new TransactionCompletion(runner, transaction, 0));
                return;
            case 12:
                UnityAdsImplementation.a((InternalLoadListener) this.payload);
                return;
            case 13:
                ListenerRegistry listenerRegistry = (ListenerRegistry) this.payload;
                // Locking the reference makes reading the mark and clearing it one step against
                // other code holding the same lock. A set mark means a value is still waiting to
                // be written.
                synchronized ((AtomicMarkableReference) listenerRegistry.pendingValue) {
                    if (!((AtomicMarkableReference) listenerRegistry.pendingValue).isMarked()) {
                        s = null;
                        hasPendingHandlerTask = false;
                    } else {
                        hasPendingHandlerTask = true;
                        s = (String) ((AtomicMarkableReference) listenerRegistry.pendingValue).getReference();
                        ((AtomicMarkableReference) listenerRegistry.pendingValue).set(s, false);
                    }
                }
                // The store write happens outside the lock, so a slow write does not block other
                // code that takes the lock. When the mark was clear, nothing is written.
                if (hasPendingHandlerTask) {
                    ((MetadataStore) listenerRegistry.store).writeValue((String) listenerRegistry.sessionId, s);
                    return;
                }
                return;
            case 14:
                PendingMapWriter writer = (PendingMapWriter) this.payload;
                ((AtomicReference) writer.scheduled).set(null);
                synchronized (writer) {
                    if (!((AtomicMarkableReference) writer.pendingMap).isMarked()) {
                        map = null;
                        hasPendingHandlerTask = false;
                    }
                    else {
                        hasPendingHandlerTask = true;
                        KeyValueMap keyValues = (KeyValueMap) ((AtomicMarkableReference) writer.pendingMap).getReference();
                        synchronized (keyValues) {
                            // The entries are copied while holding the map's lock and then wrapped
                            // as unmodifiable, so the store receives a fixed snapshot even if
                            // entries change afterwards.
                            map = Collections.unmodifiableMap(new HashMap<>(keyValues.entries));
                        }
                        AtomicMarkableReference atomicMarkableReference = (AtomicMarkableReference) writer.pendingMap;
                        // The same map object stays in the reference, and only its mark is reset.
                        atomicMarkableReference.set((KeyValueMap) atomicMarkableReference.getReference(), false);
                    }
                }
                if (hasPendingHandlerTask) {
                    ListenerRegistry mapRegistry = (ListenerRegistry) writer.registry;
                    ((MetadataStore) mapRegistry.store).writeMap((String) mapRegistry.sessionId, map, writer.internal);
                    return;
                }
                return;
            case 15:
                PlaybackSession session = (PlaybackSession) this.payload;
                SessionRenderer renderer = session.renderer;
                // The renderer is released if present and then nulled, so a repeated run does
                // nothing.
                if (renderer != null) {
                    renderer.release();
                }
                session.renderer = null;
                return;
            case 16:
                VideoPlayerActivity videoPlayerActivity = (VideoPlayerActivity) this.payload;
                VideoPlayerCompanion companion = VideoPlayerActivity.d;
                try {
                    // 128 is the keep-screen-on window flag
                    videoPlayerActivity.getWindow().clearFlags(128);
                    return;
                } catch (Exception e2) {
                    ErrorLogger.log(e2);
                    return;
                }
            case 17:
                ViewObserver.a((ViewObserver) this.payload);
                return;
            case 18:
                W2.a((W2) this.payload);
                return;
            case 19:
                ResultHolder resultHolder = (ResultHolder) this.payload;
                ((TaskQueue) resultHolder.queue).enqueue(new DispatchAdapter(resultHolder, 22));
                return;
            case 20:
                com.mbridge.msdk.config.manager.a.g((com.mbridge.msdk.config.manager.a) this.payload);
                return;
            case 21:
                BannerLoadTask adMobTask = (BannerLoadTask) this.payload;
                AdMobBanner adMobBanner = (AdMobBanner) adMobTask.banner;
                BaseAdView baseAdView = adMobBanner.adView;
                if (baseAdView != null) {
                    // The estimated price is read from the ad view by this banner type's reader
                    // helper, using the given string array.
                    Waterfall.Result.EstimatedPrice price = AdMobPriceReader.readPrice(new String[]{"zza", "zzj", "zza", "a", "a", "k", "ae"}, baseAdView);
                    ResponseInfo responseInfo = baseAdView.getResponseInfo();
                    String info = responseInfo != null ? responseInfo.toString() : null;
                    // A price record is made when either part is present. For example, no price
                    // with a response text gives AdPriceInfo(null, text), while both missing gives
                    // null.
                    if (price != null || info != null) {
                        priceInfo = new AdPriceInfo(price, info);
                    }
                    else {
                        priceInfo = null;
                    }
                    // The banner's price info is set before the listener is called, so the
                    // listener sees the banner already updated and also receives the same value.
                    adMobBanner.setPriceInfo(priceInfo);
                    ((BannerLoadListener) adMobTask.listener).onLoaded(adMobBanner, priceInfo);
                    return;
                }
                // Without an ad view, the price info is cleared and the listener is still told the
                // load finished, with null.
                adMobBanner.setPriceInfo(null);
                ((BannerLoadListener) adMobTask.listener).onLoaded(adMobBanner, null);
                return;
            case 22:
                BannerLoadTask adManagerTask = (BannerLoadTask) this.payload;
                AdManagerBanner adManagerBanner = (AdManagerBanner) adManagerTask.banner;
                BaseAdView baseAdView2 = adManagerBanner.adView;
                if (baseAdView2 != null) {
                    // This branch follows the same steps as the previous banner case, applied to
                    // the second banner type and its own price reader.
                    Waterfall.Result.EstimatedPrice price2 = AdManagerPriceReader.readPrice(new String[]{"zza", "zzj", "zza", "a", "a", "k", "ae"}, baseAdView2);
                    ResponseInfo responseInfo2 = baseAdView2.getResponseInfo();
                    String info2 = responseInfo2 != null ? responseInfo2.toString() : null;
                    if (price2 != null || info2 != null) {
                        priceInfo = new AdPriceInfo(price2, info2);
                    }
                    else {
                        priceInfo = null;
                    }
                    adManagerBanner.setPriceInfo(priceInfo);
                    ((BannerLoadListener) adManagerTask.listener).onLoaded(adManagerBanner, priceInfo);
                    return;
                }
                adManagerBanner.setPriceInfo(null);
                ((BannerLoadListener) adManagerTask.listener).onLoaded(adManagerBanner, null);
                return;
            case 23:
                BannerLoadTask directTask = (BannerLoadTask) this.payload;
                DirectBanner directBanner = (DirectBanner) directTask.banner;
                BaseAdView baseAdView3 = directBanner.adView;
                if (baseAdView3 != null) {
                    // This branch follows the same steps again for the third banner type and its
                    // reader.
                    Waterfall.Result.EstimatedPrice price3 = DirectPriceReader.readPrice(new String[]{"zza", "zzj", "zza", "a", "a", "k", "ae"}, baseAdView3);
                    ResponseInfo responseInfo3 = baseAdView3.getResponseInfo();
                    String info3 = responseInfo3 != null ? responseInfo3.toString() : null;
                    if (price3 != null || info3 != null) {
                        priceInfo = new AdPriceInfo(price3, info3);
                    }
                    else {
                        priceInfo = null;
                    }
                    directBanner.setPriceInfo(priceInfo);
                    ((BannerLoadListener) directTask.listener).onLoaded(directBanner, priceInfo);
                    return;
                }
                directBanner.setPriceInfo(null);
                ((BannerLoadListener) directTask.listener).onLoaded(directBanner, null);
                return;
            case 24:
                com.applovin.impl.sdk.b.a((com.applovin.impl.sdk.b) this.payload);
                return;
            case 25:
                com.mbridge.msdk.config.component.status.b.a((com.mbridge.msdk.config.component.status.b) this.payload);
                return;
            case 26:
                com.mbridge.msdk.config.component.info.provider.subprovider.b.a((com.mbridge.msdk.config.component.info.provider.subprovider.b) this.payload);
                return;
            case 27:
                com.applovin.impl.sdk.network.b.d((com.applovin.impl.sdk.network.b) this.payload);
                return;
            case 28:
                // Here the payload is a File, which is handed to a static helper.
                com.vungle.ads.internal.session.b.b((File) this.payload);
                return;
            // Every kind outside 0 to 28, including negative values, ends up here and casts the
            // payload to this last helper's type.
            default:
                com.mbridge.msdk.config.component.common.network.connect.socket.c.a((com.mbridge.msdk.config.component.common.network.connect.socket.c) this.payload);
                return;
        }
    }
}
