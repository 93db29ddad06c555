/*
 * Declares suspend operations for pending items and clearing, plus flows that emit lists of
 * country objects.
 */
package app.pushmessage.repository

import app.country4.CountryDto
import app.country4.CountryInfoDto
import kotlinx.coroutines.flow.Flow

interface PushMessageRepository {

    suspend fun flushPending()

    suspend fun uploadPending()

    fun observeStatuses(): Flow<List<CountryDto>>

    fun observeMessages(): Flow<List<CountryInfoDto>>

    suspend fun clearAll()
}
