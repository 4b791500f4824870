/*
 * Sends one click-threshold item to the reporting service as a POST and maps the outcome onto the
 * result listener. onSuccess yields SUCCESS with the request id and parsed response. onFailure
 * yields FAILURE with both values null. Responses are typed as ServerResponse, parsed by
 * DispatchingFunction1(13) and never cached.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.features.clickthreshold.ClickThresholdData;

import kotlin.jvm.functions.Function1;

import unnamed.DispatchingFunction1;

public class ClickThresholdReporter extends AdRequest2<ServerResponse> {

    public final ClickThresholdData.ClickThresholdItem item;

    public ClickThresholdReporter(ClickThresholdData.ClickThresholdItem item, @NonNull AdRequest3 adResultListener) {
        super(adResultListener, ServerResponse.class, null);
        this.item = item;
    }

    @NonNull
    @Override
    public RequestParams<ServerResponse> createRequest() {
        AHConfig sdkContext = AHConfig.instance;
        // The URL is plain concatenation: "https:" plus the service holder's "apiUrl" plus
        // "reportEndpoint". The apiUrl default begins with "//" so the scheme completes it. The
        // endpoint is appended with no separator, so apiUrl has to end with a slash.
        String url = "https:" + sdkContext.getServiceHolder().getString("apiUrl", "//api.adreports.example/api/") + sdkContext.getServiceHolder().getString("reportEndpoint", "report");
        return new RequestParams<>(HttpMethod.POST, url, adRequest.buildClickThresholdEvent(this.item), new ResponseListener<ServerResponse>() {
            @Override
            public void onFailure(String responseId, int errorCode, @Nullable String errorMessage) {
                // The listener is read when the callback fires, not when the request is built, so
                // a null listener turns either outcome into a no-op.
                AdResultListener<ServerResponse> listener = ClickThresholdReporter.this.resultListener;
                if (listener != null) {
                   listener.onResult(AdResult2.FAILURE, null, null);
                }
            }

            @Override
            public void onSuccess(@NonNull String requestId, @NonNull String responseId, @Nullable ServerResponse result) {
                AdResultListener<ServerResponse> listener = ClickThresholdReporter.this.resultListener;
                if (listener != null) {
                    listener.onResult(AdResult2.SUCCESS, requestId, result);
                }
            }
        });
    }

    @Nullable
    @Override
    public Class<ServerResponse> getResponseType() {
        return ServerResponse.class;
    }

    @Nullable
    @Override
    public Function1<String, ServerResponse> getParser() {
        return new DispatchingFunction1(13);
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
