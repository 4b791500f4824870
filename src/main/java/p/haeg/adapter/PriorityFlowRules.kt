/*
 * Picks the per-SDK rule map for an ad format from several sources, each tagged with a rank and
 * tried from the lowest rank up. The integration dashboard source always has rank Int.MIN_VALUE,
 * so it is tried first. The developer, publisher and A/B testing ranks come from
 * FeaturePriorityInfo. Debug mode, the default-priority flag, or an empty or absent priority
 * config leave the A/B testing source out.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.FeaturePriorityInfo

interface PriorityFlowRules<T> {
    fun integrationDashboardFlowRules(adFormat: AdFormat): Map<AdSdk, T>?
    fun developerFlowRules(adFormat: AdFormat): Map<AdSdk, T>?
    fun publisherFlowRules(adFormat: AdFormat): Map<AdSdk, T>?
    fun abTestingFlowRules(adFormat: AdFormat): Map<AdSdk, T>?

    object FlowRulesHelper {

        fun <T> resolveRules(
            priorityFlowRules: PriorityFlowRules<T>,
            priorityInfo: FeaturePriorityInfo,
            adFormat: AdFormat
        ): Map<AdSdk, T>? {

            if (MibeFenInternal.instance.isDebugEnabled()) {
                return resolveDefaultRules<T>(priorityFlowRules, priorityInfo, adFormat)
            }

            val configState = AhConfig.instance
            if (configState.tertiaryStore.shouldUseDefaultPriority()) {
                // Uses a fresh FeaturePriorityInfo and ignores the ranks passed in.
                return resolveDefaultRules<T>(priorityFlowRules, FeaturePriorityInfo(), adFormat)
            }

            configState.tertiaryStore.priorityConfig()?.let { priorityJson ->
                if (priorityJson.length() != 0) {
                    val ranks: List<Pair<Int, (AdFormat) -> Map<AdSdk, T>?>> = listOf(
                        Pair(Int.MIN_VALUE) { priorityFlowRules.integrationDashboardFlowRules(it) },
                        Pair(priorityInfo.byCode) { priorityFlowRules.developerFlowRules(it) },
                        Pair(priorityInfo.byPui) { priorityFlowRules.publisherFlowRules(it) },
                        Pair(priorityInfo.byABTesting) { priorityFlowRules.abTestingFlowRules(it) }
                    )

                    return applyRulesInOrder(priorityFlowRules, adFormat, ranks)
                }
            }

            return resolveDefaultRules<T>(priorityFlowRules, priorityInfo, adFormat)
        }


        private fun <T> resolveDefaultRules(
            priorityFlowRules: PriorityFlowRules<T>,
            priorityInfo: FeaturePriorityInfo,
            adFormat: AdFormat
        ): Map<AdSdk, T>? {
            val ranks: List<Pair<Int, (AdFormat) -> Map<AdSdk, T>?>> = listOf(
                Pair(Int.MIN_VALUE) { priorityFlowRules.integrationDashboardFlowRules(it) },
                Pair(priorityInfo.byCode) { priorityFlowRules.developerFlowRules(it) },
                Pair(priorityInfo.byPui) { priorityFlowRules.publisherFlowRules(it) }
            )

            return applyRulesInOrder(priorityFlowRules, adFormat, ranks)
        }

        // Reads the priority ranks from the cached config instead of taking them as an argument.
        fun <T> PriorityFlowRules<T>.resolveRulesForFormat(adFormat: AdFormat): Map<AdSdk, T>? {
            return resolveRules(
                this,
                AhConfig.instance.cacheStore.featurePriorityInfo,
                adFormat
            )
        }

        // Lower rank wins: the first source that yields rules is used.
        private fun <T> applyRulesInOrder(
            priorityFlowRules: PriorityFlowRules<T>,
            adFormat: AdFormat,
            ranks: List<Pair<Int, (AdFormat) -> Map<AdSdk, T>?>>
        ): Map<AdSdk, T>? {
            // sortedBy is stable, so equal ranks keep their list order. With byCode 2 and byPui 1,
            // the order is dashboard, publisher, developer. If the dashboard returns null, the
            // publisher rules are returned when they are non-null.
            ranks.sortedBy { it.first }.forEach { (_, resolver) ->
                val result = resolver(adFormat)
                if (result != null) return result
            }
            // Null when every source in the list returns null.
            return null
        }

    }

    fun refresh()
}
