/*
 * Runnable that packs many unrelated deferred actions into one class. opcode picks a branch in
 * run, and first and second are untyped operands that each branch casts to the types it expects. A
 * mismatched opcode and operand pair fails only at run time, with a ClassCastException. Opcodes 0
 * to 28 each have a branch, and any other value falls to the default ConstraintTrackingWorker
 * branch. The private helpers hold the bodies for opcodes 19, 20, 26 and 27.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.facebook.appevents.codeless.CodelessLoggingEventListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.inject.Provider;
import com.inmobi.media.Ai;
import com.inmobi.media.Bi;
import com.mbridge.msdk.config.component.asy.AsyCpt;
import com.mbridge.msdk.config.component.cal.CalCpt;

import io.bidmachine.AdRequest;
import io.bidmachine.protobuf.RequestExtension;

import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function1;

public final class TaskRunnable2 implements Runnable {
    public final int opcode;
    public final Object first;
    public final Object second;

    /**
     * The opcode argument is not stored. This constructor always builds the opcode 7 task, which
     * calls setFuture on the WorkRunner with the future.
     */
    public TaskRunnable2(WorkRunner first, int opcode, ListenableFuture second) {
        this.opcode = 7;
        this.first = first;
        this.second = second;
    }

    public TaskRunnable2(int opcode, Object first, Object second) {
        this.opcode = opcode;
        this.first = first;
        this.second = second;
    }

    /**
     * Waits for any thread holding the lock in second. It then sends event 1013 carrying
     * MessageTask(1) through the owner's ErrorHandler, timed by eventTimeFor on the tracker's
     * current SessionKey.
     */
    private final void postChannelUpdate() {
        SessionBinding binding = (SessionBinding) this.first;
        // acquired and released only to wait for the current lock holder
        synchronized ((LockObject) this.second) {}
        SessionState state = binding.state;
        int sdkInt = SdkLevel.sdkInt;
        ErrorHandler handler = state.owner.errorHandler;
        handler.sendEvent(handler.eventTimeFor((SessionKey) handler.tracker.current), 1013, new MessageTask(1));
    }

    /**
     * Same shape as postChannelUpdate, but it goes through the owner's RequestHandler with a
     * ConnectionKey and MessageTask(8).
     */
    private final void postSessionUpdate() {
        ChannelHolder holder = (ChannelHolder) this.first;
        // acquired and released only to wait for the current lock holder
        synchronized ((LockObject) this.second) {}
        ChannelState state = holder.state;
        int sdkInt = SdkLevelCompat.sdkInt;
        RequestHandler handler = state.owner.requestHandler;
        handler.sendEvent(handler.eventTimeFor((ConnectionKey) handler.tracker.current), 1013, new MessageTask(8));
    }

    /**
     * One-shot hand-off. The first call swaps out the pending handler and stores provider under
     * registration's lock, then calls onProvided after the lock is released, so the callback never
     * runs while holding that monitor. A later call finds delegate no longer UNSET and reports
     * failure.
     */
    private final void provideValue() {
        DeferredRegistration registration = (DeferredRegistration) this.first;
        Provider provider = (Provider) this.second;
        if (registration.delegate == DeferredRegistration.UNSET) {
            DeferredHandler deferred;
            synchronized (registration) {
                deferred = registration.handler;
                registration.handler = null;
                registration.delegate = provider;
            }
            deferred.onProvided(provider);
            return;
        }
        ErrorReporter.fail("provide() can be called only once.");
    }

    /**
     * While queue.values is null, provider waits in pending; otherwise provider.get() runs at once
     * and its result is stored. The check and the add share one lock on queue, so other code that
     * locks the queue cannot interleave with them.
     */
    private final void addProvider() {
        ProviderQueue queue = (ProviderQueue) this.first;
        Provider provider = (Provider) this.second;
        synchronized (queue) {
            if (queue.values == null) {
                queue.pending.add(provider);
            } else {
                queue.values.add(provider.get());
            }
        }
    }

    @Override
    public final void run() {
        switch (this.opcode) {
            case 0:
                {
                    StreamHolder holder = (StreamHolder) this.first;
                    Callback callback = (Callback) this.second;
                    HttpStream stream = (HttpStream) holder.stream;
                    if (LogUtil.isLoggable()) {
                        HashMap headers = new HashMap<>();
                        Set names;
                        if (callback.size == 0) {
                            names = Collections.EMPTY_SET;
                        } else {
                            HashSet nameSet = new HashSet<>(callback.size);
                            for (int i = 0; i < callback.size; i++) {
                                // String(byte[], int hibyte) turns each byte into one char with
                                // high byte 0, so byte values 0 to 255 map to chars 0 to 255.
                                nameSet.add(new String(callback.nameAt(i), 0));
                            }
                            names = Collections.unmodifiableSet(nameSet);
                        }
                        for (String name : (Set<String>) names) {
                            // Lower-casing with Locale.ENGLISH keeps the match independent of the
                            // device locale.
                            if (HeaderFilter.loggedHeaders.contains(name.toLowerCase(Locale.ENGLISH))) {
                                MultiRoleAdapter marshaller = Callback.marshaller;
                                BitSet validChars = HeaderKey.validChars;
                                headers.put(name, (String) callback.get(new HeaderEntry(name, marshaller)));
                            }
                        }
                        if (!headers.isEmpty()) {
                            LogUtil.log(1, stream.getClass().getSimpleName(), "(%x) Stream received headers: %s",
                                    System.identityHashCode(stream), headers);
                        }
                    }
                    return;
                }
            case 1:
                {
                    StreamHolder holder = (StreamHolder) this.first;
                    Request2 request2 = (Request2) this.second;
                    boolean ok = request2.isOk();
                    HttpStream stream = (HttpStream) holder.stream;
                    if (ok) {
                        LogUtil.log(1, stream.getClass().getSimpleName(), "(%x) Stream closed.", System.identityHashCode(stream));
                    } else {
                        LogUtil.log(2, stream.getClass().getSimpleName(), "(%x) Stream closed with status: %s.",
                                System.identityHashCode(stream), request2);
                    }
                    Preconditions.checkState(stream.isStarted(), "Can't handle server close on non-started stream!");
                    stream.close(ErrorCode.Error, request2);
                    return;
                }
            case 2:
                {
                    FragmentActivity activity = (FragmentActivity) this.first;
                    LifecycleListener listener2 = (LifecycleListener) this.second;
                    StopObserverFragment m2 = (StopObserverFragment) FragmentUtil.castFragment(
                            activity.getSupportFragmentManager().findFragmentByTag("FirestoreOnStopObserverSupportFragment"),
                            StopObserverFragment.class, "FirestoreOnStopObserverSupportFragment");
                    if (m2 == null || m2.isRemoving()) {
                        m2 = new StopObserverFragment();
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        BackStackRecord fragmentTransaction2 = new BackStackRecord(fragmentManager);
                        fragmentTransaction2.c(0, m2, "FirestoreOnStopObserverSupportFragment");
                        // The commit and the pending actions are executed at once, so the fragment
                        // is attached immediately and a repeated call finds it by tag instead of
                        // adding a second one.
                        fragmentTransaction2.commitInternal(true);
                        FragmentManager pendingManager = activity.getSupportFragmentManager();
                        pendingManager.execPendingActions(true);
                        pendingManager.x();
                    }
                    CallbackQueue callbackQueue = m2.callbacks;
                    synchronized (callbackQueue) {
                        callbackQueue.listeners.add(listener2);
                    }
                    return;
                }
            case 3:
                {
                    Activity activity = (Activity) this.first;
                    LifecycleListener listener1 = (LifecycleListener) this.second;
                    PendingRunnableFragment m1 = (PendingRunnableFragment) FragmentUtil.castFragment(
                            activity.getFragmentManager().findFragmentByTag("FirestoreOnStopObserverFragment"),
                            PendingRunnableFragment.class, "FirestoreOnStopObserverFragment");
                    if (m1 == null || m1.isRemoving()) {
                        m1 = new PendingRunnableFragment();
                        activity.getFragmentManager().beginTransaction().add(m1, "FirestoreOnStopObserverFragment")
                                .commitAllowingStateLoss();
                        // Executing pending transactions makes the add take effect now.
                        // commitAllowingStateLoss lets the commit proceed even after the
                        // activity's state was saved.
                        activity.getFragmentManager().executePendingTransactions();
                    }
                    CallbackQueue pendingQueue = m1.pendingQueue;
                    synchronized (pendingQueue) {
                        pendingQueue.listeners.add(listener1);
                    }
                    return;
                }
            // Opcodes 4, 11 to 15 and 23 to 25 only pass both operands, cast to the parameter
            // types, to a static method of another library.
            case 4:
                AdRequest.b((io.bidmachine.o) this.first, (RequestExtension.Builder) this.second);
                return;
            case 5:
                {
                    AdSession2 session2 = (AdSession2) this.first;
                    AdEvent adEvent = (AdEvent) this.second;
                    AdListener adListener1 = session2.listener;
                    // Opcodes 5 and 6 drop the callback when the session has no listener at that
                    // moment.
                    if (adListener1 != null) {
                        adListener1.onEvent(session2, adEvent);
                    }
                    return;
                }
            case 6:
                {
                    AdSession2 session1 = (AdSession2) this.first;
                    AdError2 adError = (AdError2) this.second;
                    AdListener adListener = session1.listener;
                    if (adListener != null) {
                        adListener.onError(session1, adError);
                    }
                    return;
                }
            case 7:
                ((WorkRunner) this.first).setFuture((ListenableFuture) this.second);
                return;
            case 8:
                ((WorkRunner) this.first).setResult((ResultHolder2) this.second);
                return;
            case 9:
                {
                    // Unregisters the callback from the ConnectivityManager stored in
                    // holder.second. Opcode 10 does the same for a receiver, using the Context in
                    // holder.first.
                    NetworkHolder holder = (NetworkHolder) this.first;
                    NetworkCallback networkCallback = (NetworkCallback) this.second;
                    ((ConnectivityManager) holder.second).unregisterNetworkCallback(networkCallback);
                    return;
                }
            case 10:
                {
                    NetworkHolder networkHolder = (NetworkHolder) this.first;
                    ScreenReceiver screenReceiver = (ScreenReceiver) this.second;
                    ((Context) networkHolder.first).unregisterReceiver(screenReceiver);
                    return;
                }
            case 11:
                AppLovinAdServiceImpl.e((AppLovinAdLoadListener) this.first, (com.applovin.impl.sdk.ad.b) this.second);
                return;
            case 12:
                AppLovinAdapterAdViewListener.a((AppLovinAdapterAdViewListener) this.first, (AppLovinAd) this.second);
                return;
            case 13:
                AppLovinFullscreenActivity.e((AppLovinFullscreenActivity) this.first, (Long) this.second);
                return;
            case 14:
                AppLovinFullscreenActivity.f((AppLovinFullscreenActivity) this.first, (com.applovin.impl.r2) this.second);
                return;
            case 15:
                AsyCpt.h((AsyCpt) this.first, (com.mbridge.msdk.config.component.base.b) this.second);
                return;
            case 16:
                {
                    // Completes the task with the callable's result. On any Exception it fails the
                    // task with that exception and reports it through Logs. Errors are not caught
                    // here.
                    TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.first;
                    Callable callable = (Callable) this.second;
                    try {
                        taskCompletionSource.setResult(callable.call());
                    } catch (Exception exception) {
                        taskCompletionSource.setException(exception);
                        Logs.report(exception);
                    }
                    return;
                }
            case 17:
                {
                    Context context = (Context) this.first;
                    AudioReady audioReady = (AudioReady) this.second;
                    // The AudioManager is stored in the static Checks.audioManager before onReady
                    // runs, so the callback can already use it.
                    Checks.audioManager = (AudioManager) context.getSystemService("audio");
                    audioReady.onReady();
                    return;
                }
            case 18:
                {
                    Session session = (Session) this.first;
                    // acquired and released only to wait for the current lock holder
                    synchronized ((LockObject) this.second) {}
                    SessionData data = session.data;
                    int sdkInt = SdkLevelLegacy.sdkInt;
                    ResponseHandler handler = data.owner.responseHandler;
                    handler.sendEvent(handler.eventTimeFor((StreamKey) handler.tracker.current), 1013, new MessageTask(16));
                    return;
                }
            case 19:
                this.postChannelUpdate();
                return;
            case 20:
                this.postSessionUpdate();
                return;
            case 21:
                {
                    Runnable task = (Runnable) this.first;
                    ReleaseHolder releaseHolder = (ReleaseHolder) this.second;
                    // finally releases one semaphore permit even when the task throws, so a thread
                    // waiting for that permit is not left blocked.
                    try {
                        task.run();
                    } finally {
                        ((Releasable) releaseHolder).semaphore.release();
                    }
                    return;
                }
            case 22:
                {
                    // The new value is stored first, and action follows only if equals reports a
                    // change; oldValue must be non-null and newValue an Integer. Example: setting
                    // 3 to 3 sends nothing. Setting 3 to 5 calls sendMessage(1, 10, 5) and
                    // sendMessage(2, 10, 5) and sends event 21 with an IntCallback for 5.
                    ValueHolder valueHolder = (ValueHolder) this.first;
                    Object newValue = this.second;
                    Object oldValue = valueHolder.value;
                    valueHolder.value = newValue;
                    if (!oldValue.equals(newValue)) {
                        PlayerControl control = ((PlayerHolder) valueHolder.owner).player;
                        Integer newInteger = (Integer) newValue;
                        int intValue = newInteger;
                        control.verifyThread();
                        control.sendMessage(1, 10, newInteger);
                        control.sendMessage(2, 10, newInteger);
                        control.listeners.sendEvent(21, new IntCallback(intValue, 6));
                    }
                    return;
                }
            case 23:
                Bi.a((Function1) this.first, (Ai) this.second);
                return;
            case 24:
                CalCpt.h((com.mbridge.msdk.config.manager.callback.c) this.first, (HashMap) this.second);
                return;
            // Operand order is reversed here: the Bundle from second goes first and the String
            // from first goes second.
            case 25:
                {
                    String param0 = (String) this.first;
                    CodelessLoggingEventListener.a((Bundle) this.second, param0);
                    return;
                }
            case 26:
                this.provideValue();
                return;
            case 27:
                this.addProvider();
                return;
            case 28:
                {
                    // Each listener's value field is set before its onChanged call, so the
                    // callback sees the same value it is passed. Every listener gets the single
                    // value from valueCopy.
                    List listeners = (List) this.first;
                    ValueCopy valueCopy = (ValueCopy) this.second;
                    for (Listener listener : (List<Listener>) listeners) {
                        Object newValue = listener.value = valueCopy.value;
                        listener.onChanged(listener.key, newValue);
                    }
                    return;
                }
            default:
                {
                    // Reached for any opcode without its own branch. Under the lock on worker.b,
                    // worker.c picks between calling set with a new WorkStopped on worker.d and
                    // calling setFuture(inner) on it. In the first case inner is not used.
                    ConstraintTrackingWorker worker = (ConstraintTrackingWorker) this.first;
                    ListenableFuture inner = (ListenableFuture) this.second;
                    synchronized (worker.b) {
                        if (worker.c) {
                            WorkSession future = worker.d;
                            String tag = TagUtil.tag;
                            future.set(new WorkStopped());
                        } else {
                            worker.d.setFuture(inner);
                        }
                    }
                    return;
                }
        }
    }
}
