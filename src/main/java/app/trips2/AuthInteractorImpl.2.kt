package app.trips2

import android.content.Context
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import app.analytics.Analytics
import app.api2.PriravikApi as ApiClient
import app.applinks.AppUtils
import auth.PhoneVerifier
import app.banner2.FetchBannersUseCase
import app.chat4.ChatWebSocketManager
import app.chat4.ShortMessagesManager
import app.city.model.City
import app.convert.toModel
import app.countries.FetchCountriesUseCase
import app.countries.GetCountriesUseCase
import app.countries.SyncCountries
import app.countries.SyncCountriesFromCache
import app.favorites.ShortcutPublisher
import app.hostmanager.HostsManager
import app.hostmanager.HostsOptions
import app.linkitems.Result
import app.logging3.logSevereError
import app.login4.LoginData
import app.login4.WebSocketSettings
import app.login4.successData
import app.menu.MenuStateResetter
import app.payment.usecase.ClearPaymentMethodsUseCase
import app.payment.usecase.PaymentMethodSelector
import app.preferences.PreferenceStorage
import app.profile4.ProfileCacheCleaner
import app.profile4.SetMandatoryFieldsUseCase
import app.push2.GetPushTokenUseCase
import app.settings2.BooleanParameters
import app.settings2.SystemParametersUpdater
import app.domain.notifications.LoginProfileSaver
import app.store.AuthStore
import app.user.GetUserUseCase
import app.user.SetUserUseCase
import app.wear.WearTripGateway
import app.debt.DebtInfoViewModel
import no.JobCanceller
import auth.login.ClearLoginUseCase
import auth.login.GetLoginUseCase
import auth.login.IsAuthorizedUseCase
import auth.login.UpdateLoginUseCase
import chat.usecase.UpdateChatSettings
import calsavo.usecase.ClearCalsavoAccountUseCase
import calsavo.usecase.SaveCalsavoAccountUseCase
import l3.ImageLoader
import v3.ImageRequest
import usecase.city.FindCityByCityIdUseCase
import usecase.city.GetCityUseCase
import websocket.MainWebSocketManager
import users.User
import analytics2.EventHandler
import analytics2.AnalyticsAction
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.exceptions.RestartAppException
import com.priravik.priravik.struct.ActivatePromoCodeResponse

/**
 * Runs the login round trip and spreads its result over user storage, sockets, city, caches and
 * observers; it also relays city changes and actions to observers.
 */
class AuthInteractorImpl constructor(
    private val context: Context,
    private val scope: CoroutineScope,
    private val analytics: Analytics,
    private val appAnalytics: EventHandler,
    private val serverApi : ApiClient,
    private val hostManager: HostsManager,
    private val wearManager: WearTripGateway,
    private val priravikAccountManager: PhoneVerifier,
    private val getUserUseCase: GetUserUseCase,
    private val saveUserUseCase: SetUserUseCase,
    private val isAuthorizedUseCase: IsAuthorizedUseCase,
    private val mainWebSocketManager: MainWebSocketManager,
    private val preferencesStore: PreferenceStorage,
    private val imageLoader: ImageLoader,
    private val favoritesInteractor: FavoritesRepository,
    private val shortcutsCreator: ShortcutPublisher,
    private val tariffsInteractor: TariffsInteractor,
    private val getBooleanSystemParameterUseCase: BooleanParameters,
    private val saveProfileInfoFromLoginUseCase: LoginProfileSaver,
    private val clearChangeProfileActionsUseCase: ProfileCacheCleaner,
    private val updateSystemParametersUseCase: SystemParametersUpdater,
    private val fetchBannersUseCase: FetchBannersUseCase,
    private val getCityUseCase: GetCityUseCase,
    private val findCityByCityIdUseCase: FindCityByCityIdUseCase,
    private val clearCalsavoAccountUseCase: ClearCalsavoAccountUseCase,
    private val saveCalsavoAccountUseCase: SaveCalsavoAccountUseCase,
    private val saveMandatoryProfileFieldsUseCase: SetMandatoryFieldsUseCase,
    private val clearCachedPaymentMethodsUseCase: ClearPaymentMethodsUseCase,
    private val getOwnedCachedPaymentMethodUseCase: PaymentMethodSelector,
    private val cancelScheduledNotificationUseCase: JobCanceller,
    private val loadSettingsUseCase: DebtInfoViewModel,
    private val getPushTokenUseCase: GetPushTokenUseCase,
    private val updateChatSettingsUseCase: UpdateChatSettings,
    private val chatWebSocketManager: ChatWebSocketManager,
    private val shortMessagesManager: ShortMessagesManager,
    private val clearMenuStateUseCase: MenuStateResetter,
    private val getLoginUseCase: GetLoginUseCase,
    private val updateLoginUseCase: UpdateLoginUseCase,
    private val resetLoginUseCase: ClearLoginUseCase,
    private val resetCountriesUseCase: SyncCountries,
    private val getCountriesUseCase: GetCountriesUseCase,
    private val updateCountriesInfoUseCase: SyncCountriesFromCache,
    private val googlePayManager: AuthStore,
    private val fetchCountriesUseCase: FetchCountriesUseCase
) : AuthInteractor {

    // Insertion-ordered, so observers are called in the order they subscribed.
    private val authObservers: MutableSet<OrderUiCallbacks> = linkedSetOf()
    // Written by the login collector in init and read from auth coroutines.
    @Volatile
    private var helloResponse: LoginData? = null
    private var currentUser: User? = null
    private var currentCity: City? = null

    private var authJob: Job? = null
    private var authCompleted = false
    private var tokenJob: Job? = null
    private var lastError: Exception? = null

    // Mirrors the latest stored login, so getCachedHello returns whatever successData gives for
    // it, possibly null.
    init {
        getLoginUseCase.observeLogin()
            .onEach { helloResponse = it.successData() }
            .launchIn(scope)
    }

    // Null unless both responses exist. Example: cached serviceRulesUrl "" and fresh "u" gives
    // "u"; a non-blank cached URL is kept whatever the fresh one says.
    private fun mergeHello(cachedHello: LoginData?, hello: LoginData?): LoginData? {
        if (cachedHello == null || hello == null) {
            return null
        }

        // fresh values only fill in what the cached response lacks
        val serviceRulesUrl = hello.serviceRulesUrl.takeIf { cachedHello.serviceRulesUrl.isBlank() }
            ?: cachedHello.serviceRulesUrl

        val privacyPolicyUrl = hello.privacyPolicyUrl.takeIf { cachedHello.privacyPolicyUrl.isBlank() }
            ?: cachedHello.privacyPolicyUrl

        return cachedHello.copy(serviceRulesUrl = serviceRulesUrl, privacyPolicyUrl = privacyPolicyUrl)
    }

    // The response's key is adopted only when the account has none; the server time and call
    // centre number are always replaced.
    private fun applyHelloToAccount(account: User, response: LoginData): User {
        val authKey = if (account.authKey.isBlank() && response.authKey.isNotBlank()) {
            response.authKey
        } else {
            account.authKey
        }
        val callCentre =  response.callCenterNumber
        return account.copy(
            server = response.receiveTime,
            authKey = authKey,
            callCentre = callCentre
        )
    }

    // Sets authCompleted on every normal exit, including a missing or failed login; an exception
    // leaves it false.
    private suspend fun handleHello(
        cachedUser: User? = null,
        token: String? = null,
        hello: LoginData?,
        isMerged: Boolean = false
    ) {
        withContext(Dispatchers.IO) {
            // Data comes from the stored login, not from the hello argument; hello only supplies
            // the location.
            val loginData = getLoginUseCase.observeLogin().first()?.successData()

            val calsavoAccount = loginData?.calsavoAccount
            if (calsavoAccount != null) {
                saveCalsavoAccountUseCase.save(calsavoAccount)
            }

            // With no stored login, the user is left untouched.
            if (loginData == null) {
                authCompleted = true
                return@withContext
            }

            val user = cachedUser ?: getUserUseCase.getUser()
            val location = hello?.location?.toModel() ?: user.location
            val updatedUser = user.copy(location = location)
            saveUserUseCase.set(applyHelloToAccount(updatedUser, loginData))
            analytics.updateUser()

            // A failed login still saves the user above; pushes, splash, city, sockets and caches
            // are only touched on success.
            if (!loginData.isSuccess) {
                authCompleted = true
                return@withContext
            }

            sendPushToken(null)

            // remember the splash logo and warm up the image cache with it
            val logoUrl = loginData.customSplashSettings?.logoUrl
            // An empty URL is stored as "" so that no stale logo remains.
            if (!logoUrl.isNullOrEmpty()) {
                preferencesStore.putString("custom_splash", logoUrl)
                runCatching {
                    if (logoUrl.isNotBlank()) {
                        imageLoader.enqueue(
                            ImageRequest.Builder(context)
                                .data(logoUrl)
                                .diskCacheKey(logoUrl)
                                .memoryCacheKey(logoUrl)
                                .a(true)
                                .listener(onError = { _, result -> imageLoader.logSevereError(result.throwable) })
                                .build()
                        )
                    }
                }.onFailure {
                    imageLoader.logSevereError(it)
                }
            } else {
                preferencesStore.putString("custom_splash", "")
            }

            // A city change drops the selected city and favorites; other actions adopt the
            // server's suggested city.
            if (token == TOKEN_CITY) {
                clearSelectedCity()
                favoritesInteractor.reset()
            } else {
                currentCity = loginData.suggestedCity
            }

            // Only callers that pass a user reconnect the socket; the addAuthObserver path passes
            // none.
            if (cachedUser != null) {
                mainWebSocketManager.disconnect()
                val webSocketSettings = loginData.webSocketSettings
                mainWebSocketManager.connect(
                    webSocketSettings?.url,
                    webSocketSettings?.token,
                    updatedUser.phone
                )
            }

            tariffsInteractor.setNeedRefresh(true)
            clearCachedPaymentMethodsUseCase.clear()
            val favorites = favoritesInteractor.getFavorites()
            // The user is read again so shortcuts use the country just saved.
            shortcutsCreator.createShortcuts(favorites, getUserUseCase.getUser().location?.countryId)
            scope.launch {
                updateChatSettingsUseCase.update()
            }
            currentUser = null
            saveMandatoryProfileFieldsUseCase.save(loginData.mandatoryFields)
            authCompleted = true
        }
    }

    // lastError is sent with the next login attempt. A Throwable that is not an Exception leaves
    // it unchanged. A failed login also wipes the stored auth key.
    private fun notifyAuthResult(user: User?, hello: LoginData?, throwable: Throwable?) {
        synchronized(authObservers) {
            if (throwable is Exception) {
                lastError = throwable
            } else if (throwable == null) {
                lastError = null
            }
            analytics.log(
                context,
                getUserUseCase.getUser(),
                hello?.receiveTime,
                hello?.features?.requestsGatedFlag,
                hello?.authCode,
            )
            if (hello != null) {
                if (hello.isSuccess) {
                    authObservers.forEach { it.onDismiss() }
                } else {
                    saveUserUseCase.set(getUserUseCase.getUser().copy(authKey = ""))
                    val error = AuthException(user, hello)
                    authObservers.forEach { it.onError(error) }
                }
            } else {
                // With no response, the thrown exception is forwarded, or a bare AuthException
                // when there is none.
                val error = throwable as? Exception ?: AuthException()
                authObservers.forEach { it.onError(error) }
            }
        }
    }

    private fun notifyAuthObservers() {
        authObservers.forEach { it.onRetry() }
    }

    private fun notifyCityChanged(city: City, fromPoint: Boolean) {
        synchronized(authObservers) {
            authObservers.forEach { it.onCitySelected(city, fromPoint) }
        }
    }

    // Cancelling the pending job means that of several calls within PUSH_SEND_TOKEN_DELAY_MS, only
    // the last one sends.
    private fun sendToken(token: String?, screenName: String? = null, extra: String? = null) {
        tokenJob?.cancel()
        tokenJob = scope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
            logSevereError(throwable)
        }) {
            delay(PUSH_SEND_TOKEN_DELAY_MS)
            val advId = AppUtils.getAdvertisingId(context)
            val appsFlyerId =
                appAnalytics getAppsFlyerUid AnalyticsAction.EventHandlerTags.SEND_PUSH_TOKEN_TO_BE
            // Disabled notifications are reported as "USERBLOCKED" in place of the screen name.
            val style =
                "USERBLOCKED".takeIf { !NotificationManagerCompat.from(context).areNotificationsEnabled() } ?: screenName
            serverApi.sendToken(token, advId, appsFlyerId, style, extra)
        }
    }

    fun getCachedHello(): LoginData? {
        return helloResponse
    }

    /* AuthInteractor */

    override fun clearSelectedCity() {
        this.currentCity = null
    }

    override fun hasCachedPaymentMethod(): Boolean {
        return getOwnedCachedPaymentMethodUseCase.selectPaymentMethod() is Result.Success
    }

    // Subscribing while auth is unfinished replays the stored login through handleHello; failures
    // inside are reported to this listener as RestartAppException.
    override fun addAuthObserver(listener: OrderUiCallbacks, notifyWhenSubscription: Boolean) {
        synchronized(authObservers, { authObservers.add(listener) })
        if (notifyWhenSubscription && !authCompleted) {
            scope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                logSevereError(throwable)
                listener.onDismiss()
            }) {
                runCatching {
                    loadSettingsUseCase.load(false, wearManager.hasPairedDevice(), wearManager.isConnected())
                    val hello = getLoginUseCase.observeLogin().first()?.successData()
                    handleHello(hello = hello)
                }.onFailure {
                    listener.onError(RestartAppException())
                }
            }
        }
    }

    override fun removeAuthObserver(listener: OrderUiCallbacks) {
        synchronized(authObservers, { authObservers.remove(listener) })
    }

    override fun getSelectedCity(): City? {
        return currentCity
    }

    // Host options get the user's current city plus the target city; a null city falls back to the
    // selected city, and the location then falls back to the user's.
    override suspend fun changeCity(city: City?): Job {
        val user = getUserUseCase.getUser()
        currentUser = user.copy()
        hostManager.setOptions(
            HostsOptions(
                currentUser?.location?.cityId,
                currentUser?.location?.cityName,
                (city ?: currentCity)?.id,
                (city ?: currentCity)?.name,
            )
        )
        hostManager.updateHosts()
        val location = (city ?: currentCity)?.toModel() ?: currentUser?.location
        return auth(user.copy(location = location), TOKEN_CITY)
    }

    override suspend fun auth(account: User?, action: String?): Job {
        // Calls made while an auth is running get back the running job and do not start a second
        // login.
        if (authJob?.isActive == true) {
            return authJob as Job
        }
        notifyAuthObservers()
        authCompleted = false
        val user = account ?: getUserUseCase.getUser()
        val handler = CoroutineExceptionHandler { _, ex ->
            logSevereError(ex)
            notifyAuthResult(user, null, ex)
        }
        // Sockets and chat are closed before logging in again; handleHello reopens the main socket
        // on success.
        return scope.launch(handler) {
            clearMenuStateUseCase.reset()
            chatWebSocketManager.close()
            shortMessagesManager.stop()
            mainWebSocketManager.close()
            val cachedHello = getCachedHello()
            loadSettingsUseCase.load(true, wearManager.hasPairedDevice(), wearManager.isConnected())

            val gateways = if (googlePayManager.isSupported(context)) {
                listOf(googlePayManager.getUser())
            } else emptyList()
            val authResult = updateLoginUseCase.updateLogin(
                user.phone,
                user.authKey,
                user.location?.cityId,
                action ?: "",
                gateways,
                lastError,
            )
            val hello = (authResult as? Result.Success)?.data

            // The previous error is reported once, then dropped.
            lastError = null
            // authCompleted can already be true here if a handleHello started by addAuthObserver
            // finished during the request; the whole post-login block is then skipped.
            if (!authCompleted) {
                resetCountriesUseCase.execute()
                // A fresh response wins when it succeeded or nothing is cached. Otherwise the
                // cached response is used with its blank URLs filled from the fresh one and empty
                // socket settings; it is null when either response is missing.
                if (hello != null && (hello.isSuccess || cachedHello == null)) {
                    handleHello(user, action, hello)
                } else {
                    // fall back to the cached response without socket settings
                    val mergedHello = mergeHello(cachedHello, hello)
                        ?.copy(webSocketSettings = WebSocketSettings("", ""))
                    // currentUser is the snapshot taken by changeCity; when it is null the stored
                    // user is used.
                    handleHello(currentUser ?: getUserUseCase.getUser(), action, mergedHello, true)
                }
                if (hello != null) {
                    // The location is replaced even when the response carries none, which clears
                    // it.
                    saveUserUseCase.set(
                        getUserUseCase.getUser().copy(location = hello.location?.toModel())
                    )
                    analytics.updateUser()
                }
                if (action == "auto") {
                    updateCountriesInfoUseCase.sync()
                }
                clearChangeProfileActionsUseCase.clear()
                saveProfileInfoFromLoginUseCase.save(hello)
                updateSystemParametersUseCase.update()
                // Closed again because handleHello may have connected the socket even though the
                // user is not authorized.
                if (!isAuthorizedUseCase.isAuthorized()) {
                    chatWebSocketManager.close()
                    shortMessagesManager.stop()
                    mainWebSocketManager.close()
                } else {
                    priravikAccountManager.saveAccount(user.phone, user.authKey)
                    fetchBannersUseCase.fetch()
                    val isExtraEnabled = hello?.extraSettings?.isEnabled == true
                    // A child coroutine, so this auth job completes only after the countries fetch
                    // ends.
                    launch {
                        if (isExtraEnabled) {
                            fetchCountriesUseCase.fetch()
                        }
                    }
                }
            }

            val location = getUserUseCase.getUser().location
            val domain = hello?.domain
            val suggestedCity = hello?.suggestedCity
            // No notifyAuthResult on this path; observers hear from the auth started by
            // changeCity.
            if (action != TOKEN_CITY && location == null && suggestedCity != null) {
                // no city chosen yet: switch to the suggested one once this auth finishes
                authJob?.invokeOnCompletion {
                    scope.launch(CoroutineExceptionHandler { _, ex -> notifyAuthResult(user, hello, ex) }) {
                        changeCity(suggestedCity)
                    }
                }
            } else if (!getBooleanSystemParameterUseCase.get("reauthOnDomainFromLogin", false)) {
                notifyAuthResult(user, hello, null)
            } else if (hello?.isSuccess != true || domain.isNullOrBlank()) {
                notifyAuthResult(user, hello, null)
            } else if (!hostManager.isCurrentDomain(domain)) {
                // the server pointed to another domain: authorize again once this auth finishes
                authJob?.invokeOnCompletion {
                    scope.launch(CoroutineExceptionHandler { _, ex -> notifyAuthResult(user, hello, ex) }) {
                        auth(null, null)
                    }
                }
            } else {
                notifyAuthResult(user, hello, null)
            }

            if (isAuthorizedUseCase.isAuthorized()) {
                cancelScheduledNotificationUseCase.cancel()
            }
        }.also {
            authJob = it
        }
    }

    override suspend fun changeCityById(cityId: Int?): Job {
        // The cached country list is searched first, then the server is asked; if both fail,
        // changeCity(null) keeps the selected city.
        var resultCity = findCityByCityIdUseCase.findByCityId(cityId, getCountriesUseCase.observeCountries().first())

        if (resultCity == null) {
            resultCity = (getCityUseCase.invoke(cityId, null, null) as? Result.Success)?.data
        }
        return changeCity(resultCity)
    }

    override suspend fun activatePromoCode(code: String): ActivatePromoCodeResponse {
        return serverApi.activatePromoCode(code)
    }

    override suspend fun resetAuthData(forgotUser: Boolean, clearCountries: Boolean) {
        resetCountriesUseCase.execute()
        resetLoginUseCase.clearLogin()
        clearCalsavoAccountUseCase.clear()
        if (forgotUser) {
            saveUserUseCase.set(null)
            currentUser = null
        }
    }

    override suspend fun isAuthInAnotherCity(): Boolean {
        val selectedCity = getLoginUseCase.observeLogin().first()?.successData()?.suggestedCity?.toModel()
        // True only when the stored login suggests a city and it differs from the user's location.
        return !(selectedCity == null || selectedCity == getUserUseCase.getUser().location)
    }

    override suspend fun selectCity(city: City, fromPoint: Boolean) {
        currentCity = city
        notifyCityChanged(city, fromPoint)
    }

    override fun getAuthJob(): Job? {
        return authJob
    }

    override fun dispatchAction(action: String, uri: Uri?) {
        synchronized(authObservers) { authObservers.forEach { it.onAction(action, uri) } }
    }

    override suspend fun sendPushToken(token: String?) {
        // Returns at once; the token is sent later by sendToken.
        scope.launch {
            sendToken(token ?: getPushTokenUseCase.getToken())
        }
    }

    private companion object {
        /**
         * Delay before the push token is sent, in milliseconds (5 s).
         */
        const val PUSH_SEND_TOKEN_DELAY_MS = 5000L
        /**
         * Action name that marks a login made for a city change.
         */
        const val TOKEN_CITY = "city"
    }

}
