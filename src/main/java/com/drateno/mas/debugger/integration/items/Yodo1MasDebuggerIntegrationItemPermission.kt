package com.drateno.mas.debugger.integration.items

/** A permission that a network needs: its short name as the debugger shows it and the manifest permission. */
class Yodo1MasDebuggerIntegrationItemPermission(val name: String, val permission: String)
