/*
 * Request interceptor that adds the current user's parameters to the query string and keeps any
 * parameter the request already has.
 */
package network

import app.user.GetUserParamsUseCase
import app.user.GetUserUseCase
import users.User
import http.Request2
import interceptor.RequestInterceptor

class UserParamsRequestProcessor(
    private val getUserUseCase: GetUserUseCase,
    private val getUserParamsUseCase: GetUserParamsUseCase,
) : RequestInterceptor {
    override val priority: Int
        get() = super.priority

    override suspend fun intercept(request: Request2): Request2 {
        val params = request.queryParams
        // The request's own params go in first, so the request's value wins when a key exists in
        // both. For example, a request with page=2 and a user param of page=1 keeps page=2.
        val merged = buildMap {
            putAll(params)
            param(getUserUseCase.getUser())
        }
        return request.copy(queryParams = merged)
    }

    // Adds the user's parameters without overriding ones already in the request
    private fun MutableMap<String, String>.param(user: User) {
        // The parameters are looked up again for the current user on every request.
        val params = getUserParamsUseCase.getUserParams(user)
        params.forEach { (k, v) ->
            if (!containsKey(k)) {
                put(k, v)
            }
        }
    }
}
