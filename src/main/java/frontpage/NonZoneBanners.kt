/*
 * The same four banner lists as a zone's banners, but attached to the whole front page rather than
 * to one zone.
 */
package frontpage

import com.google.gson.annotations.SerializedName

data class NonZoneBanners(
    @SerializedName("appNexusDesktop") val appNexusDesktop: List<Any?>?,
    @SerializedName("appNexusMobile") val appNexusMobile: List<Any?>?,
    @SerializedName("commercialDesktop") val commercialDesktop: List<Any?>?,
    @SerializedName("commercialMobile") val commercialMobile: List<Any?>?
)
