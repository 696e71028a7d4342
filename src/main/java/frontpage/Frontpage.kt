package frontpage

import bb.c_2

/**
 * Only zones and metadata are non-nullable; every other field may be null.
 */
data class Frontpage(
    @c_2("id") val id: String?,
    @c_2("infoTicker") val infoTicker: InfoTicker?,
    @c_2("nonZoneBanners") val nonZoneBanners: NonZoneBanners?,
    @c_2("zones") val zones: List<Zone>,
    @c_2("title") val title: String?,
    @c_2("metadata") val metadata: FrontpageMetadata
)
