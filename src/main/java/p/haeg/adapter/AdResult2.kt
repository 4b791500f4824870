package p.haeg.adapter

/**
 * Outcome of a server request: FAILURE may be retried, FAILURE_AND_STOP ends the attempts.
 */
enum class AdResult2 {
    SUCCESS,
    FAILURE,
    /**
     * Ends the attempts even while the request's retry count is below its limit.
     */
    FAILURE_AND_STOP;
}
