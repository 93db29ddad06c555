/*
 * Auth contract built on order UI callbacks, adding login, observer registration, city change and
 * logout.
 */
package auth.presenter

import app.trips2.OrderUiCallbacks
import users.User

interface AuthView : OrderUiCallbacks {

    fun auth(account: User?, reason: String?)

    fun addAuthObserver(notify: Boolean = true)

    fun removeAuthObserver()

    fun changeCity(newCityId: Int?, manualSelection: Boolean)

    fun logout()
}
