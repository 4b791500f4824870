/*
 * Callback with two outcomes: onSuccess takes a result object, onLoadFailed takes a TaskError.
 */
package unnamed;

public interface TaskCallback {
    void onSuccess(Object result);

    void onLoadFailed(TaskError error);
}
