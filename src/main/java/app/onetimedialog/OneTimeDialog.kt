package app.onetimedialog

import java.util.Date

/**
 * A remote-config one-time message (keys under the `one_time_message` prefix), read by Gson from
 * its JSON value: shown between start and end, once per install (remembered by uuid), higher
 * priority first.
 */
data class OneTimeDialog(
    val uuid: String,
    val title: String?,
    val body: String?,
    val start: Date,
    val end: Date,
    val priority: Int = 0
)
