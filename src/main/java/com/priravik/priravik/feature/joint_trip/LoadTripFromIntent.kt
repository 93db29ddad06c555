/*
 * Finds a trip id in the intent, then fetches that trip's details and stores them in the
 * presenter.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Intent

internal suspend fun loadTripFromIntent(intent: Intent?, presenter: JointTripInfoPresenterImpl) {
    // runCatching turns any failure while reading the URI into null, so the code falls back to the
    // extra.
    val tripFromWeb = runCatching {
        intent?.data
            ?.takeIf { uri -> uri.getQueryParameter("action") == "openintercityorder" }
            ?.getQueryParameter("id")
            ?.toLongOrNull()
    }.getOrNull()
    // The extra uses -1 to mean absent. For example, an extra of 42 gives 42, while a missing
    // extra gives -1, then null, and no fetch happens.
    val tripId = tripFromWeb
        ?: intent?.getLongExtra("extraJointTripId", -1)
            ?.takeIf { tripFromAnotherApp -> tripFromAnotherApp != -1L }

    if (tripId != null) {
        val trip = presenter.jointTripInteractor.fetchTripDetails(tripId)
        presenter.setTripInfo(trip)
    }
}
