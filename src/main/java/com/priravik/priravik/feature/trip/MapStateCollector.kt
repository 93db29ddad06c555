/*
 * Reacts to map interaction events on the trip screen. When an interaction begins, it cancels the
 * pending review job, refreshes trip info, clears active search, updates the driver marker and
 * collapses the bottom sheet. When an interaction ends, it only updates the driver marker, and all
 * other events are ignored.
 */
package com.priravik.priravik.feature.trip

import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.map2.MapEvent
import app.map2.isNullOrOrigin

@Suppress("FunctionName")
internal fun mapStateCollector(
    activity: TripActivity, it: MapEvent
) {
    when (it) {
        is MapEvent.OnInteractionBegin -> {
            activity.tripViewModel.cancelReviewJob()
            activity.updateTripInfo()
            activity.setHasActiveSearch(false)
            // The marker is hidden when the route state, the driver position or its location is
            // null, or when the location is at the origin.
            val enabled = !activity.tripViewModel.routeState.value?.currentDriverPosition?.location.isNullOrOrigin()
            activity.showDriverPosition(
                enabled,
                activity.tripViewModel.routeState.value?.currentDriverPosition?.categoryCode
            )
            activity.behavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
        is MapEvent.OnInteractionEnd -> {
            // The same visibility rule as at interaction start applies here, read again from the
            // route state as it is now.
            val item = activity.tripViewModel.routeState.value?.currentDriverPosition
            activity.showDriverPosition(
                item != null && !item.location.isNullOrOrigin(),
                item?.categoryCode
            )
        }
        else -> {}
    }
}
