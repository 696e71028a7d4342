// Stand-in for the Snowplow Android tracker (not served): the platform codes sent as `p`. See stubs/README.md.
package com.snowplowanalytics.snowplow.tracker

/**
 * These are fewer platforms than Snowplow's DevicePlatform has.
 */
enum class DevicePlatform(val value: String) { Mobile("mob"), Desktop("pc"), ServerSideApp("srv") }
