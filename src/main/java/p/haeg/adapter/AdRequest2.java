package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

import kotlin.jvm.functions.Function1;

/**
 * One request to the SDK's server about an ad, as {@link AdLoadManager} sends it: the subclass
 * builds the HTTP request ({@link #createRequest}) and names the type and parser of the answer; the
 * answer goes to {@link #resultListener}. A request that failed is kept and sent again while it
 * may be retried, five times at most, like the SDK's other retry loops.
 */
public abstract class AdRequest2<T> {

    /**
     * Tries before canRetry turns false: after five incrementRetryCount calls retryCount is 5 and
     * no retry follows.
     */
    private static final int MAX_RETRIES = 5;

    /**
     * Random per instance, so two requests with the same content still have distinct ids.
     */
    private final UUID id = UUID.randomUUID();
    /**
     * The ad request that the server request reports on.
     */
    @NonNull
    protected final AdRequest3 adRequest;
    @Nullable
    private final Class<T> responseClass;
    /**
     * Hears the answer; read when the answer comes, so a request cancelled meanwhile tells no one.
     */
    @Nullable
    public AdResultListener<T> resultListener;
    /**
     * Failures counted so far; only incrementRetryCount raises it and pause sets it back to zero.
     */
    private int retryCount;

    public AdRequest2(@NonNull AdRequest3 adRequest, @Nullable Class<T> responseClass, @Nullable AdResultListener<T> resultListener) {
        this.adRequest = adRequest;
        this.responseClass = responseClass;
        this.resultListener = resultListener;
    }

    @NonNull
    public final UUID getId() {
        return id;
    }

    /**
     * The HTTP request: method, URL, body and what hears the answer.
     */
    @NonNull
    public abstract RequestParams<T> createRequest();

    @NonNull
    public final RequestParams<T> getRequestParams() {
        // Calls createRequest on every call; nothing is cached here, so each send reads the
        // subclass's current state.
        return createRequest();
    }

    /**
     * The type the answer is read into; null to take the body as it is.
     */
    @Nullable
    public Class<T> getResponseType() {
        return getResponseClass();
    }

    @Nullable
    public Class<T> getResponseClass() {
        return responseClass;
    }

    /**
     * Turns the body into T; null when the body needs no parsing.
     */
    @Nullable
    public final Function1<String, T> getConverter() {
        return getParser();
    }

    @Nullable
    public Function1<String, T> getParser() {
        return getResponseParser();
    }

    @Nullable
    public Function1<String, T> getResponseParser() {
        // Default of no parser: getConverter returns null unless a subclass overrides this.
        return null;
    }

    @Nullable
    public final AdResultListener<T> getRequestCallback() {
        return resultListener;
    }

    public final void setRequestCallback(@Nullable AdResultListener<T> callback) {
        resultListener = callback;
    }

    /**
     * Whether the request may go out before the SDK finished its initialisation.
     */
    public boolean isSendableBeforeInit() {
        return false;
    }

    /**
     * Whether a failed request is kept to be sent again later.
     */
    public final boolean isStorable() {
        return isCacheable();
    }

    public boolean isCacheable() {
        return true;
    }

    /**
     * Whether the request is tried again after a failure at all.
     */
    public boolean shouldRetry() {
        return true;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final void incrementRetryCount() {
        retryCount++;
    }

    public final boolean canRetry() {
        // Both must hold: with shouldRetry false there is never a retry; otherwise retryCount 4
        // allows one more, 5 none.
        return shouldRetry() && retryCount < MAX_RETRIES;
    }

    /**
     * Keeps the request waiting for the next flush of the pending requests with its tries counted
     * anew.
     */
    public final void pause() {
        retryCount = 0;
    }

    /**
     * Ends the request: a late answer reaches no one.
     */
    public final void cancel() {
        resultListener = null;
    }
}
