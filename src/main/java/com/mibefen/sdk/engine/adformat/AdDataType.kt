package com.mibefen.sdk.engine.adformat

/**
 * Kind of markup an ad carries: a JSON payload, a VAST document or MRAID/HTML; UNKNOWN until it is
 * found out.
 */
enum class AdDataType {
    JSON,
    VAST,
    MRAID,
    /**
     * Not a kind of markup: this is the value while none is known.
     */
    UNKNOWN;
}
