/*
 * Builds a GET request for the SDK configuration and reports the outcome to the optional callback.
 * The URL comes from the service holder's apiUrl and endpoint settings, with built-in defaults.
 * Failures are logged and passed on with the error code and message; on success, the type and the
 * raw response are passed on. No response class or parser is set, and the request asks to be
 * retried.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function1;

public class SdkConfigRequest extends BaseConfigLoader<Object> {

    public SdkConfigRequest(@NonNull AdRequest3 adRequest, @Nullable Class<Object> responseType, @Nullable AdResultListener<Object> callback) {
        super(adRequest, responseType, callback);
    }

    @NonNull
    @Override
    public RequestParams<Object> createRequest() {
        HttpMethod requestType = HttpMethod.GET;
        // The default base value is scheme-relative and starts with //, so the scheme is written
        // first.
        StringBuilder urlBuilder = new StringBuilder("https:");
        AHConfig instance = AHConfig.instance;
        urlBuilder.append(instance.getServiceHolder().getString("apiUrl", "//gw.geoedge.be/api/"))
                .append(instance.getServiceHolder().getString("sdkConfigEndpoint", "sdk_config"));
        // When experiments are enabled, a /v10 segment goes before /android; with the defaults the
        // path ends in sdk_config/v10/android, and otherwise in sdk_config/android.
        String url = urlBuilder.append(MibeFenInternal.instance.isExperimentEnabled() ? "/v10" : "").append("/android").toString();
        ResponseListener<Object> adEventListenerImpl;
        adEventListenerImpl = new ResponseListener<Object>() {

            @Override
            public void onFailure(String type, int errorCode, @Nullable String message) {
                logConfigFailure("SDK Config", "ge_sdk_c_exist", errorCode, message);
                if (getCallback() != null) {
                    // The failure text starts with a newline, and the response slot is null.
                    getCallback().onResult(AdResult2.FAILURE, "\nError Code: " + errorCode + ", message: " + message, null);
                }
            }

            @Override
            public void onSuccess(@NonNull String type, @NonNull String endpoint, @Nullable Object response) {
                if (getCallback() != null) {
                    getCallback().onResult(AdResult2.SUCCESS, type, response);
                }
            }
        };
        return new RequestParams<>(requestType, url, adEventListenerImpl);
    }

    @Override
    @Nullable
    public Class<Object> getResponseClass() {
        return null;
    }

    @Override
    @Nullable
    public Function1<String, Object> getParser() {
        return null;
    }

    @Override
    public boolean shouldRetry() {
        return true;
    }

    /**
     * Returns the experiment flag, the same one that selects the /v10 path.
     */
    public boolean isDebugBuild() {
        return MibeFenInternal.instance.isExperimentEnabled();
    }
}
