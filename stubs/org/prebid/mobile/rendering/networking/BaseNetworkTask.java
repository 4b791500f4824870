// Stand-in for the Prebid Mobile SDK's BaseNetworkTask: the task that fetches a bid response. It makes no request:
// its result is the response body that it is made with.
package org.prebid.mobile.rendering.networking;

public class BaseNetworkTask {
    private final GetUrlResult result;

    public BaseNetworkTask(String responseString) {
        this.result = new GetUrlResult(responseString);
    }

    /** The task's result. */
    public GetUrlResult get() {
        return result;
    }

    /** What a request was answered with. */
    public static class GetUrlResult {
        public final String responseString;

        public GetUrlResult(String responseString) {
            this.responseString = responseString;
        }
    }
}
