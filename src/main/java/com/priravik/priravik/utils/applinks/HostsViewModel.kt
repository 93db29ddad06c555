/*
 * Resets session data in a fixed order: logout with forgotUser and clearCountries both false, then
 * clearing the current order, inside one suspending call.
 */
package com.priravik.priravik.utils.applinks

import com.priravik.priravik.feature.core.BaseViewModel
import app.trips2.AuthInteractor
import app.trips2.OrderInteractor

class HostsViewModel(
    private val authInteractor: AuthInteractor,
    private val orderInteractor: OrderInteractor,
) : BaseViewModel() {
    suspend fun resetData() {
        authInteractor.logout(forgotUser = false, clearCountries = false)
        orderInteractor.clearOrder()
    }
}
