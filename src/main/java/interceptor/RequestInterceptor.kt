package interceptor

import http.Request2

/**
 * Interceptor applied to outgoing requests.
 */
interface RequestInterceptor {
    /**
     * Defaults to 0 when an implementation does not override it.
     */
    val priority: Int get() = 0

    /**
     * Intercept outgoing request and potentially modify it.
     */
    suspend fun intercept(request: Request2): Request2?
}
