package app.trips2

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import app.errors.contextError
import app.linkitems.Result
import app.login4.LoginData
import app.city.model.City
import coil.target.Target
import com.priravik.priravik.exceptions.RestartAppException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.first
import l3.g_2
import users.User

class AuthInteractorImpl(

) : AuthInteractor {
    /**
     * onStart and onError do nothing.
     */
    private class ImageLoadCallback(
        private val loader: g_2,
        private val baseUrlProvider: g_2?,
    ) : Target {

        override fun onStart(placeholder: Drawable?) {
        }

        override fun onError(error: Drawable?) {
        }

        override fun onSuccess(result: Drawable) {
            // Conversion runs inside runCatching, so a failing toBitmap is dropped instead of
            // thrown.
            runCatching {
                result.toBitmap()
            }
        }

    }

    /**
     * Any uncaught failure becomes a RestartAppException for the listener; the original exception
     * is not passed on.
     */
    private class RestartOnErrorHandler(
        exceptionHandler: CoroutineExceptionHandler.Key,
        private val listener: OrderUiCallbacks,
    ) : CoroutineExceptionHandler, AbstractCoroutineContextElement(exceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            listener.onError(RestartAppException())
        }
    }

    private class LoggingErrorHandler(
        ex: CoroutineExceptionHandler.Key,
        private val interactor: AuthInteractorImpl,
    ) : AbstractCoroutineContextElement(ex), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Forwards the failure to contextError.
            interactor.contextError(exception)
        }
    }

    private class AuthErrorHandler(
        ex: CoroutineExceptionHandler.Key,
        private val interactor: AuthInteractorImpl,
        private val data: User?,
        private val loginData: LoginData?,
    ) : AbstractCoroutineContextElement(ex), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // The auth result is reported with a null error, so the listener never sees the cause.
            interactor.notifyAuthResultFor(data, loginData, null)
        }
    }

    private class AuthRetryHandler(
        ex: CoroutineExceptionHandler.Key,
        private val interactor: AuthInteractorImpl,
        private val data: User?,
        private val loginData: LoginData?,
    ) : AbstractCoroutineContextElement(ex), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            interactor.notifyAuthResultFor(data, loginData, null)
        }
    }

    private class AccountErrorHandler(
        ex: CoroutineExceptionHandler.Key,
        private val interactor: AuthInteractorImpl,
        private val account: User,
    ) : AbstractCoroutineContextElement(ex), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Unlike the handlers above, this one passes the exception along with the account.
            interactor.notifyAuthResultFor(account, null, exception)
        }
    }
    private suspend fun HelloContinuation() {
        fetchCountriesUseCase.fetchCountries()
    }

    private suspend fun SendPushTokenContinuation(t: String?) {
        // A non-blank token is sent as is; otherwise the first value of the token flow is awaited.
        if (!t.isNullOrBlank()) {
            sendTokenFor(t)
        } else {
            val result = pushTokenUseCase.getTokenFlow().first()
            val token = (result as? Result.Success)?.data
            // A Failure sends errorCode "fail" with its message; a Success sends both as null, and
            // any other result sends a null token with no error.
            val errorCode = if (result is Result.Failure) "fail" else null
            val error = if (result is Result.Failure) result.exception?.message else null
            sendTokenFor(token?.token, errorCode, error)
        }
    }
    private suspend fun LoadCityContinuation(c: City) {
        fetchCity(c)
    }

    private suspend fun LoginHostContinuation(uri: String) {
        // When the host is not reachable, nothing happens.
        if (hostManager.isHostReachable(uri)) {
            auth(reason = "LoginHost")
        }
    }

    private suspend fun AuthContinuation(isNewUser: Boolean, loginData: LoginData?, data: User) {
        // URLs are null when loginData or its chatSettings is null; settings are updated before
        // any manager is notified.
        updateChatSettingsUseCase.updateSettings(isNewUser, loginData?.chatSettings?.chatServiceUrl, loginData?.chatSettings?.chatWebSocketServiceUrl, data.authKey)
        if (isNewUser) {
            chatWebSocketManager.onNewUser()
            shortMessagesManager.onNewUser()
        } else {
            chatWebSocketManager.onSameUser()
            shortMessagesManager.onSameUser()
        }
        // Called for new and returning users alike.
        mainWebSocketManager.onAuthorized()
    }
}
