/*
 * Builds coroutine scopes that run on the main dispatcher under a SupervisorJob with a shared
 * exception handler. getScope and getDefaultScope each return a new scope on every call.
 * getSharedScope and sharedScope return one lazily created instance.
 */
package p.haeg.adapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

object CoroutineScopes {

    private val scopeHolder by lazy {
        createScope()
    }

    fun createScope(): CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main + AdJsonUtils.exceptionHandler
    )

    fun getScope(): CoroutineScope = createScope()

    fun getDefaultScope(): CoroutineScope = createScope()

    fun getSharedScope(): CoroutineScope = scopeHolder

    @get:JvmName("sharedScope")
    val sharedScope: CoroutineScope
        get() = scopeHolder

    fun cancelScope(coroutineScope: CoroutineScope?) {
        coroutineScope?.let {
            // Null scopes and scopes that are no longer active are left alone.
            if (coroutineScope.isActive) {
                coroutineScope.cancel()
            }
        }
    }
}
