package app.trip.remote

import app.notes.Note
import dto.BaseResponseDto

/**
 * Declares suspend calls for a trip identified by id: loading its notes, sending text, and
 * starting a call.
 */
interface TripApi {

    suspend fun getTripItems(tripId: Long): List<Note>?

    suspend fun sendMessage(tripId: Long, text: String): BaseResponseDto

    suspend fun makeCall(
        tripId: Long,
        contactType: String,
        callType: String
    ): BaseResponseDto?
}
