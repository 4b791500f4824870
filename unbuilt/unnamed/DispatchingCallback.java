/*
 * A single one-argument callback type that serves many unrelated listeners. The constructor stores
 * a variant number and one captured object, and invoke switches on the variant to cast both the
 * argument and the captured object to the types that branch expects. Branches cover ad show
 * tracking, snapshot read observation, focus moves, transition spec choice, future and job
 * completion, link dialog actions, layer property copying and scoring samples for a
 * broken-creative detector. Most branches return Unit. Some return a Boolean, a spec, a Pair, a
 * coordinator or an effect result instead.
 */
package unnamed;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;

import io.bidmachine.AdResponse;
import io.bidmachine.AdResponseAdProcessCallback;
import io.bidmachine.TrackEventType;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DispatchingCallback extends Lambda implements Function1 {
    /**
     * Selects the branch in invoke: 0 to 26 each have their own case, and any other value runs the
     * detector branch in default.
     */
    public final int variant;
    /**
     * The one object the chosen branch works on; its runtime type must match the cast in that
     * branch, or invoke throws ClassCastException.
     */
    public final Object captured;

    public DispatchingCallback(Object captured, int caseValue) {
        super(1);
        this.variant = caseValue;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object p0) {
        Object obj;
        switch (this.variant) {
            case 0:
                AdResponse response = (AdResponse) p0;
                // getClass serves only as a null check, so a null argument throws
                // NullPointerException before any other work; later branches use the same pattern.
                response.getClass();
                // The set's add returns false for a Show that is already tracked, so eventFinish
                // for Show fires at most once per tracked set.
                if (((AdResponseAdProcessCallback) this.captured).trackedEvents.add(TrackEventType.Show)) {
                    response.eventFinish(TrackEventType.Show, true);
                }
                return Unit.INSTANCE;
            case 1:
                ObserverScope state = (ObserverScope) p0;
                state.getClass();
                ViewHost host = (ViewHost) this.captured;
                // Reads are observed only while this scope is still in the active set; a scope
                // that has been removed is skipped without error.
                if (state.activeScopes.contains(state)) {
                    host.owner.getSnapshotObserver().observeReads(state, host.onChangedCallback, new ScopeReadBlock(state, host));
                }
                return Unit.INSTANCE;
            case 2:
                ((DisposableScope) p0).getClass();
                return new DisposableEffectResult((EffectHolder) this.captured, 0);
            case 3:
                NodeEvent nodeEvent = (NodeEvent) p0;
                nodeEvent.getClass();
                ((EventQueue) this.captured).dispatch(nodeEvent);
                return Unit.INSTANCE;
            case 4:
                Throwable exception = (Throwable) p0;
                ImageLoaderCore imageLoader = (ImageLoaderCore) this.captured;
                LazyValue registry = imageLoader.registry;
                // A null exception means normal completion, so no error event is emitted; the
                // registry is considered for closing in both cases.
                if (exception != null) {
                    imageLoader.eventBus.emit(new ErrorEvent(exception));
                }
                // Checking isInitialized first avoids creating the registry just to close it.
                if (registry.isInitialized()) {
                    ((ResourceRegistry) registry.getValue()).close();
                }
                return Unit.INSTANCE;
            case 5:
                Throwable throwable = (Throwable) p0;
                // The throwable is ignored, so any completion, failed or not, unregisters the
                // frame callback.
                FrameClock.choreographer.removeFrameCallback((FrameTask) this.captured);
                return Unit.INSTANCE;
            case 6:
                IOException ioError = (IOException) p0;
                ((DiskCache) this.captured).hasErrors = true;
                return Unit.INSTANCE;
            case 7:
                File file = (File) p0;
                file.getClass();
                // Only regular files are counted; directories and missing paths return false and
                // leave the counter unchanged.
                boolean find = file.isFile();
                if (find) {
                    ((IntCounter) this.captured).value++;
                }
                return find;
            case 8:
                TransitionScope transition = (TransitionScope) p0;
                EnterExitSpecs specs = (EnterExitSpecs) this.captured;
                transition.getClass();
                // obj starts as null, so a missing enter or exit spec falls through to the
                // fallback at the return.
                obj = null;
                // Example: a move from PreEnter to Visible uses the enter spec, Visible to
                // PostExit uses the exit spec, and any other pair of states uses
                // DefaultSpecs.fallback directly.
                if (transition.isTransitioning(EnterExitState.PreEnter, EnterExitState.Visible)) {
                    SpecHolder enterHolder = (SpecHolder) specs.enterSpec.getValue();
                    if (enterHolder != null) {
                        obj = enterHolder.spec;
                    }
                } else if (transition.isTransitioning(EnterExitState.Visible, EnterExitState.PostExit)) {
                    SpecHolder exitHolder = (SpecHolder) specs.exitSpec.getValue();
                    if (exitHolder != null) {
                        obj = exitHolder.spec;
                    }
                } else {
                    obj = DefaultSpecs.fallback;
                }
                return obj == null ? DefaultSpecs.fallback : obj;
            case 9:
                FocusNode node = (FocusNode) p0;
                node.getClass();
                FocusNode origin = (FocusNode) this.captured;
                // Reaching the origin node returns false, meaning no other node took focus.
                if (node != origin) {
                    FocusNode parent = node.parent;
                    // A node with no parent is the root; that case is reported as an illegal state
                    // and returns null instead of a Boolean.
                    if (parent != null) {
                        FocusOps.requestFocus(node);
                        return Boolean.TRUE;
                    }
                    ErrorReporter.illegalState("Move focus landed at the root.");
                    return null;
                }
                return Boolean.FALSE;
            case 10:
                FocusProperties properties = (FocusProperties) p0;
                properties.getClass();
                // Focus is allowed unless the current input mode value is 1.
                properties.canFocus = ((InputMode) ((InputModeState) (InputModeSource) this.captured).modeState.getValue()).value != 1;
                return Unit.INSTANCE;
            case 11:
                TypefaceQuery query = (TypefaceQuery) p0;
                query.getClass();
                TypefaceResolver resolver = (TypefaceResolver) this.captured;
                FontWeightValue weight = query.weight;
                int style = query.style;
                // The query is rebuilt with a null first field while weight, style, synthesis and
                // cache key are kept, and only the value of the resolved result is returned.
                return resolver.resolve(new TypefaceQuery(null, weight, style, query.synthesis, query.cacheKey)).value;
            case 12:
                p0.getClass();
                ((EventChannel) this.captured).offer(Unit.INSTANCE);
                return Unit.INSTANCE;
            case 13:
                Throwable exception2 = (Throwable) p0;
                SettableResult result = ((FutureJobAdapter) this.captured).future;
                // A null cause means the job finished normally, which requires the future to be
                // done already; if it is not, a failed-requirement error is reported and null is
                // returned.
                if (exception2 == null) {
                    if (!result.isDone()) {
                        ErrorReporter.illegalArgument("Failed requirement.");
                        return null;
                    }
                } else if (exception2 instanceof CancellationException) {
                    result.cancel(true);
                } else {
                    // The cause is unwrapped one level when present, so the future fails with the
                    // inner error rather than its wrapper.
                    Throwable failure = exception2.getCause();
                    if (failure == null) {
                        failure = exception2;
                    }
                    result.setFailure(failure);
                }
                return Unit.INSTANCE;
            case 14:
                Throwable cancelCause = (Throwable) p0;
                ((ListenableFuture) this.captured).cancel(false);
                return Unit.INSTANCE;
            case 15:
                String key = (String) p0;
                key.getClass();
                File f = ((ValueSink) this.captured).fileFor(key);
                // A key with no file maps to null rather than to a Pair.
                if (f != null) {
                    return new Pair(key, f);
                }
                return null;
            case 16:
                File counterFile = (File) p0;
                counterFile.getClass();
                // Each counter file gets a new coordinator bound to the factory's context.
                return new CounterFileCoordinator(((CoordinatorFactory) this.captured).context, counterFile);
            case 17:
                LinkAction action = (LinkAction) p0;
                action.getClass();
                Dialog dialog = (LinkDialog) this.captured;
                String text = action.text;
                // The enum mapping turns the action type into 1, which opens the text as a link,
                // or 2, which copies it; any other kind does nothing.
                switch (LinkActionMappings.$EnumSwitchMapping$0[ValueTypeKind.ordinalOf(action.type)]) {
                    case 1:
                        try {
                            ContinuationUtils.ContinuationState continuationState = ContinuationUtils.state;
                            Context context = dialog.getContext();
                            context.getClass();
                            CommonUtils.openLink(context, text);
                        } catch (Throwable th) {
                            ContinuationUtils.ContinuationState continuationState2 = ContinuationUtils.state;
                        }
                        return Unit.INSTANCE;
                    case 2:
                        try {
                            ContinuationUtils.ContinuationState continuationState3 = ContinuationUtils.state;
                            Context context2 = dialog.getContext();
                            context2.getClass();
                            try {
                                // The lookup is guarded on its own, so a failed lookup or a result
                                // that is not a ClipboardManager becomes null and the copy is
                                // skipped.
                                Object systemService = context2.getSystemService("clipboard");
                                obj = (ClipboardManager) (systemService instanceof ClipboardManager ? systemService : null);
                            } catch (Throwable th2) {
                                obj = null;
                            }
                            ClipboardManager clipboardManager = (ClipboardManager) obj;
                            if (clipboardManager != null) {
                                // The clip has an empty label and holds the action text as plain
                                // text.
                                clipboardManager.setPrimaryClip(ClipData.newPlainText("", text));
                            }
                            Unit unit = Unit.INSTANCE;
                        } catch (Throwable th4) {
                            ContinuationUtils.ContinuationState continuationState4 = ContinuationUtils.state;
                        }
                        return Unit.INSTANCE;
                    default:
                        return Unit.INSTANCE;
                }
            case 18:
                Throwable cause = (Throwable) p0;
                CancellationException cancellationException = CancellationHelpers.create("Recomposer effect job completed", cause);
                EffectCoordinator coordinator = (EffectCoordinator) this.captured;
                // Every state change below happens under stateLock, so it cannot interleave with
                // other code that locks the coordinator's state.
                synchronized (coordinator.stateLock) {
                    Job job = coordinator.runnerJob;
                    // With a runner job present, the state moves to ShuttingDown and the job is
                    // cancelled with the recomposer message and the original cause. Pending work
                    // is then dropped, and a completion action holding the coordinator and cause
                    // is registered to run when the job ends.
                    if (job != null) {
                        MutableFlowState flow = coordinator.stateFlow;
                        CoordinatorState shuttingDown = CoordinatorState.ShuttingDown;
                        flow.getClass();
                        flow.updateState(null, shuttingDown);
                        MutableFlowState activeInstances = EffectCoordinator.activeInstances;
                        job.cancel(cancellationException);
                        coordinator.pendingWork = null;
                        job.invokeOnCompletion(new CompletionAction(21, coordinator, cause));
                    } else {
                        // With no runner job, the cancellation is stored as the close cause and
                        // the state goes straight to ShutDown.
                        coordinator.closeCause = cancellationException;
                        MutableFlowState flow2 = coordinator.stateFlow;
                        CoordinatorState shutDown = CoordinatorState.ShutDown;
                        flow2.getClass();
                        flow2.updateState(null, shutDown);
                        Unit unit2 = Unit.INSTANCE;
                    }
                }
                return Unit.INSTANCE;
            case 19:
                p0.getClass();
                ((ResumeTarget) this.captured).resume(p0);
                return Unit.INSTANCE;
            case 20:
                SemanticsReceiver semantics = (SemanticsReceiver) p0;
                semantics.getClass();
                SemanticsSetters.setRole(semantics, ((RoleHolder) this.captured).role);
                return Unit.INSTANCE;
            case 21:
                LayerScope vector = (LayerScope) p0;
                vector.getClass();
                LayerSpec spec = (LayerSpec) this.captured;
                vector.scaleX = spec.scaleX;
                vector.scaleY = spec.scaleY;
                vector.alpha = spec.alpha;
                // Horizontal translation is forced to 0, while the other listed properties are
                // copied from the spec.
                vector.translationX = 0.0f;
                vector.translationY = spec.translationY;
                vector.shadowElevation = spec.shadowElevation;
                LayerShape shape = spec.shape;
                shape.getClass();
                vector.shape = shape;
                vector.clip = spec.clip;
                vector.ambientShadowColor = spec.ambientShadowColor;
                vector.spotShadowColor = spec.spotShadowColor;
                return Unit.INSTANCE;
            case 22:
                p0.getClass();
                ((LinkedHashSet) this.captured).add(p0);
                return Unit.INSTANCE;
            case 23:
                p0.getClass();
                BoundRegistry boundRegistry = (BoundRegistry) this.captured;
                // The store update runs while holding the registry lock; a null binding or binding
                // key throws inside the lock.
                synchronized ((RegistryLock) boundRegistry.lock) {
                    Binding binding = (Binding) boundRegistry.binding;
                    binding.getClass();
                    KeyedStore store = binding.store;
                    Object bindingKey = binding.key;
                    bindingKey.getClass();
                    store.put(p0, bindingKey);
                }
                return Unit.INSTANCE;
            case 24:
                Throwable completionError = (Throwable) p0;
                CallbackSlot slot = (CallbackSlot) this.captured;
                Handler handler = slot.callback;
                if (handler != null) {
                    // The handler receives the completion error exactly as passed in.
                    handler.onComplete(completionError);
                }
                // Clearing the slot after the call stops a later invocation from notifying the
                // same handler again.
                slot.callback = null;
                return Unit.INSTANCE;
            case 25:
                ViewEvent viewEvent = (ViewEvent) p0;
                viewEvent.getClass();
                ((EventRelay) this.captured).listener.onEvent(viewEvent);
                return Unit.INSTANCE;
            case 26:
                ((DisposableScope) p0).getClass();
                return new DisposableEffectResult((CleanupHolder) this.captured, 3);
            default:
                List samples = (List) p0;
                samples.getClass();
                BrokenCreativeDetector detector = (BrokenCreativeDetector) this.captured;
                // Samples are scored only while the detector is running; otherwise nothing happens
                // and Unit is returned.
                if (detector.isRunning()) {
                    Iterator it2 = samples.iterator();
                    // Each sample adds its weight to total, and also to passedWeight when it
                    // passed.
                    double total = 0.0d;
                    double passedWeight = 0.0d;
                    while (it2.hasNext()) {
                        CheckSample next = (CheckSample) it2.next();
                        float value = next.metrics.weight;
                        if (next.passed) {
                            passedWeight += value;
                        }
                        total += value;
                    }
                    // Example: a passed weight of 2 and a failed weight of 3 give 2 / 5 = 0.4. An
                    // empty list or all-zero weights give 0 instead of dividing by zero.
                    double ratio = total == 0.0d ? 0.0d : passedWeight / total;
                    DetectorConfig config = detector.config;
                    // Reaching the configured threshold counts as success, and the result records
                    // 1.0 for reached and 0.0 otherwise.
                    boolean thresholdReached = ratio >= config.threshold;
                    // Results below the threshold are skipped when only reached results are reported.
                    if (!config.reportOnlyReached || thresholdReached) {
                        DetectorResult result2 = new DetectorResult(thresholdReached ? 1.0d : 0.0d, detector.sessionId, detector.creativeId, System.currentTimeMillis() - detector.startTimeMs, samples);
                        // Unless duplicates are allowed, a result already in reportedResults is
                        // neither stored nor sent again; the check relies on DetectorResult
                        // equality.
                        if (detector.config.allowDuplicates || !detector.reportedResults.contains(result2)) {
                            detector.reportedResults.add(result2);
                            // The running check is repeated before notifying. The callback is
                            // skipped when the controller's lifecycle is destroyed or no callback
                            // is set.
                            if (detector.isRunning()) {
                                Logger.log("BrokenCreativeDetector", "Notify detector result: %s", false, result2);
                                ListenerRef listenerRef = detector.listenerRef;
                                listenerRef.getClass();
                                AdController controller = (AdController) listenerRef.target;
                                if (!controller.lifecycle.destroyed.get()) {
                                    DetectorCallback callback = controller.callback;
                                    if (callback != null) {
                                        callback.onResult(result2);
                                    }
                                }
                            }
                        }
                    }
                    AutoClosePolicy autoClose = detector.config.autoClose;
                    // The detector finishes when the outcome matches the ValidCreative or
                    // BrokenCreative policy, or when the policy is Never; otherwise only the
                    // pending flag is set.
                    if (autoClose == AutoClosePolicy.ValidCreative && thresholdReached || autoClose == AutoClosePolicy.BrokenCreative && !thresholdReached || autoClose == AutoClosePolicy.Never) {
                        detector.finish();
                    } else {
                        detector.pending.set(true);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
