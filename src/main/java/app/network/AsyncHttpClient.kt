/*
 * HTTP client with blocking and callback forms. post returns only a body string, while get returns
 * a full HttpResponse. The async calls report through onSuccess or onError.
 */
package app.network

interface AsyncHttpClient {
    fun post(url: String, body: String, headers: Map<String, String>): String
    fun get(url: String, headers: Map<String, String>): HttpResponse

    fun getAsync(url: String, headers: Map<String, String>,
                 onSuccess: (HttpResponse) -> Unit, onError: (Throwable) -> Unit)
    fun postAsync(url: String, body: String, headers: Map<String, String>,
                  onSuccess: (String) -> Unit, onError: (Throwable) -> Unit)
}
