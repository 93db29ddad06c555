/*
 * Initialises the edit-trip view model: with no trip it signals close; otherwise it seeds
 * calculateJob from an order status, handles the trip, and re-applies each trip the login use case
 * flow emits, in the view model's scope.
 */
package com.priravik.priravik.feature.edittrip

import android.content.Context
import app.ride.model.OrderStatus
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class EditTripViewModelInitCoroutine(
    private val interactor: EditTripViewModel,
    private val context: Context,
    private val source: String?,
) {
    suspend fun run()  {
        if (interactor.getTrip() == null) {
            // Returning here skips the setup below.
            interactor.getCloseEvent().value = Unit
            return
        }

        (interactor.getTrip() as? OrderStatus)?.let {
            interactor.calculateJob = Pair(it.accountOrZero(), it.chainOrder)
        }

        interactor.handleTrip(interactor.getTrip())
        // Re-applies the trip each time the flow emits.
        interactor.getLoginUseCase.get()
            .onEach {
                interactor.applyTrip(
                    context = context,
                    source = source,
                    user = interactor.getUser,
                    trip = it
                )
                // Only the editTrip source recalculates; isCalculatingState is cleared for every
                // emission.
                if (source == "editTrip") {
                    interactor.calculate()
                }
                interactor.isCalculatingState.value = false
            }
            .launchIn(interactor)
    }
}
