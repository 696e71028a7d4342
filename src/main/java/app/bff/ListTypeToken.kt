/*
 * Gson TypeToken subclass keeping the List<JobAd> element type at runtime.
 */
package app.bff

import app.article.JobAd
import com.google.gson.reflect.TypeToken

class ListTypeToken : TypeToken<List<JobAd>>()
