package app.ixvabex

import json.FieldName

/**
 * Every field is nullable, so absent JSON keys surface as null.
 */
data class Image(
    @FieldName("caption") val caption: String?,
    @FieldName("fileName") val fileName: String?,
    @FieldName("urlPrefix") val urlPrefix: String?,
    @FieldName("nativeAppUrls") val nativeAppUrls: NativeAppUrls?,
)
