/*
 * Holds responses in a shared flow that replays the latest one, so a collector that starts after
 * emitResponse still receives the most recent response.
 */
package httpclient

import http.Response2
import http.ResponseSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ResponseStore : ResponseSource {
    private val responses = MutableSharedFlow<Response2>(replay = 1)
    
    suspend fun emitResponse(response: Response2) {
        responses.emit(response)
    }
    
    override fun get(): Flow<Response2> = responses.asSharedFlow()
}
