package com.priravik.priravik.feature.trip.cancel.penalty

/** Where the cancel-penalty screen goes next: on to the cancellation, or closed. */
enum class CancelTripNavigation {
    Next,
    Close
}
