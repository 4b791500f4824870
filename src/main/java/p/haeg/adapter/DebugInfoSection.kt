/*
 * Enumerates four section keys: general info, mediations, ad networks and features.
 */
package p.haeg.adapter

enum class DebugInfoSection {
    GENERAL_INFO,
    MEDIATIONS,
    AD_NETWORKS,
    FEATURES
}
