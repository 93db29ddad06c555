/*
 * Saves the device token and streams its nullable current value.
 */
package storage

import kotlinx.coroutines.flow.Flow

interface DeviceTokenStorage {
    fun get(): Flow<String?>
    suspend fun saveDeviceToken(token: String)
}
