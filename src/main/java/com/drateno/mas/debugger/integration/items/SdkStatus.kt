package com.drateno.mas.debugger.integration.items

/** What the debugger found of a network SDK: absent from the app (Null), present but not started, or started. */
enum class SdkStatus {
    /**
     * The ordinal goes into the Parcel, so reordering changes what parcelled items read back as.
     */
    Null,
    Uninitialized,
    Initialized
}
