/*
 * Action that forwards a list of Notification2 trips to the view model's handleActionsStatic.
 */
package com.priravik.priravik.feature.trip

import orderactions.Notification2

class InitTripListAction(private val viewModel: TripViewModel) {

    suspend operator fun invoke(trips: List<Notification2>) {
        viewModel.handleActionsStatic(trips)
    }
}
