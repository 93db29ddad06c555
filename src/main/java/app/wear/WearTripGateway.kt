/*
 * Links trips to a wearable: push trip lists, add or remove action receivers, sync, and query
 * connection and pairing.
 */
package app.wear

import com.priravik.feature.wear.models.WearTrip

interface WearTripGateway {
    fun sendTrips(trips: List<WearTrip>)
    suspend fun addMessageReceiver(messageReceiver: WearActionReceiver)
    suspend fun removeMessageReceiver(messageReceiver: WearActionReceiver)
    suspend fun syncTrips()
    suspend fun isWearConnected(): Boolean
    suspend fun hasPairedDevice(): Boolean
}
