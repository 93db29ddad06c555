/*
 * Contract for the login flow that AuthInteractorImpl carries out. Listeners subscribe for
 * results, auth and fetchCity start a login run and return its Job, and the other members read or
 * reset the city, session, push token and stored login.
 */
package app.trips2

import android.net.Uri
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import app.city.model.City
import kotlinx.coroutines.Job
import users.User

interface AuthInteractor {
    /**
     * When notifyWhenSubscription is true and no login run has finished yet, the implementation
     * also processes the stored login response on this listener's behalf.
     */
    fun subscribe(listener: OrderUiCallbacks, notifyWhenSubscription: Boolean)

    fun unsubscribe(listener: OrderUiCallbacks)

    suspend fun suggestChangeCity(city: City, fromPoint: Boolean = false)

    fun getActiveJob(): Job?

    fun getCity(): City?

    suspend fun isLoginRequired(): Boolean

    fun isAuthorized(): Boolean

    fun handleDeepLink(action: String, uri: Uri?)

    suspend fun registerPushToken(token: String?)

    suspend fun verifyCode(code: String): ActivatePromoCodeResponse?

    fun restoreSession()

    suspend fun loadCityById(cityId: Int?): Job?

    suspend fun fetchCity(city: City?): Job?

    suspend fun auth(account: User? = null, reason: String? = "auto"): Job?

    suspend fun logout(forgotUser: Boolean, clearCountries: Boolean)
}
