package p.haeg.adapter

/**
 * SyncListener under the name AHConfig.initialize gives its callback: told how each pass of the
 * configuration synchronization ended.
 */
typealias AhCallback = SyncListener
