package p.haeg.adapter

/**
 * Pieces of ad data that an enricher can supply for a request.
 */
enum class EnrichmentKey {
    /**
     * Renaming or reordering these constants changes the names and ordinals callers see.
     */
    TAG,
    HTML,
    CONTENT,
    CREATIVE_ID,
    CLICK_URL;
}
