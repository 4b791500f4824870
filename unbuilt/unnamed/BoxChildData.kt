package unnamed

/**
 * Information describing the box child
 *
 */
internal data class BoxChildData(
    val alignment: Alignment,
    val matchParentSize: Boolean,
) : BoxParent(Empty.DEFAULT), LayoutData
