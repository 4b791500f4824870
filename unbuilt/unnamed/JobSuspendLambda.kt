/*
 * Turns a job, a store and an action into parameterless suspend blocks that join, clean up or
 * invoke them.
 */
package unnamed

fun JobTask.joinBlock(): suspend () -> Unit = {
    val job: JobHandle = this@joinBlock
    job.join()
}


fun CleanableStore.cleanUpBlock(): suspend () -> Unit = {
    this@cleanUpBlock.cleanUp()
}


fun SuspendAction.invokeBlock(): suspend () -> Any? = {
    this@invokeBlock.invoke()
}
