package frontpage

import bb.c_2

/**
 * color is a plain nullable string, and no format is enforced here.
 */
data class FrontpageMetadata(
    @c_2("color") val color: String?
)
