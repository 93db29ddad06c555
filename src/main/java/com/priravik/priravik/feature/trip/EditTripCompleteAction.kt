/*
 * Invoking this action asks the trip view model for a forced refresh; the scope argument goes
 * unused.
 */
package com.priravik.priravik.feature.trip

import kotlinx.coroutines.CoroutineScope

class EditTripCompleteAction(private val viewModel: TripViewModel) {

    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.forceRefresh(true)
    }
}
