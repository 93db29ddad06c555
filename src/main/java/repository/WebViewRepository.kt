package repository

/** Sends a web page's action to the backend and gives back its answer. */
interface WebViewRepository {
    suspend fun sendAction(action: String): String
}
