/*
 * Models login progress as idle, a pending phone request, or a received token.
 */
package app.login3

sealed interface LoginState {
    data object Idle : LoginState
    data class Request(val phone: String) : LoginState
    data class Response(val token: String) : LoginState
}
