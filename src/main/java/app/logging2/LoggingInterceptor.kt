/*
 * Implements NetworkLogger with every logging callback left empty, while intercept passes each
 * request down the chain unchanged and returns the chain's response as it is.
 */
package app.logging2

import app.logging.NetworkLogger
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class LoggingInterceptor : NetworkLogger {

    override fun logError(t: Throwable, tag: String) {}

    override fun logDebug(text: String, tag: String) {}

    override fun logResponse(response: Response, tag: String) {}

    override fun logInfo(text: String, tag: String) {}

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(request)
    }
}
