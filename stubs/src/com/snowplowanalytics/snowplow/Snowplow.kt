// Stand-in for the Snowplow Android tracker (not served): the entry point that makes a tracker. See stubs/README.md.
package com.snowplowanalytics.snowplow

import android.content.Context
import com.snowplowanalytics.snowplow.configuration.NetworkConfiguration
import com.snowplowanalytics.snowplow.controller.TrackerController

object Snowplow {
    private val trackers = mutableMapOf<String, TrackerController>()

    /** One tracker per namespace; creating it again replaces the earlier one. */
    @JvmStatic
    fun createTracker(context: Context, namespace: String, network: NetworkConfiguration): TrackerController =
        TrackerController(context.applicationContext ?: context, namespace, network).also {
            synchronized(trackers) { trackers[namespace] = it }
        }
}
