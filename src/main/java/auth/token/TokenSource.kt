/*
 * A named origin that fetches a push token, returning failures as Result values.
 */
package auth.token

import app.model2.PushTokenDto

interface TokenSource {
    val source: String
    suspend fun fetchToken(): Result<PushTokenDto>
}
