package com.moloco.sdk.publisher

import com.moloco.sdk.internal.services.SdkInfoProvider

/**
 * Builds the service that the service locators' lazy value number [kind] holds (CoreServiceLocator,
 * ExtraServiceLocator, SdkInfoLocator, SdkLocator, EventProcessorLocator each number theirs).
 *
 * Built here: 20, the device facts of crash metadata (SdkInfoLocator.getSdkInfoProvider). The
 * other numbers name services that this build has no implementation or no application context
 * for, and asking for one of them fails.
 */
class ServiceSupplier(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // Each call builds a new SdkInfoProvider; the locator's lazy value keeps the one in use.
        // Any other number throws on the locator's first access.
        20 -> SdkInfoProvider()
        else -> throw IllegalStateException("No service is built under number $kind")
    }
}
