package p.haeg.adapter

/**
 * What a creative shows: a video, HTML (MRAID) or a normal static ad; UNKNOWN when not found out.
 */
enum class CreativeType {
    /**
     * valueOf and name() use these spellings, so renaming a constant changes every name that is
     * stored or compared.
     */
    VIDEO,
    HTML,
    NORMAL,
    UNKNOWN;
}
