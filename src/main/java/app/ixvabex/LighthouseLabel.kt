package app.ixvabex

import com.google.gson.annotations.SerializedName as FieldName

/**
 * Both fields are nullable, so absent JSON keys surface as null.
 */
data class LighthouseLabel(
    @FieldName("label") val label: String?,
    @FieldName("url") val url: String?
)
