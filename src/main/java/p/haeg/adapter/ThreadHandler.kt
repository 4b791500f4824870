package p.haeg.adapter

import android.os.Handler
import android.os.Looper

/**
 * A Handler on the thread that [threadType] names, e.g. for the messages of a WebView's message
 * port.
 */
class ThreadHandler(threadType: ThreadType) : Handler(looperOf(threadType)) {

    private companion object {
        /**
         * The when covers every ThreadType, so a new constant needs its looper here.
         */
        fun looperOf(threadType: ThreadType): Looper = when (threadType) {
            ThreadType.MAIN -> Looper.getMainLooper()
        }
    }
}
