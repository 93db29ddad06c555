/*
 * Posts the given integer as the view model's ticket count.
 */
package com.priravik.priravik.feature.trip

class ProgressUpdateAction(private val viewModel: TripViewModel) {

    suspend fun emitValue(value: Int) {
        viewModel.getTicketCountLive().postValue(value)
    }
}
