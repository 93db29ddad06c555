/*
 * Contract for observing the current push token and saving a replacement.
 */
package auth.token

import app.model2.PushTokenDto
import kotlinx.coroutines.flow.Flow

interface TokenRepository {
    fun get(): Flow<PushTokenDto>
    fun saveToken(token: PushTokenDto)
}
