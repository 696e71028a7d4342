package app.ixvabex

import com.google.gson.annotations.SerializedName as FieldName

/**
 * Every field is nullable, so absent JSON keys surface as null.
 */
data class Image(
    @FieldName("caption") val caption: String?,
    @FieldName("fileName") val fileName: String?,
    @FieldName("urlPrefix") val urlPrefix: String?,
    @FieldName("nativeAppUrls") val nativeAppUrls: NativeAppUrls?,
)
