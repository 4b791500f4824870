package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Dispatchers.Default, under the name that the suspend lambdas use. */
object DispatcherRegistry {
    @JvmField val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
}
