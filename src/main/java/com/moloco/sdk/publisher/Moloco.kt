package com.moloco.sdk.publisher

/**
 * The SDK's public entry point. The mediation debugger refers to it to learn whether the SDK is
 * on the class path (see Yodo1MasDebuggerIntegrationItemMoloco).
 */
object Moloco
