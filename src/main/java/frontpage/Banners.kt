/*
 * Holds a zone's four banner lists as parsed by Gson; their untyped elements come back as Gson's
 * generic maps, strings, doubles or booleans.
 */
package frontpage

import com.google.gson.annotations.SerializedName

data class Banners(
    @SerializedName("appNexusDesktop") val appNexusDesktop: List<Any?>?,
    @SerializedName("appNexusMobile") val appNexusMobile: List<Any?>?,
    @SerializedName("commercialDesktop") val commercialDesktop: List<Any?>?,
    @SerializedName("commercialMobile") val commercialMobile: List<Any?>?
)
