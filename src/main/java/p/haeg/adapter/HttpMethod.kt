package p.haeg.adapter

/**
 * HTTP methods of the SDK's requests; the name is the request method.
 */
enum class HttpMethod {
    /**
     * The constant names are sent as the request method, so renaming one changes the requests.
     */
    GET,
    POST;
}
