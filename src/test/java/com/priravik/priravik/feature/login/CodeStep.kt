package com.priravik.priravik.feature.login

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.analytics.LoginAnalyticsTracker
import app.analytics.PromoTracker
import app.analytics.DialogAnalyticsListener
import app.auth.StubAuthGateway
import app.auth.usecase.ConfirmAuthCodeUseCase
import app.auth.usecase.GetAuthCodeTypesUseCase
import app.auth.usecase.SendAuthCodeUseCase
import app.auth3.AuthPreferences
import app.city.model.City
import app.dialog3.DialogCodeKey
import app.dialog3.ScreenEvent
import app.domain.notifications.BiometricRequirementUseCase
import app.domain.notifications.LoginCompletenessChecker
import app.login4.Flags
import app.login4.LoginData
import app.profile4.RecoverProfileUseCase
import app.settings2.ObjectParameters
import app.strings.StringManagerImpl
import app.trips2.AuthInteractor
import app.trips2.AuthLogout
import app.trips2.OrderUiCallbacks
import app.user.GetUserCityParamUseCase
import app.user.GetUserParamsUseCase
import app.user.GetUserUseCase
import app.user.SaveUserAuthUseCase
import app.user.SetUserUseCase
import auth.login.GetLoginUseCase
import auth.login.IsAuthorizedUseCase
import auth.login.LoginSession
import auth.login.UpdateLoginUseCase
import auth3.LoginRepositoryImpl
import auth3.RegistrationRepositoryImpl
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import buildconfig.BuildConfiguration
import cache.ObjectCache
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.tools.MobileCellHelper
import connectivity.ConnectivityObserver
import dagger.Lazy
import device.DeviceManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import language.LanguageHandlerImpl
import sharedpreferences.PreferenceStorage
import users.User

/**
 * Test helper: the login code step's view model on the app's own transport to the started stand-in
 * backend, and the code screen's members as the app would fill them. Its auth interactor stands in
 * for the app's (not in the build): it opens the session with the confirmed key and keeps the user,
 * so the login keys end up in [keys].
 */
internal class CodeStep(private val context: Context, backend: StandInBackend) {
    /**
     * Taken once, so every repository in this step talks to the same backend address.
     */
    private val hosts = backend.hosts()
    private val transport = appTransport()
    /**
     * Both stores are opened lazily under fixed names. Tests read the login keys back from here
     * after the code is confirmed.
     */
    val keys = AuthPreferences(
        Lazy { PreferenceStorage(context, "code_account") },
        Lazy { PreferenceStorage(context, "code_account_long_term") },
    )
    private val registration = RegistrationRepositoryImpl(Lazy { transport }, Lazy { hosts })
    private val userParams = GetUserParamsUseCase { GetUserCityParamUseCase() }
    /**
     * Reads the user from the same keys that auth writes, so the view model and the test see one
     * user.
     */
    private val getUser = GetUserUseCase { keys }
    private val deviceManager = DeviceManager(context)
    private val loginRepository = LoginRepositoryImpl(context, Lazy { BuildConfiguration() }, Lazy { deviceManager },
        Lazy { transport }, Lazy { hosts })
    /**
     * A session with no login data and no flags, so the code step starts as if nobody had logged
     * in.
     */
    private val noLogin = object : LoginSession {
        override val authData: LoginData? = null
        override val userInfo: Flags? = null
    }

    /**
     * isLoginRequired returns true and isAuthorized returns false, so the view model sees a rider
     * who is not yet logged in.
     */
    val authInteractor = object : AuthInteractor {
        override fun subscribe(listener: OrderUiCallbacks, notifyWhenSubscription: Boolean) {}
        override fun unsubscribe(listener: OrderUiCallbacks) {}
        override suspend fun suggestChangeCity(city: City, fromPoint: Boolean) {}
        override fun getActiveJob(): Job? = null
        override fun getCity(): City? = null
        override suspend fun isLoginRequired() = true
        override fun isAuthorized() = false
        override fun handleDeepLink(action: String, uri: Uri?) {}
        override suspend fun registerPushToken(token: String?) {}
        override suspend fun verifyCode(code: String) = ActivatePromoCodeResponse()
        override fun restoreSession() {}
        override suspend fun loadCityById(cityId: Int?): Job? = null
        override suspend fun fetchCity(city: City?): Job? = null
        // A null account leaves the keys untouched. Otherwise the login is written first with the
        // account's phone and key, the reason (empty if null) and no extra items, and then the
        // user is stored. After that, both requestCode and getUser find the new key. It returns
        // null in every case.
        override suspend fun auth(account: User?, reason: String?): Job? {
            account ?: return null
            UpdateLoginUseCase(Lazy { loginRepository }, Lazy { ObjectCache() }, Lazy { SaveUserAuthUseCase { keys } })
                .updateLogin(account.phone, account.authKey, null, reason.orEmpty(), emptyList(), null)
            SetUserUseCase { keys }.setUser(account)
            return null
        }
        override suspend fun logout(forgotUser: Boolean, clearCountries: Boolean) {}
    }

    /**
     * Each call builds a new view model with its own language handler. The connectivity observer
     * always reports a live connection.
     */
    fun viewModel(): LoginCodeViewModel {
        val languageHandler = LanguageHandlerImpl(context)
        return LoginCodeViewModel(
            StubAuthGateway(), MobileCellHelper(context),
            object : ConnectivityObserver {
                override fun getConnectionState() = true
                override fun isConnected() = MutableStateFlow(true)
            },
            authInteractor, noLogin,
            object : AuthLogout {
                override suspend fun logout(clearLongTermAuthData: Boolean) {}
            },
            LoginAnalyticsTracker(analytics2.EventHandler { }), getUser,
            RecoverProfileUseCase { error("no profile recovery in this test") },
            BiometricRequirementUseCase(LoginCompletenessChecker(getUser, ObjectCache()), getUser, ObjectParameters { emptySet() }),
            ConfirmAuthCodeUseCase({ registration }, { GetUserCityParamUseCase() }),
            SendAuthCodeUseCase({ registration }, { userParams }),
            GetAuthCodeTypesUseCase({ registration }, { userParams }),
            StringManagerImpl({ languageHandler }, { error("no remote strings") }, context),
            deviceManager, languageHandler,
            IsAuthorizedUseCase({ GetLoginUseCase { loginRepository } }, { getUser }),
        )
    }

    /** Sets what the component does not bind yet and builds the screen's view model in its store. */
    fun inject(fragment: LoginCodeFragment, authPresenter: auth.presenter.AuthView) {
        // LoginActivityTest calls this from the fragment-attached callback, so these members are
        // set before the fragment goes on to create itself.
        fragment.authPresenter = authPresenter
        fragment.legacyLoginDataHolder = noLogin
        fragment.loginCodeAnalytics = LoginAnalyticsTracker(analytics2.EventHandler { })
        fragment.promoCodeAnalytics = PromoTracker(analytics2.EventHandler { })
        fragment.defaultDialogAnalytics = object : DialogAnalyticsListener {
            override fun onDialogShown(dialog: ScreenEvent) {}
            override fun onDialogAction(dialogAction: DialogCodeKey) {}
        }
        // The factory runs only if the store has no LoginCodeViewModel yet. A later lookup of the
        // same class in this fragment's store returns this instance.
        ViewModelProvider(fragment.viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel() as T
        })[LoginCodeViewModel::class.java]
    }
}
