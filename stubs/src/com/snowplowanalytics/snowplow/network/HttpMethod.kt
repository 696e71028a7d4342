// Stand-in for the Snowplow Android tracker (not served): the request method of the collector. See stubs/README.md.
package com.snowplowanalytics.snowplow.network

enum class HttpMethod { GET, POST }
