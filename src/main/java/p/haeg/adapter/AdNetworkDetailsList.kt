/*
 * Reports the sdkName of the first installed entry. The matchingName getter throws
 * NoSuchElementException unless hasMatch is true.
 */
package p.haeg.adapter

abstract class AdNetworkDetailsList(private val adNetworkSdkDetails: List<AdapterBase2>) :
    AdapterBase2() {
    override val matchingName: String
        get() = adNetworkSdkDetails.find { it.isInstalled }?.sdkName ?: throw NoSuchElementException("Collection contains no element matching the predicate.")
    override fun hasMatch(): Boolean = adNetworkSdkDetails.any { it.isInstalled }
}
