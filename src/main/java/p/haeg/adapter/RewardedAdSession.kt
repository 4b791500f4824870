/*
 * A ClickThroughVastParser fixed to the rewarded format, running on the main dispatcher unless
 * another dispatcher is passed.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class RewardedAdSession(
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : ClickThroughVastParser(
    adFormat = AdFormat.REWARDED,
    coroutineDispatcher = coroutineDispatcher
)
