/*
 * Declares storage for string tokens: bulk storing, per-trip loading, saving and clearing.
 */
package app.session

interface TripTokenStore {
    fun clear()
    fun storeNames(tokens: List<String>)
    suspend fun loadToken(tripId: Long?): String?
    suspend fun saveToken(token: String?)
}
