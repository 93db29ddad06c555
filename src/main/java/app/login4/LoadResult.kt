/*
 * States of loading login data: idle, loaded, or empty with an optional error.
 */
package app.login4

sealed interface LoadResult {
    object Idle : LoadResult
    data class Success(val data: LoginData) : LoadResult
    data class Empty(val error: Throwable?) : LoadResult
}
