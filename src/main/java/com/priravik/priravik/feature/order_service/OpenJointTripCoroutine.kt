/*
 * Handles the joint trip button. It logs the click in analytics, then opens the joint trips screen
 * with an intent built from the view's trip count and loader state.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.feature.joint_trip.JointTripActivity

/**
 * Обработчик нажатия на кнопку совместной поездки
 */
suspend fun OrderServiceFragment.OpenJointTripCoroutine() {
    analytics.clickJointTripsButton()
    JointTripActivity.start(
        context = requireContext(),
        intent = getJointTripsViewModel().createJointTripsIntent(
            context = requireContext(),
            tripsCount = binding.vJointTrips.tripsCount,
            loadingVisible = binding.vJointTrips.isLoaderVisible
        )
    )
}
