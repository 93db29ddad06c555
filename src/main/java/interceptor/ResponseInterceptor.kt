package interceptor

import http.Request2
import http.Response2

/**
 * Interceptor applied to incoming responses.
 */
interface ResponseInterceptor {
    /**
     * Defaults to 0 unless overridden; intercept gets doRequest so an implementation can
     * re-execute a request.
     */
    val priority: Int get() = 0

    /**
     * Intercept response and potentially modify it.
     * @param response The response to check
     * @param doRequest Function to re-execute a request
     */
    suspend fun intercept(
        response: Response2,
        doRequest: suspend (Request2) -> Response2
    ): Response2?
}
