/*
 * Suspends while the trip view model runs removeFavorite.
 */
package com.priravik.priravik.feature.edittrip

internal class OptionsItemAction(private val activity: EditTripActivity) {
    suspend operator fun invoke() {
        activity.tripViewModel.removeFavorite()
    }
}
