/*
 * Saves the push token and streams its nullable current value.
 */
package storage

import kotlinx.coroutines.flow.Flow

interface PushTokenStorage {
    fun get(): Flow<String?>
    suspend fun savePushToken(token: String)
}
