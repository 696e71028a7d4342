package frontpage

import bb.c_2

/**
 * Same four fields and keys as Banners, but a separate type.
 */
data class NonZoneBanners(
    @c_2("appNexusDesktop") val appNexusDesktop: List<Any?>?,
    @c_2("appNexusMobile") val appNexusMobile: List<Any?>?,
    @c_2("commercialDesktop") val commercialDesktop: List<Any?>?,
    @c_2("commercialMobile") val commercialMobile: List<Any?>?
);
