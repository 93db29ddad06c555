/*
 * Suspends while the trip view model applies its cached options.
 */
package com.priravik.priravik.feature.edittrip

internal class OnCreateLoad(private val activity: EditTripActivity) {
    suspend operator fun invoke() {
        activity.tripViewModel.applyCachedOptions()
    }
}
