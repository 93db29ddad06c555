/*
 * Logs the joint-trips click, then opens the joint trip screen with an intent built from the
 * view's trip count and selected trips.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.feature.joint_trip.JointTripActivity

private suspend fun OrderPanelFragment.launchJointTrip() {
    analytics.trackJointTripsClick()
    JointTripActivity.start(
        requireContext(), stateHolder.createJointTripsIntent(
            requireContext(), binding.jointTripsView.tripsCount, binding.jointTripsView.selectedTrips()
        )
    )
}
