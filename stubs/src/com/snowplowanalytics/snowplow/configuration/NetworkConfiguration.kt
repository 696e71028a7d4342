// Stand-in for the Snowplow Android tracker (not served): where and how events go. See stubs/README.md.
package com.snowplowanalytics.snowplow.configuration

import com.snowplowanalytics.snowplow.network.HttpMethod
import okhttp3.OkHttpClient

/** [endpoint] is a host (https is assumed) or a full URL. */
class NetworkConfiguration(val endpoint: String, val method: HttpMethod = HttpMethod.POST) {
    var okHttpClient: OkHttpClient? = null
}
