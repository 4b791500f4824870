/*
 * Follows a tracking link through HTTP redirects and a fallback URL. onResponse inspects each
 * fetched response: a Location header leads to another fetch handled by a new handler, while
 * errors or a missing redirect report failure. onResult handles a finished attempt. Success pings
 * the primaryTrackingUrl query parameter and passes the result on; failure tries the fallbackUrl
 * query parameter before giving up.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.List;
import java.util.Map;

public final class RedirectHandler implements ResultCallback, ResponseCallback {
    public final Context appContext;
    public final ResultCallback next;
    public final Uri uri;

    public RedirectHandler(Context context, Uri uri, ResultCallback next, int arity) {
        switch (arity) {
            case 1:
                this.uri = uri;
                this.next = next;
                Context appContext = context.getApplicationContext();
                // getClass() throws NullPointerException if there is no application context, so
                // construction fails at once instead of at the first fetch.
                appContext.getClass();
                this.appContext = appContext;
                break;
            default:
                this.uri = uri;
                this.next = next;
                Context appContext2 = context.getApplicationContext();
                appContext2.getClass();
                this.appContext = appContext2;
                break;
        }
    }

    @Override
    public void onResult(NavigationResult refResponse) {
        if (refResponse.succeeded) {
            TrackingRequests.ping(this.uri.getQueryParameter("primaryTrackingUrl"));
            ResultDispatcher.deliver(refResponse, this.next);
            return;
        }
        String checkNextUrl = this.uri.getQueryParameter("fallbackUrl");
        NavigationResult failure = NavigationResult.FAILED;
        // A missing or empty fallbackUrl fails at once. If UrlStrings.resolve or Uri.parse throws,
        // the error is swallowed and failure is reported.
        if (checkNextUrl != null && checkNextUrl.length() != 0) {
            Uri parsedUrl = null;
            try {
                parsedUrl = Uri.parse(UrlStrings.resolve(checkNextUrl));
            } catch (Throwable ignored) {
            }

            if (parsedUrl == null) {
                ResultDispatcher.deliver(failure, this.next);
            } else {
                // The fallback fetch reports through a ForwardingCallback built from this uri and
                // next.
                ForwardingCallback callback = new ForwardingCallback(8, this.uri, this.next);
                TrackingRequests.fetch(this.appContext, parsedUrl, callback);
            }
        } else {
            ResultDispatcher.deliver(failure, this.next);
        }
    }

    @Override
    public void onResponse(HttpResponse bean) {
        NavigationResult failure = NavigationResult.FAILED;
        ResultCallback callback = this.next;
        if (bean == null) {
            ResultDispatcher.deliver(failure, callback);
        } else {
            int code = bean.statusCode;
            // 204 goes straight to next as a failure, skipping the helper.
            if (code == 204) {
                ResultDispatcher.deliver(failure, callback);
            } else {
                RedirectHandler helper = new RedirectHandler(this.appContext, this.uri, callback, 1);
                // A status from 400 to 599 delivers failure to helper rather than to next.
                if (400 <= code && code < 600) {
                    ResultDispatcher.deliver(failure, helper);
                } else {
                    Map map = (Map) bean.headers;
                    List locations;
                    String location;
                    // Only the first value under the exact key "Location" is used. Every other
                    // status, such as 200 or 302, takes this path, so a 200 with no Location ends
                    // as failure.
                    if (map != null && (locations = (List) map.get("Location")) != null) {
                        location = (String) ListHelpers.firstOrNull(locations);
                    } else {
                        location = null;
                    }
                    Uri redirectUri = null;
                    if (location != null) {
                        try {
                            redirectUri = UriUtils.toUri(location);
                        } catch (Throwable ignored) {
                        }
                    }

                    if (redirectUri == null) {
                        ResultDispatcher.deliver(failure, helper);
                    } else {
                        // helper is the callback for the follow-up request, so its response
                        // returns through a fresh RedirectHandler with the same uri and next.
                        TrackingRequests.fetch(this.appContext, redirectUri, helper);
                    }
                }
            }
        }
    }
}
