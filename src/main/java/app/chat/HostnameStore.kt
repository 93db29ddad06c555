package app.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import storage.DeviceTokenStorage

/**
 * Keeps the chat host the login named; empty until the first login sets it.
 */
class HostnameStore : DeviceTokenStorage {

    private val hostnameState = MutableStateFlow("")

    override suspend fun saveDeviceToken(token: String) {
        hostnameState.value = token
    }

    override fun get(): Flow<String> = hostnameState.asStateFlow()
}
