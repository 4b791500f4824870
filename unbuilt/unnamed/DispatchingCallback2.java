/*
 * One class that implements many unrelated callback interfaces; each instance holds a type code
 * and an untyped target. Methods cast target to the class they need, so an instance must only be
 * used through the interface that matches its target. The onSuccess, then, getHandle and run
 * methods also branch on type. The paths cover bitmap scaling and fan-out to jobs, WebView
 * provider factory wrapping, SDK init retry with doubling backoff, auction results and ad response
 * caching, Firebase and reCAPTCHA task continuations, asset pack status, and display attachment.
 */
package unnamed;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzamd;
import com.google.android.gms.internal.firebase_auth_api.zzamj;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.internal.zzbw;
import com.vungle.ads.nativead.NativeVideoListener;

import io.bidmachine.AdRequest;
import io.bidmachine.AdRequestParameters;
import io.bidmachine.AdResponse;
import io.bidmachine.NetworkAdUnitManager;
import io.bidmachine.TrackEventType;
import io.bidmachine.protobuf.AdCachePlacementControl;
import io.bidmachine.protobuf.InitResponse;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;
import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public final class DispatchingCallback2 implements BitmapCallback, NativeVideoListener, WebViewFactoryBridge, InitCallback, AuctionCallback, TokenResultCallback, AssetPackStatusMapper, ClearListener, HandleProvider, CompletionListener, DisplayReceiver, Continuation {

    /**
     * Type code that picks the branch in the methods that switch on it; in the one-argument
     * constructor it decides whether an executor is created.
     */
    public final int type;

    /**
     * Holds the object each method casts to; it is set by a constructor, or is a new executor for
     * type 21.
     */
    public Object target;

    /**
     * Only type 21 creates its own target; for every other type target stays null until it is
     * assigned, which is possible because the field is public and not final.
     */
    public DispatchingCallback2(int source) {
        this.type = source;
        switch (source) {
            case 21:
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.getClass();
                this.target = executorService;
                return;
            default:
                return;
        }
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // getClass throws NullPointerException on a null bitmap before any work is done.
        bitmap.getClass();
        BitmapDispatch local = (BitmapDispatch) this.target;
        CopyOnWriteArrayList receivers = local.pendingJobs;
        AtomicBoolean cancelled = local.cancelled;
        // If the dispatch was cancelled before the bitmap arrived, the bitmap is recycled and no
        // jobs start.
        if (cancelled.get()) {
            BitmapRecycler.recycle(bitmap);
            return;
        }
        Bitmap resized = null;
        double factor = local.scaleFactor;
        // A factor above 1 shrinks the bitmap, with the int casts truncating; e.g. 1000x800 with
        // factor 2.5 becomes 400x320, and a factor of 1 or less keeps the original.
        if (factor > 1.0) {
            try {
                resized = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / factor), (int) (bitmap.getHeight() / factor), true);
            } catch (Throwable throwable) {
                // a failed scale falls back to the original bitmap
            }
            // If scaling threw or gave null, the unscaled bitmap is used instead.
            if (resized == null) {
                resized = bitmap;
            }
        } else {
            resized = bitmap;
        }
        // When a scaled copy was made, the original is no longer needed and is recycled.
        if (!resized.equals(bitmap)) {
            BitmapRecycler.recycle(bitmap);
        }
        // Cancellation is checked again after scaling; if it is set, no jobs are started.
        if (cancelled.get()) {
            BitmapRecycler.recycle(bitmap);
            return;
        }
        ArrayList draws = local.targets;
        ArrayList arrayList = new ArrayList(CollectionSizes.sizeOrDefault(draws, 10));
        int count = draws.size();
        for (int index = 0; index < count; ++index) {
            // One job per target; all of them share the same resized bitmap and each gets a type-8
            // SwitchingCallback on the dispatch.
            arrayList.add(new BitmapJob((BitmapTarget) draws.get(index), resized, new SwitchingCallback(local, 8)));
        }
        // Every job goes into pendingJobs before any is submitted, so the emptiness check below
        // cannot report completion while later jobs are still waiting to be queued.
        receivers.addAll(arrayList);
        int size = arrayList.size();
        for (int j = 0; j < size; ++j) {
            BitmapJob receiver = (BitmapJob) arrayList.get(j);
            // A rejected job is removed from pendingJobs. If that leaves nothing pending and the
            // dispatch is not cancelled, the finish callback fires here; e.g. when all three of
            // three submissions are rejected, only the third rejection triggers it.
            if (!local.executor.trySubmit(receiver)) {
                receivers.remove(receiver);
                if (!receivers.isEmpty() || cancelled.get()) continue;
                local.onFinished.invoke(local.finishResult);
            }
        }
    }

    /**
     * Each WebView provider method treats target as WebViewProviderFactoryBoundaryInterface; the
     * object-returning ones pass the result through BoundaryCasts.castTo with the interface class
     * they return.
     */
    @Override
    public String[] getSupportedFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) this.target).getSupportedFeatures();
    }

    /**
     * No action is taken on clear, whatever the type.
     */
    @Override
    public void onCleared() {
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        return (WebViewProviderBoundaryInterface) BoundaryCasts.castTo(WebViewProviderBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).createWebView(webView));
    }

    /**
     * Handles an init failure for the InitSession reached through the target's field a.
     */
    @Override
    public void scheduleRetry(Object failure) {
        SdkError error = (SdkError) failure;
        InitSession local = ((io.bidmachine.q) this.target).a;
        long delay = 0L;
        // Backoff, logging and the listener's failure callback happen only when no requests are
        // active; otherwise the retry is still posted, with zero delay.
        if (local.activeRequests.isEmpty()) {
            // The delay starts at 2000 ms and doubles on each failure up to a cap of 128000 ms:
            // 2000, 4000, 8000, 16000, 32000, 64000, then 128000 from there on.
            if (local.retryDelayMs <= 0L) {
                local.retryDelayMs = 2000L;
            } else if ((local.retryDelayMs = local.retryDelayMs * 2L) >= 128000L) {
                local.retryDelayMs = 128000L;
            }
            delay = local.retryDelayMs;
            SdkLog.log(new RetryDelayMessage(delay));
            InitListener result = local.listener;
            if (result != null) {
                result.onFailure(error);
            }
        }
        InitRetryTask retryTask = local.retryTask;
        // The retry task is posted to the main handler on every failure, including with a delay of
        // 0.
        MainThread.handler.postDelayed((Runnable) retryTask, delay);
        // The init loading tracking event is closed with this error.
        local.tracker.eventFinish(TrackEventType.InitLoading, null, null, error);
    }

    /**
     * Clears the network auction result, then tells the listener's request that loading failed.
     * complete runs whether or not a listener exists.
     */
    @Override
    public void onAuctionFailed(SdkError error) {
        AuctionTask auctionTask = (AuctionTask) this.target;
        NetworkAdUnitManager manager = (NetworkAdUnitManager) auctionTask.adUnitManager;
        manager.notifyNetworkAuctionResult(null);
        manager.notifyNetworkClearAuction();
        AuctionListener callback = auctionTask.getListener();
        if (callback != null) {
            io.bidmachine.b b2 = (io.bidmachine.b) callback;
            AdRequest adRequest = b2.c;
            adRequest.processApiRequestLoadedFail(b2.b, error);
        }
        auctionTask.complete();
    }

    @Override
    public ProfileStoreBoundaryInterface getProfileStore() {
        return (ProfileStoreBoundaryInterface) BoundaryCasts.castTo(ProfileStoreBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getProfileStore());
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return (StaticsBoundaryInterface) BoundaryCasts.castTo(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getStatics());
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return (WebkitToCompatConverterBoundaryInterface) BoundaryCasts.castTo(WebkitToCompatConverterBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getWebkitToCompatConverter());
    }

    @Override
    public void onAdResponse(AdResponse response) {
        AuctionTask auctionTask = (AuctionTask) this.target;
        // The task counts as inactive if it is destroyed, cancelled, or its weakly held listener
        // is gone. Inactive responses are marked Idle and active ones Busy before caching.
        boolean inactive = ((AtomicBoolean) auctionTask.destroyed).get() || ((AtomicBoolean) auctionTask.cancelled).get() || ((WeakReference) auctionTask.listenerRef).get() == null;
        response.setStatus(inactive ? AdResponseStatus.Idle : AdResponseStatus.Busy);
        io.bidmachine.m processors = io.bidmachine.m.a();
        cache: {
            // Only cacheable responses go into the shared cache; the rest go straight to delivery.
            if (!response.canCache()) break cache;
            SdkLog.logTagged("AdResponseManager", new MessageSupplier(18, response));
            Object lock = processors.a;
            // The cache list is scanned and changed while holding the processor's lock.
            synchronized (lock) {
                AdRequestParameters adRequestParameters = response.getAdRequestParameters();
                Iterator iterator = processors.b.iterator();
                int adsCount = 0;
                int busyCount = 0;
                AdResponse lowestResponse = null;
                AdResponse replaceResponse = null;
                // Among cached responses whose request parameters match, this counts all of them
                // and the Busy ones. It keeps the first Busy one and the cheapest Idle one,
                // replacing the Idle pick only on a strictly lower price.
                while (iterator.hasNext()) {
                    AdResponse localResponse = (AdResponse) iterator.next();
                    if (!adRequestParameters.isParametersMatched(localResponse.getAdRequestParameters())) continue;
                    ++adsCount;
                    if (localResponse.getStatus() == AdResponseStatus.Idle) {
                        if (lowestResponse != null && !(lowestResponse.getPrice() > localResponse.getPrice())) continue;
                        lowestResponse = localResponse;
                        continue;
                    }
                    if (localResponse.getStatus() != AdResponseStatus.Busy) continue;
                    ++busyCount;
                    if (replaceResponse != null) continue;
                    replaceResponse = localResponse;
                }
                // If the new response is Busy and matching Busy ones already exist, the first Busy
                // one is turned Idle once the Busy count reaches the retain limit. That limit is
                // maxRetainCount, or 2 when it is unset or not positive. The demoted response
                // becomes the removal candidate if it is cheaper than the current Idle pick.
                if (response.getStatus() == AdResponseStatus.Busy && replaceResponse != null) {
                    AdCachePlacementControl placementConfig = (AdCachePlacementControl) io.bidmachine.m.d.get(adRequestParameters.getAdsType().getName());
                    int maxRetainCount = placementConfig != null ? placementConfig.getMaxRetainCount() : 0;
                    int retainLimit = maxRetainCount <= 0 ? 2 : maxRetainCount;
                    if (busyCount >= retainLimit) {
                        replaceResponse.setStatus(AdResponseStatus.Idle);
                        lowestResponse = lowestResponse == null || lowestResponse.getPrice() > replaceResponse.getPrice() ? replaceResponse : lowestResponse;
                    }
                }
                // The per-ad-type cache limit is maxCacheSize, or 8 when it is unset or not
                // positive.
                AdCachePlacementControl cacheControl = (AdCachePlacementControl) io.bidmachine.m.d.get(adRequestParameters.getAdsType().getName());
                int maxCacheSize = cacheControl != null ? cacheControl.getMaxCacheSize() : 0;
                int cacheLimit = maxCacheSize <= 0 ? 8 : maxCacheSize;
                // At the limit, a new response cheaper than the cheapest Idle one is not cached;
                // otherwise that Idle one is expired and removed. With no Idle match the response
                // is added even past the limit. E.g. limit 8, 8 matches, cheapest Idle at 1.5: a
                // price of 1.0 is dropped and 2.0 takes its place.
                if (adsCount >= cacheLimit && lowestResponse != null) {
                    if (!(response.getPrice() >= lowestResponse.getPrice())) {
                        break cache;
                    }
                    lowestResponse.notifyExpired(true);
                    processors.b.remove(lowestResponse);
                }
                processors.b.add(response);
            }
        }
        // For an inactive task the response is released once caching is done, and nothing is
        // delivered.
        if (inactive) {
            response.release();
            return;
        }
        AuctionTask owner = (AuctionTask) this.target;
        ((NetworkAdUnitManager) owner.adUnitManager).notifyNetworkAuctionResult(response.getWinnerNetworkAdUnit());
        AuctionListener callback = ((AuctionTask) this.target).getListener();
        // With a listener, the request receives the auction URL and then the response. Without
        // one, the response is set Idle, which the cache selection above treats as evictable.
        if (callback != null) {
            io.bidmachine.b b2 = (io.bidmachine.b) callback;
            AdRequest adRequest = b2.c;
            adRequest.setAuctionUrl(b2.a);
            adRequest.processApiRequestSuccess(response);
        } else {
            response.setStatus(AdResponseStatus.Idle);
        }
        ((AuctionTask) this.target).complete();
    }

    /**
     * Clears the owning TokenRequest's in-flight flag, then reports the request done to its
     * scheduler.
     */
    @Override
    public void onCancelled(CancelEvent event) {
        event.getClass();
        TokenRequest res = (TokenRequest) ((TokenCallback) this.target).owner;
        res.inFlight.set(false);
        res.scheduler.onRequestDone(res);
    }

    @Override
    public void onSuccess(Object value) {
        switch (this.type) {
            case 11:
                // Type 11 passes a non-null token string to the TokenCallback target; any other
                // type treats the value as an InitResponse.
                String str = (String) value;
                str.getClass();
                ((TokenCallback) this.target).onSuccess(str);
                return;
            default:
                InitResponse initResponse = (InitResponse) value;
                InitSession local = ((io.bidmachine.q) this.target).a;
                // A success resets the backoff, so the next failure starts again at 2000 ms, and
                // it cancels any pending retry.
                local.retryDelayMs = 0L;
                InitRetryTask retryTask = local.retryTask;
                MainThread.handler.removeCallbacks((Runnable) retryTask);
                InitListener result = local.listener;
                if (result != null) {
                    result.onSuccess(initResponse);
                }
                local.tracker.eventFinish(TrackEventType.InitLoading, null, null, null);
                StartupStorage storage = local.startupStorage;
                storage.getClass();
                try {
                    // The startup directory under the app's files directory is created and
                    // emptied. Errors here do not undo the success already reported.
                    File file = new File(storage.context.getFilesDir(), "bm/quality/startup");
                    file.mkdirs();
                    FileCleaner.cleanDirectory(file);
                }
                catch (Throwable throwable) {
                    // failures while preparing the startup directory are ignored
                }
                return;
        }
    }

    /**
     * The video callbacks forward one-to-one to the target's videoListener; the end event maps to
     * onVideoComplete.
     */
    @Override
    public void onVideoEnd() {
        ((NativeVideoBridge) this.target).videoListener.onVideoComplete();
    }

    @Override
    public void onVideoMute() {
        ((NativeVideoBridge) this.target).videoListener.onVideoMute();
    }

    @Override
    public void onVideoPause() {
        ((NativeVideoBridge) this.target).videoListener.onVideoPause();
    }

    @Override
    public void onVideoPlay() {
        ((NativeVideoBridge) this.target).videoListener.onVideoPlay();
    }

    @Override
    public void onVideoUnmute() {
        ((NativeVideoBridge) this.target).videoListener.onVideoUnmute();
    }

    @Override
    public Object then(Task task) {
        int type = this.type;
        switch (type) {
            // Type 24 takes the ID token from the task and passes it to zzj on the FirebaseAuth
            // instance for the target user's zza(); checkNotNull throws if the token is null.
            case 24: {
                GetTokenResult getTokenResult = (GetTokenResult) task.getResult();
                return FirebaseAuth.getInstance(((FirebaseUser) this.target).zza()).zzj(null, Preconditions.checkNotNull(getTokenResult.getToken()));
            }
            // Type 25 fails open: a failed token fetch is logged, and the call still proceeds with
            // the NO_RECAPTCHA placeholder.
            case 25: {
                RecaptchaCallWrapper wrapper = (RecaptchaCallWrapper) this.target;
                if (!task.isSuccessful()) {
                    Log.e("RecaptchaCallWrapper", "Failed to get Recaptcha token, error - " + Preconditions.checkNotNull(task.getException()).getMessage() + "\n\n Failing open with a fake token.");
                    return wrapper.callWithToken("NO_RECAPTCHA");
                }
                return wrapper.callWithToken((String) task.getResult());
            }
            // Type 26 runs the target action on the client the task produced. A
            // RecaptchaConfigException turns into a task with an empty-string result and is logged
            // at INFO (level 4) only when loggable; any other error becomes a failed task.
            case 26: {
                if (task.isSuccessful()) {
                    return ((RecaptchaTasksClient) task.getResult()).executeTask((RecaptchaAction) this.target);
                }
                Exception exception = Preconditions.checkNotNull(task.getException());
                if (exception instanceof RecaptchaConfigException) {
                    if (Log.isLoggable("RecaptchaHandler", 4)) {
                        Log.i("RecaptchaHandler", "Ignoring error related to fetching recaptcha config - ".concat(String.valueOf(exception.getMessage())));
                    }
                    return Tasks.forResult("");
                }
                return Tasks.forException(exception);
            }
            // The default type expects an enrollment response. A zzamj result builds a
            // TotpEnrollmentSecret with the target as its FirebaseAuth, and each string in it must
            // be non-empty. Any other result class is reported through ErrorReporter.fail, and
            // null is returned.
            default: {
                if (!task.isSuccessful()) {
                    return Tasks.forException(Preconditions.checkNotNull(task.getException()));
                }
                zzamd enrollmentResponse = (zzamd) task.getResult();
                if (enrollmentResponse instanceof zzamj) {
                    zzamj totpResponse = (zzamj) enrollmentResponse;
                    String sharedSecretKey = Preconditions.checkNotEmpty(totpResponse.zzi());
                    String hashAlgorithm = Preconditions.checkNotEmpty(totpResponse.zzh());
                    int codeLength = totpResponse.zze();
                    int codeIntervalSeconds = totpResponse.zzd();
                    long enrollmentCompletionDeadline = totpResponse.zzf();
                    String sessionInfo = Preconditions.checkNotEmpty(totpResponse.zzc());
                    FirebaseAuth firebaseAuth = (FirebaseAuth) this.target;
                    TotpEnrollmentSecret secret = new TotpEnrollmentSecret(sharedSecretKey, hashAlgorithm, codeLength, codeIntervalSeconds, enrollmentCompletionDeadline, sessionInfo, firebaseAuth);
                    Preconditions.checkNotEmpty(sessionInfo, "sessionInfo cannot be empty.");
                    Preconditions.checkNotNull(firebaseAuth, "firebaseAuth cannot be null.");
                    Preconditions.checkNotEmpty(sharedSecretKey, "sharedSecretKey cannot be empty. This is required to generate QR code URL.");
                    Preconditions.checkNotEmpty(hashAlgorithm, "hashAlgorithm cannot be empty.");
                    return Tasks.forResult(secret);
                }
                ErrorReporter.fail(TextUtil.concatWithSuffix('.', "Response should be an instance of StartTotpMfaEnrollmentResponse but was ", enrollmentResponse.getClass().getName()));
                return null;
            }
        }
    }

    /**
     * General constructor: the caller picks the type and supplies the target that the type's
     * methods will cast.
     */
    public DispatchingCallback2(Object object, int type) {
        this.type = type;
        this.target = object;
    }

    /**
     * Fixes type 26 for reCAPTCHA; the handler is only null-checked and is not stored.
     */
    public DispatchingCallback2(zzbw handler, RecaptchaAction recaptchaAction) {
        this.type = 26;
        this.target = recaptchaAction;
        Objects.requireNonNull(handler);
    }

    /**
     * Type 15 builds a HandleResult from fresh state created from the HandleConfig target; any
     * other type returns the MediaTypeResolver target's context.
     */
    @Override
    public Object getHandle() {
        switch (this.type) {
            case 15: {
                HandleState state = HandleState.create((HandleConfig) this.target);
                return new HandleResult(state);
            }
            default:
                return ((MediaTypeResolver) this.target).context;
        }
    }

    @Override
    public void run() {
        switch (this.type) {
            // Type 10 fires the bitmap dispatch's finish callback unless it has been cancelled.
            case 10: {
                BitmapDispatch local = (BitmapDispatch) this.target;
                if (local.cancelled.get()) break;
                local.onFinished.invoke(local.finishResult);
                break;
            }
            // Type 9 sends OnComplete, with no extra data, to the delegate's event sink.
            case 9: {
                ((MultiViewDelegate) this.target).eventSink.dispatch(PlaybackEvent.OnComplete, null, null);
                break;
            }
            // Any other type closes the first resource quietly and releases the second.
            default: {
                ResourcePair local = (ResourcePair) this.target;
                ResourceReleaser.closeQuietly(local.first);
                ResourceReleaser.release(local.second);
            }
        }
    }

    /**
     * Result rules: a pack with a known location yields 4; a missing pack, or a failed lookup,
     * with status 4 yields 8; otherwise the status is unchanged. E.g. status 2 with the pack
     * present returns 4.
     */
    @Override
    public int checkFlags(int status, String packName) {
        AssetPackStorage storage = ((AssetPackAccess) this.target).storage;
        storage.getClass();
        lookup: {
            try {
                if (storage.getPackLocation(packName) != null) {
                    break lookup;
                }
            }
            catch (IOException iOException) {
                // a failed lookup counts as a missing pack
            }
            if (status == 4) {
                return 8;
            }
        }
        // The location is looked up a second time here, including when the first lookup found the
        // pack.
        try {
            if (storage.getPackLocation(packName) != null && status != 4) {
                status = 4;
            }
        }
        catch (IOException iOException) {
            // the status is kept as it was
        }
        return status;
    }

    /**
     * Hands the adapter the default display of the WindowManager target.
     */
    @Override
    public void attachDisplay(DispatchAdapter gd) {
        gd.setDisplay(((WindowManager) this.target).getDefaultDisplay());
    }
}
