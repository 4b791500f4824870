package p.haeg.adapter

/**
 * Sends the SDK's own reports (crashes, ANRs, exceptions, debug data, the dashboard's integration
 * report) to the report endpoint. A report is a copy of the ad's request params (or empty params)
 * with the report type set and, as its data, the place it comes from on the first line and the
 * text after it. When a report of a saved crash is delivered, the saved trace is removed, so it is
 * not sent again.
 */
object CrashUploader {
    /**
     * @param tag the CacheStore key of the saved trace this report sends, if any.
     * @param initPlace where the report comes from, its first line.
     * @param data the report's text; when empty, the data already set on [params] is sent.
     */
    @JvmStatic
    fun upload(tag: String?, adType: AdType, initPlace: String, data: String?, params: AdRequest3?) {
        // Without params, the report starts from empty params.
        val report = params?.copy() ?: AdRequest3("", null)
        report.setAdType(adType)
        // Null or empty data falls back to the data already on the report.
        val text = data?.takeIf { it.isNotEmpty() } ?: report.dataPayload
        // An empty initPlace is dropped, so there is no blank first line. For example, "Init" and
        // "trace" give "Init\ntrace".
        report.setData(listOfNotNull(initPlace.takeIf { it.isNotEmpty() }, text).joinToString("\n"))
        // The saved trace is removed only after a successful send and only when a tag was given.
        // After a failure it stays stored.
        TypeReport(report).loadWithCallback { result, _, _ ->
            if (result == AdResult2.SUCCESS && tag != null) CacheStore.remove(tag)
        }
    }

    /**
     * The shorter forms pass no tag, so they never remove a saved trace.
     */
    @JvmStatic
    fun upload(adType: AdType, data: String) = upload(null, adType, "", data, null)

    @JvmStatic
    fun upload(adType: AdType, initPlace: String, data: String) = upload(null, adType, initPlace, data, null)

    @JvmStatic
    fun upload(adType: AdType, data: String, params: AdRequest3?) = upload(null, adType, "", data, params)

    @JvmStatic
    fun report(event: AdType, exception: String) = upload(event, exception)

    @JvmStatic
    fun report(adType: AdType, data: String, params: AdRequest3?) = upload(adType, data, params)

    @JvmStatic
    fun report(tag: String?, adType: AdType, initPlace: String, data: String?, params: AdRequest3?) =
        upload(tag, adType, initPlace, data, params)

    @JvmStatic
    fun log(adType: AdType, data: String) = upload(adType, data)

    @JvmStatic
    fun log(adType: AdType, data: String, params: AdRequest3?) = upload(adType, data, params)

    @JvmStatic
    fun log(tag: String?, adType: AdType, initPlace: String, data: String?, params: AdRequest3?) =
        upload(tag, adType, initPlace, data, params)

    @JvmStatic
    fun uploadGeneralCrash(adType: AdType, data: String) = upload(adType, data)

    /**
     * Posts one report's type params to the report endpoint, as the other reports do.
     */
    private class TypeReport(report: AdRequest3) : BaseConfigLoader<Any>(report, Any::class.java, null) {
        // apiUrl is appended straight after "https:", so it must start with "//". The endpoint
        // follows with no separator, so apiUrl must end in "/".
        override fun createRequest(): RequestParams<Any> = RequestParams(
            method = HttpMethod.POST,
            url = AhConfig.instance.let {
                "https:${it.getServiceHolder().getString("apiUrl", "//api.adreports.example/api/")}${
                    it.getServiceHolder().getString("reportEndpoint", "report")
                }"
            },
            params = adRequest.buildTypeParams(),
            adEventListener = object : ResponseListener<Any> {
                override fun onSuccess(responseString: String, url: String, configurationResponse: Any?) {
                    activeCallback?.onResult(AdResult2.SUCCESS, responseString, configurationResponse)
                }

                override fun onFailure(url: String?, statusCode: Int, errorMessage: String?) {
                    // A failure hands on the error message and no response object.
                    activeCallback?.onResult(AdResult2.FAILURE, errorMessage, null)
                }
            }
        )
    }
}
