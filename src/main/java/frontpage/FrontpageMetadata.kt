/*
 * Page-level metadata with a single colour string, null when the JSON omits it.
 */
package frontpage

import com.google.gson.annotations.SerializedName

data class FrontpageMetadata(
    @SerializedName("color") val color: String?
)
