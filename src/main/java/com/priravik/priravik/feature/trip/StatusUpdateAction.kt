/*
 * Publishes the trip's new message count as the ticket count, or 0 when isFeatureTimestampSecond
 * is false.
 */
package com.priravik.priravik.feature.trip

import app.trip3.HandleTripData

class StatusUpdateAction(private val viewModel: TripViewModel) {

    suspend operator fun invoke(status: HandleTripData) {
        // For example, 4 new messages with the check false posts 0.
        val messagesCount = status.trip.newMessages.takeIf { status.trip.isFeatureTimestampSecond() } ?: 0
        viewModel.getTicketCountLive().postValue(messagesCount)
    }
}
