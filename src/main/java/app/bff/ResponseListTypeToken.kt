/*
 * Separate Gson TypeToken subclass capturing the same List<JobAd> type as ListTypeToken.
 */
package app.bff

import app.article.JobAd
import com.google.gson.reflect.TypeToken

class ResponseListTypeToken : TypeToken<List<JobAd>>()
