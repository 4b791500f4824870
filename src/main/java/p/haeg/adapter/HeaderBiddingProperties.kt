package p.haeg.adapter

/**
 * Holds the Header Bidding properties:
 *
 * @property biddingName - if the Header Bidding name was not present then it will be set with value null
 * @property vendorName - if the Vendor name was not present then it will be set with value null
 * @property cpm - if the CPM was not associated with the Header Bidding response then it will be set null
 * @property currency - if the Currency was not associated with the Header Bidding response then it will be set with value null
 * @property creativeId - if the Creative ID was not associated with the Header Bidding response then it will be set with value null
 *
 */
class HeaderBiddingProperties(
    val biddingName: String? = null,
    val vendorName: String? = null,
    val cpm: Double? = null,
    val currency: String? = null,
    val creativeId: String? = null) {

        /**
         * Equality covers all five fields; two nulls in the same field count as equal.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is HeaderBiddingProperties) return false

                if (this.biddingName != other.biddingName) return false
                if (this.vendorName != other.vendorName) return false
                // cpm is a nullable Double, so this compares with equals: NaN equals NaN, and 0.0
                // differs from -0.0.
                if (this.cpm != other.cpm) return false
                if (this.currency != other.currency) return false
                if (this.creativeId != other.creativeId) return false

                return true
        }

        override fun hashCode(): Int {
                // Combines the same fields as equals with the usual 31 multiplier; a null field
                // contributes 0.
                var result = biddingName?.hashCode() ?: 0
                result = 31 * result + (vendorName?.hashCode() ?: 0)
                result = 31 * result + (cpm?.hashCode() ?: 0)
                result = 31 * result + (currency?.hashCode() ?: 0)
                result = 31 * result + (creativeId?.hashCode() ?: 0)
                return result
        }

        override fun toString(): String {
                return "HeaderBiddingProperties(biddingName=$biddingName, vendorName=$vendorName, cpm=$cpm, currency=$currency, creativeId=$creativeId)"
        }


}
