/*
 * Builds a fixed-width text table of the integrated ad networks and writes it through ErrorLogger
 * as one string. logNetworksTable copies the given map into an insertion-ordered map sorted by
 * AdSdk name, appends a boxed header of SDK and config values, and then adds one row per network.
 * Each row has four cells, padded by appendCentered, which uses appendSpaces. The cell widths
 * passed to appendCentered must stay equal to the widths of the matching header columns, or the
 * rows drift out of line.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.unity.mediation.AHUnityMediators
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

internal object AdNetworksDebugger {

    fun logNetworksTable(integratedAdnetworks: ConcurrentHashMap<AdSdk, AdapterBase2>) {

        // The Unity line is added only when ClassChecker reports the Unity mediation class as
        // available, and a null version prints as "  N/A  ". The leading "\n" ends the config
        // line, which has no newline of its own.
        val headerStart =
            if (ClassChecker.isClassAvailable("com.mibefen.unity.mediation.AHUnityMediators")) {
                "\n                         |##########            Unity Version - ${AHUnityMediators.getUnityVersion() ?: "  N/A  "}              ##########|"
            } else {
                ""
            }

        // Sorting uses the String name of each AdSdk key, so rows come out in case-sensitive
        // alphabetical order whatever order the concurrent map iterates in.
        val sortedMap = integratedAdnetworks.entries.sortedWith(NetworkNameComparator)

        // LinkedHashMap keeps the sorted order for the loop below, and keys cannot collide because
        // they come from one map.
        val sortedIntegratedAdnetworks = LinkedHashMap<AdSdk, AdapterBase2>()
        sortedIntegratedAdnetworks.putAll(sortedMap.associate { it.key to it.value })

        val builder: StringBuilder = StringBuilder("").append(" \n")
            .append("                  \n")
            .append("                         +--------------------------------------------------------------------+\n")
            .append("                         |##########                    MIBEFEN                    ##########|\n")
            .append("                         |##########             AD NETWORKS DEBUGGER               ##########|\n")
            .append("                         |##########             SDK Version - 2.41.0               ##########|\n")
            .append("                         |##########           Config - ${AhConfig.instance.secondaryHolder.getString("config_js", "")}, ${AhConfig.instance.secondaryHolder.getLongOrZero("config_ts")}          ##########|")
            .append(headerStart)
            .append("\n")
            .append("                         |##########                JSW Version - ${AdConfigHolder.getJswVersion()}              ##########|\n")
            .append("                         |##########       Is Debug With Block All - ${MibeFenInternal.instance.isReloadPending()}          ##########|\n")
            .append("                         |########## API KEY - ${AdConfigHolder.getApiKey()} ##########|\n")
            .append("                         +--------------------------------------------------------------------+\n")
            .append("     +--------------------------------------------------------------------------------------------------------+\n")
            .append("     |         NETWORKS        |   Core SDK Version  |      Supported SDK Versions    |        Status         |\n")
            .append("     ----------------------------------------------------------------------------------------------------------")

        // The widths 25, 21, 32 and 23 are the inner widths of the NETWORKS, Core SDK Version,
        // Supported SDK Versions and Status header cells.
        sortedIntegratedAdnetworks.entries.forEach {
            builder.append("\n")
                .append("     |")
            appendCentered(it.key.getDisplayLabel(), 25, builder)
            appendCentered(it.value.getCoreSdkVersion(), 21, builder)
            appendCentered(it.value.supportedVersionRange, 32, builder)
            appendCentered(it.value.status.toString(), 23, builder)
        }
        builder.append("\n").append("     +--------------------------------------------------------------------------------------------------------+\n").append("  ")

        ErrorLogger.log(builder.toString())
    }

    fun appendCentered(tableItem: String, tableItemLength: Int, stringBuilder: StringBuilder) {
        // For example, width 25 and an 8-character label give a difference of 17 and spaceCount 8.
        // That yields 8 spaces on the left and 7+1 on the right, plus 1 for the odd remainder, so
        // the cell is exactly 25 wide. A difference of 0 or 1 gives a cell one character wider,
        // and a longer text just gets its trailing spaces.
        val spaceCount = (tableItemLength - tableItem.length) / 2
        appendSpaces(stringBuilder, spaceCount - 1)
        stringBuilder.append(tableItem)
        appendSpaces(stringBuilder, spaceCount - 2)
        stringBuilder.append(" ")
        if ((tableItemLength - tableItem.length) %2  != 0) stringBuilder.append(" ")
        stringBuilder.append("|")
    }

    // Appends count + 1 spaces; nothing for a negative count
    fun appendSpaces(stringBuilder: StringBuilder, count: Int) {
        for (i in 0..count) {
            stringBuilder.append(" ")
        }
    }

    object NetworkNameComparator : Comparator<Map.Entry<AdSdk, AdapterBase2>> {
        override fun compare(o1: Map.Entry<AdSdk, AdapterBase2>, o2: Map.Entry<AdSdk, AdapterBase2>): Int {
            return compareValues(o1.key.name, o2.key.name)
        }
    }
}
