/*
 * Keeps outgoing HTTP requests that could not be sent, or that failed with retries left, in a
 * shared map and resends them on a background schedule. Requests come in through executeRequest,
 * enqueueRequest or scheduleRequest, and each builds an HttpRequestTask plus a callback that
 * passes the response to handleResponseSimple or handleResponse. Those handlers decide whether to
 * store the request again, drop it or finish it. The constructor schedules requestScheduler to run
 * flushPending repeatedly with a one-minute delay, and pauseAll runs it once straight away. Every
 * access to pendingRequests holds the static lock, and flushPending works on a copy so that tasks
 * are queued outside it.
 */
package p.haeg.adapter;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.MibeFen;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class AdLoadManager {

    // ── Singleton ─────────────────────────────────────────────────────────────
    public static final Object lock = new Object();
    /**
     * Lazily created by getInstance, but the constructor is public as well, and each construction
     * schedules its own repeating flush.
     */
    public static AdLoadManager instance;
    /**
     * Requests waiting to be resent, keyed by their UUID. The map is static, so every instance
     * shares it, and it is only read or written while holding lock.
     */
    public static final Map<UUID, AdRequest2<?>> pendingRequests = new HashMap<>();

    /**
     * The one task behind both the periodic flush and the immediate flush. Running it calls
     * flushPending.
     */
    public final AdTask requestScheduler;


    // ─────────────────────────────────────────────────────────────────────────
    // Singleton access
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Returns the singleton instance.
     */
    public static AdLoadManager getInstance() {
        // Double-checked creation. The outer check skips the monitor once the instance exists, and
        // the inner check stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (AdLoadManager.class) {
                if (instance == null) {
                    instance = new AdLoadManager();
                }
            }
        }
        return instance;
    }

    public AdLoadManager() {
        requestScheduler = new AdTask(() -> {
            flushPending();
        });
        // Starts the periodic flush, so stored requests are retried without any caller asking.
        scheduleRetry();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Initialisation guard
    // ─────────────────────────────────────────────────────────────────────────

    public final <T> boolean isReadyToSend(@NonNull AdRequest2<T> request) {
        // After initialization has succeeded, every request may go out. Before that, only requests
        // flagged as sendable before init may go out.
        if (MibeFenInternal.INSTANCE.getInitState() == InitStatus.InitializationSucceeded) return true;
        return request.isSendableBeforeInit();
    }

    /**
     * Returns {@code true} if {@code request} should be stored rather than sent.
     * Stores the request internally when deferred.
     */
    public final <T> boolean deferIfNotReady(@NonNull AdRequest2<T> request) {
        if (!isReadyToSend(request)) {
            // storeRequest keeps only storable requests. A request that is not ready and not
            // storable is therefore dropped, yet this method still reports it as deferred.
            storeRequest(request);
            return true;
        }
        return false;
    }

    /**
     * Response handler for tasks created by scheduleRequest. Here loop is the task's repeat flag,
     * and only a non-repeating task is finished and cancelled, because a repeating task has to
     * survive for its next run.
     */
    private void handleResponse(AdRequest2 request, RequestParams requestParams,boolean loop, HttpResponse response) {
        if (response == null) {
            // With no response, the retry count goes up, and the request leaves the map only once
            // canRetry turns false.
            request.incrementRetryCount();
            if (!request.canRetry()) {
                removeRequest(request.getId());
            }
            // Tracked with status 10000 because there is no HTTP status to report.
            requestParams.getTracker().track(requestParams.getUrl(), 10000, "From some reason no Http Response");
            if (!loop) {
                requestParams.finish();
                request.cancel();
            }
            return;
        }

        if (response.isSuccessful()) {
            // Success removes the stored copy, so flushPending does not send it again.
            removeRequest(request.getId());
            requestParams.getTracker().track(response.getMessage(), requestParams.getUrl(), response.getResponseBody());
            if (!loop) {
                requestParams.finish();
                request.cancel();
            }
        } else {
            requestParams.getTracker().track(requestParams.getUrl(), response.getStatusCode(), response.getMessage());
            // The request goes back into the map with one more retry counted only when the
            // response reports itself not retryable and the request still has retries. Every other
            // failure ends the request and removes it.
            if (!response.isRetryable() && request.canRetry()) {
                request.incrementRetryCount();
                storeRequest(request);
            } else {
                if (!loop) {
                    requestParams.finish();
                    request.cancel();
                }
                removeRequest(request.getId());
            }
        }
    }

    public void pauseAll() {
        synchronized (lock) {
            Iterator<Map.Entry<UUID, AdRequest2<?>>> iterator = pendingRequests.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<UUID, AdRequest2<?>> entry = iterator.next();
                entry.getValue().pause();
            }
        }
        // Zero delay and no repeat, so flushPending runs once now on top of the one-minute cycle.
        AdLoadManager2.getInstance().getLoader().schedule(requestScheduler, (noop) -> {
        }, 0, TimeUnit.MILLISECONDS, false, ThreadPriority.BACKGROUND);
    }


// ─────────────────────────────────────────────────────────────────────────
    // Internal helper — store a request for retry-storage
    // ─────────────────────────────────────────────────────────────────────────

    public final <T> void storeRequest(@NonNull AdRequest2<T> request) {
        synchronized (lock) {
            if (request.isStorable()) {
                // put replaces any entry with the same id, so storing a request again after a
                // failed attempt still leaves one entry per request.
                pendingRequests.put(request.getId(), request);
            }
        }
    }

    public final void scheduleRetry() {
        AdLoadManager2.getInstance().getLoader().schedule(requestScheduler, (noop -> {
        }), 1, TimeUnit.MINUTES, true, ThreadPriority.BACKGROUND);
    }

    public final void removeRequest(@Nullable UUID id) {
        if (id != null) {
            synchronized (lock) {
                // The stored request is cancelled before it is removed. A null or unknown id does
                // nothing.
                if (pendingRequests.containsKey(id)) {
                    AdRequest2<?> second = pendingRequests.get(id);
                    second.cancel();
                    pendingRequests.remove(id);

                }
            }
        }
    }

    /**
     * Response handler for one-shot sends from executeRequest and enqueueRequest. It never removes
     * anything from pendingRequests.
     */
    private void handleResponseSimple(AdRequest2 request, RequestParams requestParams, HttpResponse response) {
        if (response == null) {
            // A missing response stores the request again without checking canRetry. flushPending
            // later checks canRetry before resending.
            request.incrementRetryCount();
            storeRequest(request);
            requestParams.getTracker().track(requestParams.getUrl(), 10000, "From some reason no Http Response");
            return;
        }
        if (response.isSuccessful()) {
            requestParams.getTracker().track(response.getMessage(), requestParams.getUrl(), response.getResponseBody());
            requestParams.finish();
            request.cancel();
        } else {
            requestParams.getTracker().track(requestParams.getUrl(), response.getStatusCode(), response.getMessage());
            // Only a non-retryable response with retries left is stored again. Any other failure
            // finishes and cancels the request.
            if (!response.isRetryable() && request.canRetry()) {
                request.incrementRetryCount();
                storeRequest(request);
            } else {
                requestParams.finish();
                request.cancel();
            }
        }
    }

    /**
     * Builds the request task and its response callback.
     */
    public final <T> Pair<HttpRequestTask<T>, ResponseCallback<HttpResponse<T>>>
    buildRequestPair(@NonNull AdRequest2<T> request) {
        RequestParams<T> requestParams = request.getRequestParams();
        // The task and the callback share one RequestParams, so the callback tracks and finishes
        // through the same params the task sent.
        HttpRequestTask<T> task = new HttpRequestTask<>(
                requestParams,
                request.getResponseType(),
                request.getConverter()
        );
        ResponseCallback<HttpResponse<T>> callback =
                resp -> handleResponseSimple(request, requestParams, resp);
        return new Pair<>(task, callback);
    }

    /*
     * Reschedules the pending requests that may still retry, 250 ms apart.
     */
    private void flushPending() {
        int interval = 0;
        // The map is copied under the lock and requests are scheduled outside it, so threads
        // calling storeRequest or removeRequest are not held up while tasks are queued.
        Map<UUID, AdRequest2<?>> copy = new HashMap<>();
        synchronized (lock) {
            if (pendingRequests.isEmpty()) {
                return;
            }
            copy = new HashMap<>(pendingRequests);
        }

        // Nothing is resent while the app is in the background. Stored requests wait for a later
        // flush.
        if (ClassChecker.isAppInForeground(MibeFen.getContext(), AdConfigHolder.INSTANCE.getForegroundTracker())) {
            for (Map.Entry<UUID, AdRequest2<?>> entry : copy.entrySet()) {
                if (entry.getValue().canRetry() && isReadyToSend(entry.getValue())) {
                    // Each resent request waits 250 ms longer than the one before, so three of
                    // them go out after 500, 750 and 1000 ms, in HashMap iteration order. They are
                    // sent without repeat, so handleResponse finishes each one after its response.
                    // Entries stay in the map until handleResponse removes them.
                    scheduleRequest(entry.getValue(), 500 + interval, TimeUnit.MILLISECONDS, false);
                    interval += 250;
                }
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Public API
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Executes a request directly.
     * If the SDK is not initialised and the request is not flagged as
     * sendable-before-init, the request is stored for a later flush instead.
     */
    public <T> void executeRequest(@NonNull AdRequest2<T> request) throws Exception {
        // A deferred request is not sent now. It waits in pendingRequests for flushPending.
        if (deferIfNotReady(request)) return;

        Pair<HttpRequestTask<T>, ResponseCallback<HttpResponse<T>>> pair = buildRequestPair(request);
        // Exceptions from building or running the task reach the caller, unlike in enqueueRequest.
        TaskExecutor.execute(pair.first, pair.second);
    }

    /**
     * Enqueues a request as a prioritized background task.
     * <p>
     * If the SDK is not ready, the request is stored internally and will be
     * picked up by a later {@link #flushPending()} run.
     */
    public <T> void enqueueRequest(@NonNull AdRequest2<T> request) {
        if (deferIfNotReady(request)) return;
        try {
            Pair<HttpRequestTask<T>, ResponseCallback<HttpResponse<T>>> pair = buildRequestPair(request);
            AdLoadManager2.getInstance().getLoader().executeWithPriority(pair.first, pair.second, ThreadPriority.BACKGROUND);
        } catch (Exception e) {
            // Build or submit failures are logged and reported, not thrown.
            ErrorLogger.logException(e);
            CrashReporter.INSTANCE.reportException(e, "saved_exception", AdType.SDK_EXCEPTION, "exception", null);
        }
    }

    /**
     * Schedules a request with a fixed delay, optionally repeating.
     *
     * @param delay     interval between runs
     * @param unit      time unit for {@code delay}
     * @param isRepeatable if {@code true}, the task repeats after each run
     */
    public <T> void scheduleRequest(@NonNull AdRequest2<T> request,
                                    long delay,
                                    @NonNull TimeUnit unit,
                                    boolean isRepeatable) {
        RequestParams<T> requestParams = request.getRequestParams();
        HttpRequestTask<T> task = new HttpRequestTask<>(requestParams, request.getResponseType(), request.getConverter());
        // isRepeatable is passed as loop, so a repeating task is never finished or cancelled by
        // its own responses.
        ResponseCallback<HttpResponse<T>> callback = resp -> {
            handleResponse(request, requestParams, isRepeatable, resp);
        };
        // No readiness check happens here. flushPending checks isReadyToSend before it calls this
        // method.
        AdLoadManager2.getInstance().getLoader().schedule(task, callback, delay, unit, isRepeatable, ThreadPriority.BACKGROUND);

    }

}
