package p.haeg.adapter

/**
 * One section of a dashboard tab: its title, its rows, and the tab it belongs to.
 */
data class InfoSection(
    val title: UiText,
    val items: List<InfoItem>,
    val sectionId: DebugInfoSection,
)
