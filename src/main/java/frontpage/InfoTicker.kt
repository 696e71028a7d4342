package frontpage

import bb.c_2

/**
 * content is nullable, so an InfoTicker can exist with no text.
 */
data class InfoTicker(
    @c_2("content") val content: String?
);
