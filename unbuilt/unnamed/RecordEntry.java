/*
 * BaseRecord that also keeps a status code, a request timestamp in milliseconds and a detail
 * string.
 */
package unnamed;

public final class RecordEntry extends BaseRecord {
    public final int code;
    public final long timestampMs;
    public final String detail;

    /**
     * The sessionId argument is stored as detail.
     */
    public RecordEntry(int index, String message, int statusCode, String sessionId, long requestTimestampMs) {
        super(index, message);
        this.code = statusCode;
        this.timestampMs = requestTimestampMs;
        this.detail = sessionId;
    }
}
