/*
 * Runs one step of a file lookup on owner. Case 0 finds the file at path; if nothing is found it
 * returns null, otherwise it hands a FileCopyBlock for that file to MediaSourceBase.O along with
 * the owner's dispatcher. Any other caseIndex instead hands a fresh case-0 continuation for the
 * same path to MediaSourceBase.O.
 */
package unnamed

class FileLookupContinuation(
    private val owner: ValueSink,
    private val path: String,
    private val caseIndex: Int,
) {
    suspend fun invoke(): Any? {
        return when (caseIndex) {
            0 -> {
                val found = owner.findFile(path) ?: return null
                MediaSourceBase.O(
                    owner.dispatcher.get()
                ) {
                    FileCopyBlock(
                        owner,
                        found,
                        null,
                        16
                    ).invoke()
                }
            }

            else -> {
                MediaSourceBase.O(
                    owner.dispatcher.get()
                ) {
                    FileLookupContinuation(
                        owner,
                        path,
                        0
                    ).invoke()
                }
            }
        }
    }
}
