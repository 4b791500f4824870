/*
 * One adapter class that serves many unrelated callback and config interfaces. Each instance holds
 * a kind and an untyped target, and each method casts that target to the one type it works on: an
 * MRAID interstitial ad, a network config, a network adapter, a parent-path index, a flag set, a
 * sync-engine holder, an outbound stream, a state store or an ad presenter. A caller must only
 * invoke the methods that match the target it supplied; calling any other method fails with a
 * ClassCastException. Most listener methods log the event, update flags on the ad and then forward
 * the event to its listener if one is set.
 */
package unnamed;

import android.os.Build;

import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.ResourcePath;

import io.bidmachine.AdsFormat;
import io.bidmachine.InternalNetworkInitializationCallback;
import io.bidmachine.NetworkAdapter;
import io.bidmachine.NetworkConfig;
import io.bidmachine.NetworkConfigParams;
import io.bidmachine.NetworkInitializationCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MultiplexAdapter implements CollectionIndex, AdViewListener, AdViewEvents, IndexManagerSpec, NetworkInitializationCallback, NetworkConfigParams, ClickVerificationListener {
   /**
    * Used by the int constructor to choose what to build, and by setIndexEnabled to pick a branch.
    */
   public final int kind;
   /**
    * Owned state that every method casts to its own expected type. It is null after the (int,
    * boolean) constructor and after takeInputStream.
    */
   public Object target;

   /**
    * Builds its own target from the kind. 21 picks a variant by API level (28 or higher versus
    * older). 22, 23 and 24 give flag sets with arguments 0, 1 and 2. Every other kind, 11
    * excepted, gets a parent-path index.
    */
   public MultiplexAdapter(int kind) {
      this.kind = kind;
      switch (kind) {
         case 11:
            this.target = new TargetState();
            break;
         case 21:
            this.target = Build.VERSION.SDK_INT >= 28 ? new Api28Variant(6) : new LegacyVariant(6);
            break;
         case 22:
            this.target = new IntFlagSet(0);
            break;
         case 23:
            this.target = new IntFlagSet(1);
            break;
         case 24:
            this.target = new IntFlagSet(2);
            break;
         default:
            this.target = new ParentPathIndex(3);
      }
   }

   public MultiplexAdapter(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * Leaves target null, so any method that casts and dereferences it will fail until target is
    * assigned.
    */
   public MultiplexAdapter(int kind, boolean unused) {
      this.kind = kind;
   }

   @Override
   public void openPrivacySheet(MraidAdView view, AdError error) {
      // error must be non-null, because toString is called on it before logging.
      AdLog.debug("MraidInterstitial", "ViewListener - onOpenPrivacySheet (%s)", error.toString());
      MraidInterstitialAd ad = (MraidInterstitialAd)this.target;
      MraidInterstitialListener listener = ad.listener;
      if (listener != null) {
         listener.onOpenPrivacySheet(ad, error);
      }

   }

   /**
    * For each format name, looks up its raw mediation configs, converts every non-null entry, and
    * keeps only the conversions that are non-null. The result map and each list are created
    * lazily, so the method returns null when nothing survives. Example: banner maps to [m1, null]
    * and m1 converts to t1, while video has no entry; the result is {banner: [t1]}. A repeated
    * name is processed again and overwrites its earlier list.
    */
   public HashMap buildMediationConfigs(List formatNames) {
      NetworkConfig config = (NetworkConfig)this.target;
      HashMap result = null;

      for (String name : (List<String>)formatNames) {
         List rawConfigs = (List)config.typedMediationConfigs.get(name);
         List prepared;
         if (rawConfigs != null) {
            prepared = null;

            for (int i = 0; i < rawConfigs.size(); ++i) {
               Map raw = (Map)rawConfigs.get(i);
               Map typed;
               if (raw != null) {
                  typed = config.prepareTypedMediationConfig(raw);
               } else {
                  typed = null;
               }

               if (typed != null) {
                  if (prepared == null) {
                     prepared = new ArrayList();
                  }

                  prepared.add(typed);
               }
            }
         } else {
            prepared = null;
         }

         if (prepared != null) {
            if (result == null) {
               result = new HashMap();
            }

            result.put(name, prepared);
         }
      }

      return result;
   }

   /**
    * All three branches behave the same. When enabled is true, the given index is set in the
    * target flag set.
    */
   public void setIndexEnabled(int index, boolean enabled) {
      switch (this.kind) {
         case 22: {
            IntFlagSet flags = (IntFlagSet)this.target;
            if (enabled) {
               flags.set(index);
               return;
            }

            flags.getClass();
            return;
         }
         case 23: {
            IntFlagSet flags = (IntFlagSet)this.target;
            if (enabled) {
               flags.set(index);
               return;
            }

            flags.getClass();
            return;
         }
         default: {
            IntFlagSet flags = (IntFlagSet)this.target;
            if (enabled) {
               flags.set(index);
               return;
            }

            flags.getClass();
            return;
         }
      }
   }

   /**
    * Wraps the store's current map, with a fresh metadata object, in a new snapshot. The map is
    * used as returned and is not copied.
    */
   public StateSnapshot createSnapshot() {
      Map values = ((StateStore)this.target).toMap();
      StateSnapshotInfo info = new StateSnapshotInfo();
      StateSnapshot snapshot = new StateSnapshot();
      Asserts.check(values.isEmpty());
      snapshot.values = values;
      snapshot.metadata = info;
      return snapshot;
   }

   /**
    * Returns the document keys for a target id. A limbo resolution that has already received its
    * document yields just that one key. Otherwise the result is the union of the synced keys of
    * every query view registered for the target. Queries with no view are skipped, and an unknown
    * target id yields the empty set.
    */
   public KeySet resolveDocumentKey(int targetId) {
      SyncCoordinator coordinator = ((SyncEngineHolder)this.target).syncEngine();
      HashMap views = coordinator.viewsByQuery;
      HashMap queries = coordinator.queriesByTarget;
      LimboEntry limbo = (LimboEntry)coordinator.limboResolutions.get(targetId);
      KeySet keys;
      if (limbo != null && limbo.received) {
         // insert returns a new set, so the shared empty constant stays unchanged.
         keys = DocumentKey.c.insert(limbo.key);
      } else {
         keys = DocumentKey.c;
         if (queries.containsKey(targetId)) {
            for (QuerySpec query : (List<QuerySpec>)queries.get(targetId)) {
               if (views.containsKey(query)) {
                  KeySet viewKeys = (KeySet)((QueryViewEntry)views.get(query)).view.syncedKeys;
                  // Insert the smaller set into the larger one.
                  if (keys.map.size() >= viewKeys.map.size()) {
                     // Swapping makes the loop iterate the smaller set. Example: with 2
                     // accumulated keys and a view holding 50, only 2 inserts are made into the
                     // 50-key set.
                     KeySet swap = viewKeys;
                     viewKeys = keys;
                     keys = swap;
                  }

                  Iterator iterator = keys.iterator();

                  while (true) {
                     KeySetIterator keyIterator = (KeySetIterator)iterator;
                     if (!((Iterator)keyIterator.inner).hasNext()) {
                        break;
                     }

                     viewKeys = viewKeys.insert(keyIterator.next());
                  }

                  keys = viewKeys;
               }
            }
         }
      }

      return keys;
   }

   /**
    * Hands ownership of the stream to the caller and clears the field, so a second call returns
    * null.
    */
   public InputStream takeInputStream() {
      InputStream stream = (InputStream)this.target;
      this.target = null;
      return stream;
   }

   /**
    * Builds the request path from the method's full name. With a payload, the stream switches to
    * GET and the payload is appended as a Base64 query string. Without a payload, the plain path
    * is used. The stream starts while holding its state lock. If the tracing close step itself
    * throws while an error is already propagating, that second error is attached to the original
    * as suppressed.
    */
   public void sendRequest(Callback callback, byte[] payload) {
      Tracing.begin();

      try {
         String path = "/" + (String)((OutboundStream)this.target).method.fullName;
         if (payload != null) {
            ((OutboundStream)this.target).useGet = true;
            path = path + "?" + Base64Codec.DEFAULT.encode(payload);
         }

         synchronized (((OutboundStream)this.target).state.lock) {
            StreamStarter.start(((OutboundStream)this.target).state, callback, path);
         }
      } catch (Throwable e) {
         try {
            Tracing.INSTANCE.getClass();
         } catch (Throwable suppressed) {
            e.addSuppressed(suppressed);
         }

         throw e;
      }

      Tracing.INSTANCE.getClass();
   }

   @Override
   public void onLoadFailed(MraidAdView view, PageResource error) {
      // Detaches the ad and marks it failed rather than loaded, before the listener hears of the
      // failure.
      AdLog.debug("MraidInterstitial", "ViewListener - onLoadFailed (%s)", error);
      MraidInterstitialAd ad = (MraidInterstitialAd)this.target;
      MraidInterstitialAd.detach(ad);
      ad.loaded = false;
      ad.failed = true;
      MraidInterstitialListener listener = ad.listener;
      if (listener != null) {
         listener.onLoadFailed(ad, error);
      }

   }

   @Override
   public String getSourceName() {
      // This group of index-manager methods returns fixed values: no source name, NONE offsets,
      // priority 1, no pending changes and no items.
      return null;
   }

   @Override
   public ReadOffset getDefaultState(com.google.firebase.firestore.core.h target) {
      return ReadOffset.NONE;
   }

   @Override
   public void onPlayVideo(MraidAdView view, String url) {
      AdLog.debug("MraidInterstitial", "ViewListener - onPlayVideo (%s)", url);
      MraidInterstitialAd ad = (MraidInterstitialAd)this.target;
      MraidInterstitialListener listener = ad.listener;
      if (listener != null) {
         listener.onPlayVideo(ad, url);
      }

   }

   @Override
   public void onExpired(MraidAdView view, PageResource error) {
      AdLog.debug("MraidInterstitial", "ViewListener - onExpired (%s)", error);
      MraidInterstitialAd ad = (MraidInterstitialAd)this.target;
      MraidInterstitialListener listener = ad.listener;
      if (listener != null) {
         listener.onExpired(ad, error);
      }

   }

   @Override
   public String getFromNetworkParams(String key) {
      return (String)((NetworkConfig)this.target).networkParams.get(key);
   }

   /**
    * Clears the loaded flag and marks the ad failed like onLoadFailed, but reports through the
    * ad's own notifyShowFailed rather than the listener directly.
    */
   @Override
   public void onShowFailed(MraidAdView view, PageResource error) {
      AdLog.debug("MraidInterstitial", "ViewListener - onShowFailed (%s)", error);
      MraidInterstitialAd ad = (MraidInterstitialAd)this.target;
      MraidInterstitialAd.detach(ad);
      ad.loaded = false;
      ad.failed = true;
      ad.notifyShowFailed(error);
   }

   @Override
   public void onReceived(EntryBatch batch) {
   }

   @Override
   public ReadOffset getStrategy(String collectionGroup) {
      return ReadOffset.NONE;
   }

   @Override
   public void onVisibilityChanged(IndexSpec index) {
   }

   @Override
   public void onCalendarEvent(MraidAdView view, String data, ActionController controller) {
      AdLog.debug("MraidInterstitial", "ViewListener - onCalendarEvent (%s)", data);
      MraidInterstitialAd ad = (MraidInterstitialAd)this.target;
      MraidInterstitialListener listener = ad.listener;
      if (listener != null) {
         listener.onCalendarEvent(ad, data, controller);
      }

   }

   @Override
   public void onShown(MraidAdView view) {
      AdLog.debug("MraidInterstitial", "ViewListener - onShown");
      MraidInterstitialAd ad = (MraidInterstitialAd)this.target;
      // shown is an atomic flag, set before the listener runs.
      ad.shown.set(true);
      MraidInterstitialListener listener = ad.listener;
      if (listener != null) {
         listener.onShown(ad);
      }

   }

   @Override
   public int getPriority(com.google.firebase.firestore.core.h target) {
      return 1;
   }

   @Override
   public void onOpenBrowser(MraidAdView view, String url, ActionController controller) {
      AdLog.debug("MraidInterstitial", "ViewListener - onOpenBrowser (%s)", url);
      MraidInterstitialAd ad = (MraidInterstitialAd)this.target;
      MraidInterstitialListener listener = ad.listener;
      if (listener != null) {
         listener.onOpenBrowser(ad, url, controller);
      }

   }

   /**
    * Returns null for null or empty input, or when no configs are built. Otherwise it converts the
    * formats to their remote names, builds the configs and maps each name back to its format.
    * Names that map back to no format are dropped, so the returned EnumMap can be empty.
    */
   @Override
   public EnumMap obtainNetworkMediationConfigs(AdsFormat... formats) {
      if (formats != null && formats.length != 0) {
         ArrayList names = new ArrayList();

         for (AdsFormat format : formats) {
            names.add(format.getRemoteName());
         }

         Map configs = this.buildMediationConfigs(names);
         if (configs != null) {
            EnumMap result = new EnumMap(AdsFormat.class);

            for (Map.Entry entry : (Set<Map.Entry>)configs.entrySet()) {
               AdsFormat format = AdsFormat.byRemoteName((String)entry.getKey());
               if (format == null) {
                  continue;
               }

               result.put(format, (List)entry.getValue());
            }

            return result;
         }
      }

      return null;
   }

   @Override
   public Map obtainNetworkParams() {
      // Returns a shallow copy, so callers can change the map without altering the config's
      // parameters.
      return new HashMap(((NetworkConfig)this.target).networkParams);
   }

   /**
    * Marks the adapter as neither initialized nor initializing, so a later attempt can start
    * again. It then fails every waiting callback and clears the set, so each callback hears the
    * outcome once.
    */
   @Override
   public void onFail(String message) {
      NetworkAdapter adapter = (NetworkAdapter)this.target;
      adapter.isInitialized.set(false);
      adapter.isInitializing.set(false);
      Iterator iterator = adapter.initializeCallbackSet.iterator();

      while(iterator.hasNext()) {
         InternalNetworkInitializationCallback callback = (InternalNetworkInitializationCallback)iterator.next();
         callback.onFail(adapter, message);
      }

      adapter.initializeCallbackSet.clear();
   }

   /**
    * Mirrors onFail, but marks the adapter initialized and reports success to every waiting
    * callback before clearing the set.
    */
   @Override
   public void onSuccess() {
      NetworkAdapter adapter = (NetworkAdapter)this.target;
      adapter.isInitialized.set(true);
      adapter.isInitializing.set(false);
      Iterator iterator = adapter.initializeCallbackSet.iterator();

      while(iterator.hasNext()) {
         InternalNetworkInitializationCallback callback = (InternalNetworkInitializationCallback)iterator.next();
         callback.onSuccess(adapter);
      }

      adapter.initializeCallbackSet.clear();
   }

   @Override
   public void registerPath(ResourcePath path) {
      ((ParentPathIndex)this.target).addPath(path);
   }

   @Override
   public void onLoaded(MraidAdView view) {
      AdLog.debug("MraidInterstitial", "ViewListener - onLoaded");
      MraidInterstitialAd ad = (MraidInterstitialAd)this.target;
      ad.loaded = true;
      MraidInterstitialListener listener = ad.listener;
      if (listener != null) {
         listener.onLoaded(ad);
      }

   }

   @Override
   public List getPendingChanges(com.google.firebase.firestore.core.h target) {
      return null;
   }

   @Override
   public String removeFromNetworkParams(String key) {
      return (String)((NetworkConfig)this.target).networkParams.remove(key);
   }

   @Override
   public Collection getItems() {
      return Collections.emptyList();
   }

   @Override
   public void start() {
   }

   @Override
   public void onCalendarRequest(MraidAdView view, String data, ActionController controller) {
      AdLog.debug("MraidInterstitial", "ViewListener - onCalendarEvent (%s)", data);
      MraidInterstitialAd ad = (MraidInterstitialAd)this.target;
      MraidInterstitialListener listener = ad.listener;
      if (listener != null) {
         listener.onCalendarRequest(ad, data, controller);
      }

   }

   @Override
   public void onPaused(MraidAdView view) {
   }

   @Override
   public List getValues(String collectionId) {
      // Copies the stored parent set into a new list, so the order follows the hash set's
      // iteration order. An unknown collection id gives an empty list.
      HashSet parents = (HashSet)((ParentPathIndex)this.target).entries.get(collectionId);
      List values;
      if (parents != null) {
         values = new ArrayList(parents);
      } else {
         values = Collections.emptyList();
      }

      return values;
   }

   @Override
   public void onDismissed(IndexSpec index) {
   }

   /**
    * The verified click is forwarded only when verification passed. finishClick runs in both
    * cases.
    */
   @Override
   public void onClickVerified(ClickResult result) {
      AdPresenter presenter = (AdPresenter)this.target;
      if (result.verified) {
         presenter.getAdProcessCallback().processClickVerified((ClickEvent)result.payload, null);
      }

      AdPresenter.finishClick(presenter);
   }

   /**
    * closed is set and the ad detached on every call. The closeNotified guard makes sure the
    * listener hears about the close, and the optional destroy runs, only on the first call.
    */
   @Override
   public void onClose(MraidAdView view) {
      AdLog.debug("MraidInterstitial", "ViewListener - onClose");
      MraidInterstitialAd ad = (MraidInterstitialAd)this.target;
      ad.closed.set(true);
      MraidInterstitialAd.detach(ad);
      if (!ad.closeNotified) {
         ad.closeNotified = true;
         MraidInterstitialListener listener = ad.listener;
         if (listener != null) {
            listener.onClose(ad);
         }

         if (ad.destroyOnClose) {
            ad.destroy();
         }
      }

   }

   @Override
   public void onStateChanged(String collectionGroup, ReadOffset offset) {
   }

   /**
    * Same lookup as the format-typed overload, but keyed by raw names with no mapping back to
    * formats. Returns null for null or empty input.
    */
   @Override
   public Map obtainNetworkMediationConfigs(String... formatNames) {
      return formatNames != null && formatNames.length != 0 ? this.buildMediationConfigs(Arrays.asList(formatNames)) : null;
   }
}
