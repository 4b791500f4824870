/*
 * Base for config requests that report through a ResultCallback. It passes params, or a default
 * AdRequest3(false), plus clazz and callback up to ConfigRequest. It also keeps its own callback
 * copy, which falls back to a no-op. createResponseListener sends a success as SUCCESS with the
 * raw and parsed response, and any failure as FAILURE_AND_STOP with nulls, both to the request
 * callback. logConfigFailure reports a diagnostic event only on early attempts.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.MibeFen

abstract class BaseConfigLoader<T >(
    params: AdRequest3? = null,
    clazz: Class<T>? = null,
    callback: ResultCallback<T>? = null,
) : ConfigRequest<T>(params ?: AdRequest3(false), clazz, callback) {

    private var _callback: ResultCallback<T>? = null

    init {
        // Without a callback, results are ignored
        _callback = requestCallback ?: ResultCallback<T> { _, _, _ -> }
    }

    val callback: ResultCallback<T>?
        get() = _callback

    /**
     * Keeps both copies in step; until this is called, requestCallback can still be null while the
     * copy holds the no-op.
     */
    fun setCallback(value: ResultCallback<T>?) {
        _callback = value
        requestCallback = value
    }

    val baseCallback: ResultCallback<T>?
        get() = requestCallback

    val activeCallback: ResultCallback<T>?
        get() = _callback

    open fun createResponseListener(): ResponseListener<T> = object : ResponseListener<T> {
        override fun onSuccess(
            rawResponse: String,
            url: String,
            response: T?
        ) {
            // Goes through baseCallback, so with no callback passed the result is dropped rather
            // than sent to the no-op.
            baseCallback?.onResult(AdResult2.SUCCESS, rawResponse, response)
        }

        override fun onFailure(
            url: String?,
            code: Int,
            message: String?
        ) {
            baseCallback?.onResult(AdResult2.FAILURE_AND_STOP, null, null)
        }
    }

    fun logConfigFailure(
        failureConfigName: String,
        configKeyExists: String,
        responseCode: Int,
        responseMessage: String?,
    ) {
        // retryCount 0 or 1 reports; 2 and above returns without reporting.
        if (retryCount > 1) return
        val tag = ReportType.CONFIG_FAILED
        val msg = """
                $failureConfigName Failed, Already Have $failureConfigName? ${ConfigStorage.getInstance().getBoolean(configKeyExists, false)}
                Is Application Foreground? ${ClassChecker.isAppInForeground(MibeFen.getContext(), AdConfigHolder.getForegroundTracker())}
                Is Init Done? ${InitManager.instance.isInitDone()}
                BL Timestamp: ${AhConfig.serviceHolder.getLongOrZero("bdTs")}
                SDK Timestamp: ${AhConfig.secondaryHolder.getLongOrZero("config_ts")}
                with Code: $responseCode,
                message: $responseMessage
                """
        EventReporter.report(tag, msg, adRequest)
    }
}
