/*
 * Request interceptor that adds a Dark-Theme header with the text true or false, depending on
 * whether dark mode is on.
 */
package network

import app.theme.DarkModeChecker
import http.Request2
import interceptor.RequestInterceptor

class DarkThemeRequestProcessor(private val isDarkThemeUseCase: DarkModeChecker) :
    RequestInterceptor {
    override val priority: Int
        get() = super.priority

    override suspend fun intercept(request: Request2): Request2 {
        // Headers are copied into a new map before the edit, and any Dark-Theme value already
        // present is overwritten.
        val headers: MutableMap<String, String> = request.headers.toMutableMap()
        headers["Dark-Theme"] = isDarkThemeUseCase.isDarkMode().toString()
        return request.copy(headers = headers)
    }
}
