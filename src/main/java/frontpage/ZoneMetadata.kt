package frontpage

import bb.c_2

/**
 * isMostRead may be null, distinct from false; color fields are unvalidated strings.
 */
data class ZoneMetadata(
    @c_2("displayLayout") val displayLayout: String?,
    @c_2("headerColor") val headerColor: String?,
    @c_2("contentBackgroundColor") val contentBackgroundColor: String?,
    @c_2("headerFontColor") val headerFontColor: String?,
    @c_2("contentFontColor") val contentFontColor: String?,
    @c_2("isMostRead") val isMostRead: Boolean?
)
