/*
 * Resets the user's data: it logs out, clears the current order and the trips cache, then loads
 * trips again.
 */
package com.priravik.priravik.feature.preferences

import com.priravik.priravik.feature.core.BaseViewModel
import app.trips2.AuthInteractor
import app.trips2.OrderInteractor
import app.trips2.TripsRepository

class PreferencesViewModel(
    private val authInteractor: AuthInteractor,
    private val orderInteractor: OrderInteractor,
    private val tripsInteractor: TripsRepository
) : BaseViewModel() {

    /**
     * The steps run one after another in this order. If any step throws, the steps after it do not
     * run.
     */
    suspend fun resetData() {
        authInteractor.logout(forgotUser = true, clearCountries = true)
        orderInteractor.clearOrder()
        tripsInteractor.clearTripsCache()
        tripsInteractor.refreshTrips()
    }
}
