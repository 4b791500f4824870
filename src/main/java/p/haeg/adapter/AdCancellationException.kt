/*
 * A CancellationException subtype without a message, so ad cancellations can be caught apart from
 * others.
 */
package p.haeg.adapter

import java.util.concurrent.CancellationException

class AdCancellationException : CancellationException()
