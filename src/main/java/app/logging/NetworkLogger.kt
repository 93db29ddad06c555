/*
 * Defines a contract for logging OkHttp traffic: an interceptor hook over the request chain, plus
 * tagged info, debug, error and response logging.
 */
package app.logging

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

interface NetworkLogger {

    @Throws(IOException::class)
    fun intercept(chain: Interceptor.Chain): Response

    fun logInfo(text: String, tag: String)

    fun logDebug(text: String, tag: String)

    fun logError(throwable: Throwable, tag: String)

    fun logResponse(response: Response, tag: String)
}
