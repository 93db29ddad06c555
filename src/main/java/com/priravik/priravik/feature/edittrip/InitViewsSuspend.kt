/*
 * Asks the trip view model to try opening the agreement.
 */
package com.priravik.priravik.feature.edittrip

internal class InitViewsSuspend(private val activity: EditTripActivity) {
    suspend operator fun invoke() {
        activity.tripViewModel.tryOpenAgreement(activity)
    }
}
