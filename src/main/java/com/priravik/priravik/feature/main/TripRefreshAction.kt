/*
 * A no-argument action that MascotRideCallback hands to the progress bar. When invoked, it opens
 * the trip from the mascot, but only while the activity is still alive for UI.
 */
package com.priravik.priravik.feature.main

import com.priravik.priravik.struct.OrderScreenState

internal class TripRefreshAction(
    private val activity: MainActivityV2,
    private val tripId: Long,
    private val state: OrderScreenState
) : () -> Unit {

    override fun invoke() {
        if (activity.isAliveForUi()) {
            // state must be an ActiveOrderScreenState, or this cast throws.
            MainActivityV2.openTripFromMascot(
                activity,
                tripId,
                (state as OrderScreenState.ActiveOrderScreenState).hasTripDetails
            )
        }
    }
}
