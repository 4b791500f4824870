package unnamed

import com.google.firebase.firestore.core.Query

/**
 * Wraps a Firestore core Query as a QuerySource, with equality following the wrapped query.
 */
data class QueryWrapper(
    val query: Query
) : QuerySource()
