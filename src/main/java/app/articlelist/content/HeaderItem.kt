package app.articlelist.content

import app.articlelist.TaggedItem
import frontpage.ZoneMetadata

/**
 * A block or zone header row of the article list (also the sticky header). onClick is set for the
 * job ads' "show all" header; zoneMetadata gives an IXVABEX zone's header colours.
 */
class HeaderItem(
    val text: String?,
    tag: String? = null,
    val onClick: (() -> Unit)? = null,
    val zoneMetadata: ZoneMetadata? = null
) : TaggedItem(tag)
