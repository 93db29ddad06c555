/*
 * Normalises the User-Agent of each request passing through OkHttp. It swaps in the app's value
 * from UserAgentProvider when the check below matches, and otherwise sends the request unchanged.
 */
package app.network

import app.http.UserAgentProvider
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()
        val currentUserAgent = original.header(HEADER_USER_AGENT)

        // Replace a missing, blank or OkHttp default user agent
        if (currentUserAgent.isNullOrBlank() || currentUserAgent.contains("okhttp", ignoreCase = true)) {
            // Removing first keeps a single User-Agent header.
            requestBuilder.removeHeader(HEADER_USER_AGENT)
            // A failure while reading or adding the value is ignored, and the request then goes
            // out with no User-Agent.
            runCatching {
                requestBuilder.addHeader(HEADER_USER_AGENT, UserAgentProvider.userAgent)
            }
        }

        return chain.proceed(requestBuilder.build())
    }

    private companion object {
        const val HEADER_USER_AGENT = "User-Agent"
    }
}
