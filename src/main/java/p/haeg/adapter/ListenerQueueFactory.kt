/*
 * Supplies a new empty listener queue; lazy uses it to create the tracker's shared queue.
 */
package p.haeg.adapter

import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import java.util.concurrent.ConcurrentLinkedQueue

internal object ListenerQueueFactory : () -> ConcurrentLinkedQueue<LevelPlayImpressionDataListener> {
    override fun invoke(): ConcurrentLinkedQueue<LevelPlayImpressionDataListener> {
        return ConcurrentLinkedQueue()
    }
}
