/*
 * Pairs a server string with a token string as a value type.
 */
package app.login4

data class SocketToolkit(
        val server: String,
        val token: String)
