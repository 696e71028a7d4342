package frontpage

import bb.c_2

/**
 * Each banner list is untyped and may be null or hold null entries.
 */
data class Banners(
    @c_2("appNexusDesktop") val appNexusDesktop: List<Any?>?,
    @c_2("appNexusMobile") val appNexusMobile: List<Any?>?,
    @c_2("commercialDesktop") val commercialDesktop: List<Any?>?,
    @c_2("commercialMobile") val commercialMobile: List<Any?>?
)
