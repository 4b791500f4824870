package com.drateno.mas.ad

/**
 * How an ad unit's price is set: by a mediation (Mediation), by the publisher (Manual), by the network's estimate
 * (Auto), by bidding on the network's side (Bidding) or in the layer (ClientBidding); None without an ad unit.
 */
enum class Yodo1MasAdPriceType {
    None,
    Mediation,
    Manual,
    Auto,
    Bidding,
    ClientBidding
}
