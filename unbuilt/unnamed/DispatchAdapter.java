/*
 * Bundles many single-method callback interfaces into one class that stores a target object and an
 * int kind. Each callback casts target to the type it needs and forwards the call, usually to a
 * static method on that type. Where one callback serves several uses, kind picks the branch, and
 * any unlisted kind falls through to the last path, so a kind that does not match its target shows
 * up as a ClassCastException. A few callbacks do their own work: sample queueing, vsync timing,
 * transaction read-version checks, event-store cleanup, upload scheduling and rollouts
 * subscription.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;
import android.view.Display;

import com.applovin.shadow.okhttp3.Call;
import com.applovin.shadow.okhttp3.internal.Util;
import com.facebook.internal.ImageRequest;
import com.facebook.internal.ImageResponse;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.Transaction;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.util.Function;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler;
import com.google.firebase.storage.StorageRegistrar;
import com.mbridge.msdk.config.component.vc.VCCpt;

import io.bidmachine.NetworkAdapter;
import io.bidmachine.nativead.view.VideoPlayerActivity;
import io.bidmachine.protobuf.sdk.LifecycleMetric;
import io.bidmachine.protobuf.sdk.MetricRequirement;
import io.bidmachine.protobuf.sdk.OverlapMetric;
import io.bidmachine.protobuf.sdk.VisibilityMetric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.EventListener;

import p.haeg.w.d2$a;
import p.haeg.adapter.do_;

public final
class DispatchAdapter implements ValueSupplier, ImageRequest.Callback, ItemConsumer, ProviderHandler,
    SampleReader, GuardedSection, Continuation, DisplayCallback,
 EventListener.Factory, com.applovin.shadow.okhttp3.EventListener.Factory,
    com.mbridge.msdk.config.activity.backdispatcher.b, Function,
    com.mbridge.msdk.config.component.info.provider.listener.a, ComponentCreator, p.haeg.w.z4.a,
    com.applovin.impl.sdk.d.b {

  /**
   * Receiver for every callback; its runtime type must match what the chosen callback and kind
   * cast it to.
   */
  public final Object target;
  public final int kind;

  public DispatchAdapter(Object t, int k) {
    this.kind = k;
    this.target = t;
  }

  @Override
  public void run_2() {
    // Kind 27 forwards to d2$a.a; every other kind treats target as do_ and calls do_.c.
    switch (this.kind) {
      case 27: {
        d2$a.a((d2$a) this.target);
        return;
      }
    }
    do_.c((do_) this.target);
  }

  @Override
  public void a() {
    VCCpt.i((VCCpt) this.target);
  }

  @Override
  public void a(com.applovin.impl.sdk.d.a event) {
    com.applovin.impl.sdk.e.d((com.applovin.impl.sdk.e) this.target, event);
  }

  @Override
  public void a(Map features) {
    com.mbridge.msdk.config.component.info.provider.a.a(
        (com.mbridge.msdk.config.component.info.provider.a) target, features);
  }

  @Override
  public void accept(Object item) {
    SampleOutputQueue queue = (SampleOutputQueue) target;
    TimedSample chunk = (TimedSample) item;
    PendingSample sampleInfo = new PendingSample(chunk.timeUs, SampleEncoding.encode(chunk.data, chunk.durationUs));
    // The sample is queued before the start-time check, so pendingSamples grows even for samples
    // that are never output.
    queue.pendingSamples.add(sampleInfo);
    long startTimeUs = queue.outputStartTimeUs;
    // Output is skipped only when a start time is set and the sample precedes it: with start 1000
    // and a sample at 500 the sample stays queued but is not output, while a start of
    // -9223372036854775807L disables the check.
    if (startTimeUs != -9223372036854775807L && chunk.timeUs < startTimeUs) {
      return;
    }
    queue.output(sampleInfo);
  }

  public void updateDisplay(Display display) {
    FrameReleaseHelper helper = (FrameReleaseHelper) this.target;
    if (display != null) {
      // Frame duration is one second in nanoseconds over the refresh rate, truncated to long, and
      // the offset is 80% of it in integer math: at 60 Hz the duration is 16666666 ns and the
      // offset 16666666 * 80 / 100 = 13333332 ns.
      helper.vsyncOffsetNs = (helper.vsyncDurationNs = (long) (1E09 / display.getRefreshRate())) * 80L / 100L;
      return;
    }
    LogUtil.log("VideoFrameReleaseHelper", "Unable to query display refresh rate");
    // Without a display both timings take -9223372036854775807L, the same value accept compares
    // outputStartTimeUs against.
    helper.vsyncDurationNs = -9223372036854775807L;
    helper.vsyncOffsetNs = -9223372036854775807L;
  }

  @Override
  public Object then(Task task) {
    try {
      // Kind 14 records read versions into the target transaction; every other kind passes target
      // and task to com.google.firebase.firestore.Transaction.a.
      switch (this.kind) {
        case 14: {
          Transaction transaction = (Transaction) this.target;
          ThreadPoolExecutor defaultExecutor = Transaction.g;
          // A failed task skips version recording and is returned unchanged, as is a successful
          // one.
          if (task.isSuccessful()) {
            for (DocumentResult result : (List<DocumentResult>) task.getResult()) {
              HashMap readVersions = transaction.b;
              boolean found = result.isFound();
              DocumentKey key = result.key;
              DocumentVersion version;
              // Found documents contribute their own version and missing ones record
              // DocumentVersion.NONE; any other result type fails the assertion.
              if (found) {
                version = result.version;
              } else {
                if (!result.isMissing()) {
                  Asserts.fail("Unexpected document type in transaction: " + result);
                  throw null;
                }
                version = DocumentVersion.NONE;
              }
              // A document read twice must still have the version seen first.
              if (readVersions.containsKey(key)) {
                if (!((DocumentVersion) readVersions.get(key)).equals(result.version)) {
                  throw new FirebaseFirestoreException("Document version changed between two reads.",
                      FirebaseFirestoreException.Code.ABORTED);
                }
                // A repeat read with a matching version is not stored again, so the first recorded
                // version stays in readVersions.
                continue;
              }
              readVersions.put(key, version);
            }
          }
          return task;
        }
      }
      return com.google.firebase.firestore.Transaction.a(
          (com.google.firebase.firestore.Transaction) this.target, task);
    } catch (Throwable undeclared$) {
      // Any throwable, including checked ones such as the ABORTED exception, is rethrown as is
      // instead of being wrapped.
      throw rethrow$(undeclared$);
    }
  }

  /**
   * Erasure makes the cast to T a no-op, so thrown leaves unchanged even when checked; the
   * RuntimeException return type only lets callers write throw rethrow$(...).
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }

  @Override
  public Object apply(Object ob) {
    // Kind 23 expects a WriteBatch target and a FirestoreClient argument, kind 25 an
    // AdRequestContext target; any other kind goes to c3.t with an m5 argument.
    switch (this.kind) {
      case 23: {
        return WriteBatch.a((WriteBatch) this.target, (FirestoreClient) ob);
      }
      case 25: {
        return com.applovin.impl.sdk.ad.b.A((AdRequestContext) this.target, (com.applovin.impl.m5) ob);
      }
    }
    return com.applovin.impl.c3.t((com.applovin.impl.c3) this.target, (com.applovin.impl.m5) ob);
  }

  @Override
  public Object get() {
    // Builds a log message: kind 0 reports the network SDK and adapter versions, kinds 5 to 8 name
    // an unsupported enum constant, and any other kind reports the video player position.
    switch (this.kind) {
      case 0: {
        NetworkAdapter adapter = (NetworkAdapter) this.target;
        return Strings.concat("Initialization completed: ", adapter.obtainNetworkSdkVersion(), ", ",
            adapter.getAdapterVersion());
      }
      case 5: {
        return "Unsupported Metric - " + ((MetricRequirement) this.target)
            .getMetricCase().name() + ", it must be GeometryMetric or VisibilityMetric or " + //
                "LifecycleMetric or OverlapMetric";
      }
      case 6: {
        return "Unsupported VisibilityScope - " + ((VisibilityMetric.VisibilityScope) target).name();
      }
      case 7: {
        return "Unsupported OverlapScope - " + ((OverlapMetric.OverlapScope) target).name();
      }
      case 8: {
        return "Unsupported LifecycleState - " + ((LifecycleMetric.LifecycleState) target).name();
      }
    }
    VideoPlayerActivity activity = (VideoPlayerActivity) this.target;
    VideoPlayerCompanion companion = VideoPlayerActivity.d;
    return "VideoPlayerActivity started, position: " + activity.a;
  }

  @Override
  public Object execute() {
    // Kind 16 clears dropped-event rows and stamps the metrics upload time; any other kind
    // schedules uploads for stored contexts.
    switch (this.kind) {
      case 16: {
        EventStore store = (EventStore) ((MetricsTask) target).store;
        SQLiteDatabase database = store.getDatabase();
        // Both statements share one transaction: endTransaction in finally commits only if
        // setTransactionSuccessful was reached, and otherwise rolls both back.
        database.beginTransaction();
        try {
          database.compileStatement("DELETE FROM log_event_dropped").execute();
          database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms="
              + store.clock.getTime()).execute();
          database.setTransactionSuccessful();
        } finally {
          database.endTransaction();
        }
        return null;
      }
    }
    UploadScheduler uploader = (UploadScheduler) this.target;
    SQLiteDatabase database = ((EventStore) uploader.eventStore).getDatabase();
    database.beginTransaction();
    ArrayList list;
    try {
      // DISTINCT over the join yields one row per context that has at least one event, however
      // many it has; column 0 is selected but only columns 1 to 3 are read.
      Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
          new String[0]);
      try {
        Cursor row = (Cursor) cursor;
        list = new ArrayList<>();
        while (row.moveToNext()) {
          TransportContextInfoBuilder builder = TransportContextInfo.builder();
          builder.setBackendName(row.getString(1));
          builder.priority = PriorityMapping.fromValue(row.getInt(2));
          String extras = row.getString(3);
          // A null extras column stays null; otherwise the text is Base64-decoded with flag 0, the
          // default mode.
          builder.extras = extras == null ? null : Base64.decode(extras, 0);
          list.add(builder.build());
        }
      } finally {
        // The cursor is closed in its own finally before the transaction ends, so it is released
        // even if building a row throws.
        cursor.close();
      }
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    // Schedule an upload for every context that still has events.
    int size = list.size();
    // Scheduling starts only after endTransaction, so it runs outside the database transaction;
    // each context is passed with 1 and false.
    int i = 0;
    while (i < size) {
      Object o = list.get(i);
      i++;
      TransportContextInfo context = (TransportContextInfo) o;
      ((SharedComponent) uploader.scheduler).schedule(context, 1, false);
    }
    return null;
  }

  @Override
  public void onCompleted(ImageResponse imageResponse) {
    ProfilePictureView.a((ProfilePictureView) target, imageResponse);
  }

  @Override
  public Object getComponents(ListenerRegistry cls) {
    return StorageRegistrar.a((StorageRegistrar) target, cls);
  }

  @Override
  public void onSampleAvailable(long presentationTimeUs, ParsableBuffer buffer) {
    SeiConsumer.consume(presentationTimeUs, buffer, (SampleOutput[]) ((SharedComponent) target).outputs);
  }

  @Override
  public com.applovin.shadow.okhttp3.EventListener create(Call call) {
    return Util.a((com.applovin.shadow.okhttp3.EventListener) this.target, call);
  }

  @Override
  public void registerRolloutsSubscriber(Provider provider) {
    final RolloutsSubscriber rolloutsStateSubscriber = (RolloutsSubscriber) target;
    RolloutsStateSubscriptionsHandler rolloutsSubscriptionsHandler =
        ((RemoteConfigInteropImpl) ((RemoteConfigInterop) provider.get()))//
        .getRemoteConfig().getRolloutsStateSubscriptionsHandler();
    // The subscriber is added through d.add before the persisted state is requested from a.c(),
    // and a RolloutsStateCallback carrying the handler, task and subscriber runs on that task's
    // success, with c as the executor.
    rolloutsSubscriptionsHandler.d.add(rolloutsStateSubscriber);
    Task persistedRolloutsState = rolloutsSubscriptionsHandler.a.c();
    persistedRolloutsState.addOnSuccessListener(rolloutsSubscriptionsHandler.c, new RolloutsStateCallback(
        rolloutsSubscriptionsHandler, persistedRolloutsState, rolloutsStateSubscriber, 0));
    // The debug line is written only when the FirebaseCrashlytics tag allows level 3, Log.DEBUG.
    boolean isLoggable = Log.isLoggable("FirebaseCrashlytics", 3);
    if (isLoggable) Log.d("FirebaseCrashlytics",
        "Registering RemoteConfig Rollouts subscriber", null);
  }
}
