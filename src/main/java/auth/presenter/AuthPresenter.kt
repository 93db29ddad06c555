/*
 * Connects auth events to the view by subscribing itself to the auth interactor, passing logins
 * and city changes on to it, and reaching the view only through launchWhenViewReady or
 * runWithView. Before delegating, auth and changeCity may clear the current order and reset the
 * tracking session. The authenticated flag is set by auth and cleared by onDismiss, and onError
 * reads it to decide whether an AuthException should replace the screen with login.
 */
package auth.presenter

import android.content.Context
import android.net.Uri
import app.applinks.AppUtils
import app.city.model.City
import app.trips2.AuthInteractor
import app.trips2.NavigateData
import app.trips2.Navigator
import app.trips2.OrderInteractor
import app.trips2.OrderUiCallbacks
import auth.login.GetLoginUseCase
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.login.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import session.TrackingSession
import users.User
import app.login4.isCancelled
import app.login4.successData
import javax.inject.Inject

class AuthPresenter @Inject constructor(
    private val context: Context,
    private val authInteractor: AuthInteractor,
    private val belroMexManager: TrackingSession,
    private val orderInteractor: OrderInteractor,
    private val navigateInteractor: Navigator,
    private val getLoginUseCase: GetLoginUseCase
) : Presenter<AuthCallbacks>(), AuthView {

    /**
     * Set true by auth and false by onDismiss; onError redirects to login only while this is
     * false.
     */
    private var authenticated = false

    override fun addAuthObserver(notify: Boolean) {
        authInteractor.subscribe(this, notify)
    }

    override fun removeAuthObserver() {
        authInteractor.unsubscribe(this)
    }

    override fun onCitySelected(city: City, fromPoint: Boolean) {
        launchWhenViewReady(scope) { view ->
            if (!view.suggestCity(city, fromPoint)) {
                // A refetch with a null argument happens only when the view rejects the suggestion
                // and the city came from a point.
                if (fromPoint) {
                    scope.launch {
                        authInteractor.fetchCity(null)
                    }
                }
            }
        }
    }

    override fun onDismiss() {
        scope.launch(Dispatchers.Main) {
            authenticated = false
            launchWhenViewReady(scope) { view ->
                view.onAuth()
            }
        }
    }

    override fun changeCity(newCityId: Int?, manualSelection: Boolean) {
        scope.launch(Dispatchers.Main) {
            val loginResult = getLoginUseCase.observeLogin().first()
            // Only the first login emission is awaited. The order is dropped if that login was
            // cancelled, the change was manual, or the route is invalid; otherwise the order is
            // kept and only the city reloads.
            if (loginResult?.successData?.isCancelled == true || manualSelection || !orderInteractor.isRouteValid) {
                orderInteractor.clearOrder()
                belroMexManager.reset()
            }
            authInteractor.loadCityById(newCityId)
        }
    }

    override fun auth(account: User?, reason: String?) {
        scope.launch(Dispatchers.Main) {
            // A manual login keeps the current order
            if (reason != "manual") {
                orderInteractor.clearOrder()
                belroMexManager.reset()
            }
            // Setting the flag before delegating means an AuthException raised from here on skips
            // the login redirect.
            authenticated = true
            authInteractor.auth(account, reason)
        }
    }

    override fun onAction(action: String, uri: Uri?) {
        launchWhenViewReady(scope) { view ->
            view.handleDeepLink(action, uri)
        }
    }

    override fun onRetry() {
        // The call is explicitly qualified to use AuthView's inherited onRetry.
        super<AuthView>.onRetry()
    }

    override fun logout() {
        authInteractor.restoreSession()
    }

    override fun onError(ex: Exception) {
        scope.launch {
            if (!authenticated && ex is AuthException) {
                authenticated = false
                // Navigation happens only when the login activity is not already on top and the
                // exception carries a user.
                if (context != null && !AppUtils.isActivityOnTop(context, LoginActivity::class.java)) {
                    ex.user?.let { user ->
                        navigateInteractor.replaceScreen(
                            "LOGIN",
                            NavigateData.Login(user, true)
                        )
                    }
                }
            }
            // The view hears about every error, whether or not a redirect was made.
            runWithView { view ->
                view.onUnhandledException(ex)
            }
        }
    }
}
