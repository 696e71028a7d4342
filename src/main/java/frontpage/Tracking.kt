package frontpage

import bb.c_2

/**
 * Both flags are nullable Booleans, so null stays distinct from false.
 */
data class Tracking(
    @c_2("id") val id: String?,
    @c_2("trackClick") val trackClick: Boolean?,
    @c_2("trackInView") val trackInView: Boolean?
)
