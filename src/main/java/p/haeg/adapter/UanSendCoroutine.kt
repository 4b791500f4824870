/*
 * Handles the answer to a UAN upload: only a SUCCESS result deletes the sent events, so any other
 * or null result keeps them stored for the next sendUan.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.features.uan.UANData
import com.mibefen.sdk.engine.features.uan.UANDataHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

object UanSendCoroutine {

    fun onSendResult(
        coroutineScope: CoroutineScope,
        list: List<UANData>,
        result: AdResult2?,
        endpoint: String?,
        requestBody: Any?
    ) {
        if (result == AdResult2.SUCCESS) {
            coroutineScope.launch {
                UANDataHandler.removeUANEvents(list)
            }
        }
    }
}
