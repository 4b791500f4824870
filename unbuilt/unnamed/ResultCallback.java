/*
 * Callback that receives a result value together with its metadata.
 */
package unnamed;

public interface ResultCallback {
    void onResult(Object value, ResultMetadata metadata);
}
