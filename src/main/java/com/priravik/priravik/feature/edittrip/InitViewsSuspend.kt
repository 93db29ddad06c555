package com.priravik.priravik.feature.edittrip

private class InitViewsSuspend(private val activity: EditTripActivity) {
    /**
     * Passes the activity so the interactor can open the agreement from it.
     */
    suspend operator fun invoke() {
        activity.interactor.tryOpenAgreement(activity)
    }
}
