/*
 * Runs the login ("hello") request and applies its result to the app. auth() resets menu and
 * sockets, reloads settings and calls updateLogin, then handleHello saves the user, onboardings,
 * splash logo and socket connection, and notifyAuthResult reports the outcome to the subscribed
 * OrderUiCallbacks. The instance holds shared state across runs: helloResponse mirrors the stored
 * login flow, authJob keeps one run active at a time, authCompleted tells whether a run's response
 * was applied, and lastError is carried into the next updateLogin call. The observer set is only
 * touched inside synchronized blocks on itself.
 */
package app.trips2

import auth.gateway.AuthCodeGateway
import android.content.Context
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import app.analytics.LegacyLoginDataHolder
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
import app.countries.ResetCountries
import app.countries.SyncCountriesFromCache
import app.favorites.ShortcutPublisher
import app.hostmanager.HostsManager
import app.hostmanager.HostsOptions
import app.linkitems.Result
import app.logging3.logSevereError
import app.login4.LoginData
import app.login4.SocketToolkit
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
import app.googlepay.AuthStore
import app.user.GetUserUseCase
import app.user.SetUserUseCase
import app.wear.WearTripGateway
import settings.LoadSettingsUseCase
import no.JobCanceller
import auth.login.ClearLoginUseCase
import auth.login.GetLoginUseCase
import auth.login.IsAuthorizedUseCase
import auth.login.UpdateLoginUseCase
import chat.usecase.UpdateChatSettings
import calsavo.usecase.ClearCalsavoAccountUseCase
import calsavo.usecase.SaveCalsavoAccountUseCase
import coil.ImageLoader
import coil.request.ImageRequest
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

class AuthInteractorImpl constructor(
    private val context: Context,
    private val scope: CoroutineScope,
    private val analytics: LegacyLoginDataHolder,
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
    private val loadSettingsUseCase: LoadSettingsUseCase,
    private val getPushTokenUseCase: GetPushTokenUseCase,
    private val updateChatSettingsUseCase: UpdateChatSettings,
    private val chatWebSocketManager: ChatWebSocketManager,
    private val shortMessagesManager: ShortMessagesManager,
    private val clearMenuStateUseCase: MenuStateResetter,
    private val getLoginUseCase: GetLoginUseCase,
    private val updateLoginUseCase: UpdateLoginUseCase,
    private val resetLoginUseCase: ClearLoginUseCase,
    private val resetCountriesUseCase: ResetCountries,
    private val getCountriesUseCase: GetCountriesUseCase,
    private val updateCountriesInfoUseCase: SyncCountriesFromCache,
    private val googlePayManager: AuthStore,
    private val onboardingRepository: AuthCodeGateway,
    private val fetchCountriesUseCase: FetchCountriesUseCase
) : AuthInteractor {

    // Insertion-ordered and free of duplicates, so a listener subscribed twice is called once, and
    // callbacks run in subscription order; every read and write locks on this set.
    private val authObservers: MutableSet<OrderUiCallbacks> = linkedSetOf()
    // Written by the collector started in init and read by auth through getCachedHello, possibly
    // on another thread, hence @Volatile.
    @Volatile
    private var helloResponse: LoginData? = null
    // Snapshot of the user taken by fetchCity; it is a fallback user for the merged-response path
    // in auth and is cleared at the end of handleHello and on logout with forgotUser.
    private var currentUser: User? = null
    // Set from the suggested city in handleHello or by suggestChangeCity, cleared by
    // restoreSession, and used by fetchCity when no city is passed.
    private var currentCity: City? = null

    // The most recent login run; auth hands this back instead of starting another while it is
    // active.
    private var authJob: Job? = null
    // Reset to false when auth starts and set to true on every exit of handleHello; subscribe and
    // auth check it so a response already applied is not applied twice.
    private var authCompleted = false
    // Pending delayed upload; each sendToken cancels it, so of several calls within the delay only
    // the last one reaches the server.
    private var tokenJob: Job? = null
    // Error of the previous run, passed to the next updateLogin call and then cleared.
    private var lastError: Exception? = null

    // Keeps helloResponse equal to the success data of the latest stored login, or null when the
    // latest value carries none.
    init {
        getLoginUseCase.observeLogin()
            .onEach { helloResponse = it.successData }
            .launchIn(scope)
    }

    // Returns null when either response is null; otherwise a copy of the cached response where
    // only the two URLs may come from the fresh one. Example: cached serviceRulesUrl "" and fresh
    // "x" gives "x", while cached "a" stays "a" whatever the fresh value is.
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

    // idPhone and callCentre always come from the response; the auth key is replaced only when the
    // account has none and the response has one. Example: account key "" and response key "k"
    // gives "k", while account key "a" stays "a".
    private fun applyHelloToAccount(account: User, response: LoginData): User {
        val authKey = if (account.authKey.isBlank() && response.authKey.isNotBlank()) {
            response.authKey
        } else {
            account.authKey
        }
        val callCentre =  response.callCenterNumber
        return account.copy(
            idPhone = response.idPhone,
            authKey = authKey,
            callCentre = callCentre
        )
    }

    // Applies the stored login from getLoginUseCase rather than the hello argument; hello only
    // contributes its suggested city as the user's location. Each path that ends the method sets
    // authCompleted to true.
    private suspend fun handleHello(
        cachedUser: User? = null,
        token: String? = null,
        hello: LoginData?,
        isMerged: Boolean = false
    ) {
        withContext(Dispatchers.IO) {
            // Only the first value of the flow is taken, so this is the login as stored at this
            // moment.
            val loginData = getLoginUseCase.observeLogin().first()?.successData

            val calsavoAccount = loginData?.calsavoAccount
            if (calsavoAccount != null) {
                saveCalsavoAccountUseCase.save(calsavoAccount)
            }
            // The server's onboardings are kept on the device; one shown before stays shown.
            loginData?.onboardings?.filter { it.type != null }?.forEach {
                // type is non-null here because of the filter above; a missing stored entry counts
                // as not shown.
                val shown = onboardingRepository.requestAuthCode(it.type!!)?.isShown == true
                onboardingRepository.confirmAuthCode(if (shown) it.copy(isShown = true) else it)
            }

            // Calsavo account and onboardings were already handled above by null-aware calls, so a
            // null login only marks the run complete.
            if (loginData == null) {
                authCompleted = true
                return@withContext
            }

            val user = cachedUser ?: getUserUseCase.getUser()
            // Location precedence is the fresh suggested city, then the user's current location.
            val location = hello?.suggestedCity?.toModel() ?: user.location
            val updatedUser = user.copy(location = location)
            // Saved before the success check, so an unsuccessful login still updates idPhone,
            // callCentre and location.
            saveUserUseCase.setUser(applyHelloToAccount(updatedUser, loginData))
            analytics.clearLoginData()

            if (!loginData.success) {
                authCompleted = true
                return@withContext
            }

            // A null token makes registerPushToken fetch the token from getPushTokenUseCase before
            // sending it.
            registerPushToken(null)

            // remember the splash logo and warm up the image cache with it
            val logoUrl = loginData.customSplashSettings?.logoUrl
            // A whitespace-only URL passes this check and is stored, but the inner isNotBlank
            // keeps it from being loaded; runCatching covers failures while building or enqueueing
            // the request, and load errors arrive through the listener.
            if (!logoUrl.isNullOrEmpty()) {
                preferencesStore.putString("custom_splash", logoUrl)
                runCatching {
                    if (logoUrl.isNotBlank()) {
                        imageLoader.enqueue(
                            ImageRequest.Builder(context)
                                .data(logoUrl)
                                .diskCacheKey(logoUrl)
                                .memoryCacheKey(logoUrl)
                                .allowConversionToBitmap(true)
                                .listener(onError = { _, result -> imageLoader.logSevereError(result.throwable) })
                                .build()
                        )
                    }
                }.onFailure {
                    imageLoader.logSevereError(it)
                }
            } else {
                // An empty string marks that no custom splash logo is set.
                preferencesStore.putString("custom_splash", "")
            }

            // TOKEN_CITY is the reason fetchCity passes, so a city-driven login clears currentCity
            // and syncs favorites; any other reason adopts the suggested city.
            if (token == TOKEN_CITY) {
                restoreSession()
                favoritesInteractor.syncFavorites()
            } else {
                currentCity = loginData.suggestedCity
            }

            // Only callers that pass a user (auth does, subscribe does not) get the main socket
            // reconnected, with the stored socket settings and the user's phone; it is stopped
            // first so two connections never overlap.
            if (cachedUser != null) {
                mainWebSocketManager.stop()
                val webSocketSettings = loginData.socketToolkit
                mainWebSocketManager.connect(
                    webSocketSettings.server,
                    webSocketSettings.token,
                    updatedUser.phone
                )
            }

            tariffsInteractor.setShowAllTariffs(true)
            clearCachedPaymentMethodsUseCase()
            val favorites = favoritesInteractor.getFavorites(false)
            // Reads the user again so the location saved above is the one used for shortcuts.
            shortcutsCreator.publishShortcuts(favorites, getUserUseCase.getUser().location?.placeId)
            // A user who held no key before this login is a new user for the chat.
            scope.launch {
                // Launched separately so chat setup does not delay marking the run complete; the
                // account passed in already carries the merged auth key.
                AuthContinuation(user.authKey.isBlank(), loginData, applyHelloToAccount(updatedUser, loginData))
            }
            // Drops the snapshot taken by fetchCity now that the login has been applied.
            currentUser = null
            saveMandatoryProfileFieldsUseCase(loginData.mandatoryProfileFields)
            authCompleted = true
        }
    }

    // Records the outcome and tells every observer under the lock. With a response, success leads
    // to onDismiss and failure to a cleared auth key plus an AuthException; without one, the
    // throwable is reported, or a plain AuthException when it is null or not an Exception.
    private fun notifyAuthResult(user: User?, hello: LoginData?, throwable: Throwable?) {
        synchronized(authObservers) {
            // A Throwable that is not an Exception leaves lastError as it was; a null throwable
            // clears it.
            if (throwable is Exception) {
                lastError = throwable
            } else if (throwable == null) {
                lastError = null
            }
            analytics.saveLoginData(
                context,
                getUserUseCase.getUser(),
                hello?.idPhone,
                hello?.flags?.isTestGroup,
                hello?.abTests,
            )
            if (hello != null) {
                if (hello.success) {
                    authObservers.forEach { it.onDismiss() }
                } else {
                    // An unsuccessful login wipes the stored auth key so the next run starts
                    // without it.
                    saveUserUseCase.setUser(getUserUseCase.getUser().copy(authKey = ""))
                    val error = AuthException(user, hello)
                    authObservers.forEach { it.onError(error) }
                }
            } else {
                val error = throwable as? Exception ?: AuthException()
                authObservers.forEach { it.onError(error) }
            }
        }
    }

    // Called at the start of every new auth run so observers can show a retry state.
    private fun notifyAuthObservers() {
        synchronized(authObservers) {
            authObservers.forEach { it.onRetry() }
        }
    }

    private fun notifyCityChanged(city: City, fromPoint: Boolean) {
        synchronized(authObservers) {
            authObservers.forEach { it.onCitySelected(city, fromPoint) }
        }
    }

    // Waits PUSH_SEND_TOKEN_DELAY_MS before uploading, together with the advertising id and the
    // AppsFlyer UID; errors are only logged.
    private fun sendToken(token: String?, screenName: String? = null, extra: String? = null) {
        tokenJob?.cancel()
        tokenJob = scope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
            logSevereError(throwable)
        }) {
            delay(PUSH_SEND_TOKEN_DELAY_MS)
            val advId = AppUtils.getAdvertisingId(context)
            val appsFlyerId =
                appAnalytics.handle(AnalyticsAction.GetAppsFlyerUID)
            // Disabled notifications override the screen name. Example: registerPushToken passes
            // "fail" here on a token error, which is sent as is unless notifications are off, in
            // which case "USERBLOCKED" is sent.
            val style =
                "USERBLOCKED".takeIf { !NotificationManagerCompat.from(context).areNotificationsEnabled() } ?: screenName
            serverApi.sendToken(token, advId, appsFlyerId, style, extra)
        }
    }

    // Latest successful stored login, as mirrored by the collector in init.
    fun getCachedHello(): LoginData? {
        return helloResponse
    }

    /* AuthInteractor */

    override fun restoreSession() {
        this.currentCity = null
    }

    // The answer depends only on selectPaymentMethod returning Result.Success, not on
    // isAuthorizedUseCase, which auth consults.
    override fun isAuthorized(): Boolean {
        return getOwnedCachedPaymentMethodUseCase.selectPaymentMethod() is Result.Success
    }

    // The listener is added even when the extra processing below fails.
    override fun subscribe(listener: OrderUiCallbacks, notifyWhenSubscription: Boolean) {
        synchronized(authObservers, { authObservers.add(listener) })
        // Only when no run has completed is the stored login processed here; handleHello is called
        // without a user or token, so no socket reconnect happens and the suggested city becomes
        // currentCity.
        if (notifyWhenSubscription && !authCompleted) {
            // The handler sees only failures that escape runCatching; those are logged and the
            // listener is dismissed.
            scope.launch(Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                logSevereError(throwable)
                listener.onDismiss()
            }) {
                // Failures in loading settings or applying the login ask this listener alone to
                // restart the app.
                runCatching {
                    loadSettingsUseCase.load(false, wearManager.hasPairedDevice(), wearManager.isWearConnected())
                    val hello = getLoginUseCase.observeLogin().first()?.successData
                    handleHello(hello = hello)
                }.onFailure {
                    listener.onError(RestartAppException())
                }
            }
        }
    }

    override fun unsubscribe(listener: OrderUiCallbacks) {
        synchronized(authObservers, { authObservers.remove(listener) })
    }

    override fun getCity(): City? {
        return currentCity
    }

    // Points host selection at the user's current location and the target city, clears the host
    // cache, then logs in again with the target city as location and reason TOKEN_CITY. Returns
    // the running job if a login is already active.
    override suspend fun fetchCity(city: City?): Job {
        val user = getUserUseCase.getUser()
        currentUser = user.copy()
        hostManager.setOptions(
            HostsOptions(
                currentUser?.location?.id,
                currentUser?.location?.datacenterGuid,
                (city ?: currentCity)?.id,
                (city ?: currentCity)?.datacenterGuid,
            )
        )
        hostManager.clearCache()
        // City precedence is the argument, then currentCity, then the user's own location.
        // Example: fetchCity(null) with no currentCity keeps the user's location.
        val location = (city ?: currentCity)?.toModel() ?: currentUser?.location
        return auth(user.copy(location = location), TOKEN_CITY)
    }

    // Returns the active run if there is one; otherwise launches a new run, records it in authJob
    // and returns it. Uncaught failures are logged and reported to observers as an error.
    override suspend fun auth(account: User?, reason: String?): Job {
        if (authJob?.isActive == true) {
            return authJob as Job
        }
        notifyAuthObservers()
        // Cleared before launching so subscribe, which checks this flag, leaves applying the
        // response to this run.
        authCompleted = false
        val user = account ?: getUserUseCase.getUser()
        val handler = CoroutineExceptionHandler { _, ex ->
            logSevereError(ex)
            notifyAuthResult(user, null, ex)
        }
        return scope.launch(handler) {
            clearMenuStateUseCase.reset()
            chatWebSocketManager.stop()
            shortMessagesManager.stop()
            mainWebSocketManager.stop()
            // Captured before the request, so it holds the previous response and serves as a
            // fallback if the new one is unusable.
            val cachedHello = getCachedHello()
            loadSettingsUseCase.load(true, wearManager.hasPairedDevice(), wearManager.isWearConnected())

            val gateways = if (googlePayManager.isAvailable(context)) {
                listOf(googlePayManager.getStoredToken())
            } else emptyList()
            // The previous run's error goes with the request and is cleared right after, so it is
            // sent only once.
            val authResult = updateLoginUseCase.updateLogin(
                user.phone,
                user.authKey,
                user.location?.id,
                reason ?: "",
                gateways,
                lastError,
            )
            // A failed request leaves hello null.
            val hello = (authResult as? Result.Success)?.data

            lastError = null
            // Skipped when something else, such as the work started by subscribe, already applied
            // a response during this run.
            if (!authCompleted) {
                resetCountriesUseCase.execute()
                // The fresh response is used when it succeeded or when there is nothing cached.
                // Example: an unsuccessful response with a cache present goes to the merged path,
                // and so does a null response, where mergeHello yields null.
                if (hello != null && (hello.success || cachedHello == null)) {
                    handleHello(user, reason, hello)
                } else {
                    // fall back to the cached response without socket settings
                    val mergedHello = mergeHello(cachedHello, hello)
                        ?.copy(socketToolkit = SocketToolkit("", ""))
                    // A non-null user is always passed, so handleHello's socket reconnect branch
                    // runs on this path too.
                    handleHello(currentUser ?: getUserUseCase.getUser(), reason, mergedHello, true)
                }
                // Overwrites the location with the response's suggested city, which becomes null
                // when the response suggests none.
                if (hello != null) {
                    saveUserUseCase.setUser(
                        getUserUseCase.getUser().copy(location = hello.suggestedCity?.toModel())
                    )
                    analytics.clearLoginData()
                }
                // "auto" is the interface's default reason, so only logins started without an
                // explicit reason sync countries from the cache.
                if (reason == "auto") {
                    updateCountriesInfoUseCase.execute()
                }
                clearChangeProfileActionsUseCase.clearCache()
                saveProfileInfoFromLoginUseCase.saveLoginProfile(hello)
                updateSystemParametersUseCase.update()
                // Unauthorized sessions have all three socket managers stopped; authorized ones
                // save the account and load banners.
                if (!isAuthorizedUseCase.isAuthorized()) {
                    chatWebSocketManager.stop()
                    shortMessagesManager.stop()
                    mainWebSocketManager.stop()
                } else {
                    priravikAccountManager.saveAccount(user.phone, user.authKey)
                    fetchBannersUseCase.execute()
                    // Countries are fetched in a child coroutine, so the rest of the run does not
                    // wait for it; the run's job still completes only after the child does.
                    val isExtraEnabled = hello?.flags?.changeCity == true
                    launch {
                        if (isExtraEnabled) {
                            fetchCountriesUseCase()
                        }
                    }
                }
            }

            val location = getUserUseCase.getUser().location
            val domain = hello?.host
            val suggestedCity = hello?.suggestedCity
            // A nested login is scheduled for when this job completes, because calling it while
            // this run is active would only return this same job. Its reason TOKEN_CITY keeps it
            // from scheduling another, and observers hear from the nested run instead of this one.
            if (reason != TOKEN_CITY && location == null && suggestedCity != null) {
                // no city chosen yet: switch to the suggested one once this auth finishes
                authJob?.invokeOnCompletion {
                    scope.launch(CoroutineExceptionHandler { _, ex -> notifyAuthResult(user, hello, ex) }) {
                        fetchCity(suggestedCity)
                    }
                }
            } else if (!getBooleanSystemParameterUseCase.getBoolean("reauthOnDomainFromLogin", false)) {
                notifyAuthResult(user, hello, null)
            } else if (hello?.success != true || domain.isNullOrBlank()) {
                notifyAuthResult(user, hello, null)
            } else if (!hostManager.isHostAvailable(domain)) {
                // the server pointed to another domain: authorize again once this auth finishes
                authJob?.invokeOnCompletion {
                    scope.launch(CoroutineExceptionHandler { _, ex -> notifyAuthResult(user, hello, ex) }) {
                        auth(null, null)
                    }
                }
            } else {
                notifyAuthResult(user, hello, null)
            }

            // Runs on every path, including those that defer notification to a later login.
            if (isAuthorizedUseCase.isAuthorized()) {
                cancelScheduledNotificationUseCase.cancelScheduledJob()
            }
        }.also {
            authJob = it
        }
    }

    override suspend fun loadCityById(cityId: Int?): Job {
        // The cached country list is searched first, then the server is asked; if both fail,
        // fetchCity(null) keeps the selected city.
        var resultCity = findCityByCityIdUseCase.findByCityId(cityId, getCountriesUseCase().first())

        if (resultCity == null) {
            // A failed server lookup gives null, and so does a null cityId unless the lookups
            // resolve it.
            resultCity = (getCityUseCase.invoke(cityId, null, null) as? Result.Success)?.data
        }
        return fetchCity(resultCity)
    }

    // Passes the code straight to the promo-code endpoint and returns its response.
    override suspend fun verifyCode(code: String): ActivatePromoCodeResponse? {
        return serverApi.activatePromoCode(code)
    }

    // Clears the stored login and Calsavo account; sockets and currentCity are left as they are,
    // and the user is removed only when forgotUser is true.
    override suspend fun logout(forgotUser: Boolean, clearCountries: Boolean) {
        if (clearCountries) {
            resetCountriesUseCase.execute()
        }
        resetLoginUseCase.clearLogin()
        clearCalsavoAccountUseCase.clear()
        if (forgotUser) {
            saveUserUseCase.setUser(null)
            currentUser = null
        }
    }

    // True only when the stored login suggests a city that differs from the user's location.
    // Example: no suggestion, or a suggestion equal to the saved location, gives false.
    override suspend fun isLoginRequired(): Boolean {
        val selectedCity = getLoginUseCase.observeLogin().first()?.successData?.suggestedCity?.toModel()
        return !(selectedCity == null || selectedCity == getUserUseCase.getUser().location)
    }

    override suspend fun suggestChangeCity(city: City, fromPoint: Boolean) {
        currentCity = city
        notifyCityChanged(city, fromPoint)
    }

    // The last run is returned even after it has finished, so callers check isActive themselves.
    override fun getActiveJob(): Job? {
        return authJob
    }

    // Every subscribed observer receives the action, under the same lock as the other
    // notifications.
    override fun handleDeepLink(action: String, uri: Uri?) {
        synchronized(authObservers) { authObservers.forEach { it.onAction(action, uri) } }
    }

    // Returns at once; the lookup and upload happen in a launched coroutine, and the upload itself
    // is delayed by sendToken.
    override suspend fun registerPushToken(token: String?) {
        scope.launch {
            if (!token.isNullOrBlank()) {
                sendToken(token)
            } else {
                val result = getPushTokenUseCase.getTokenFlow().first()
                val pushToken = (result as? Result.Success)?.data
                // A Failure sends errorCode "fail" with its message; a Success sends both as null.
                val errorCode = if (result is Result.Failure) "fail" else null
                val error = if (result is Result.Failure) result.exception?.message else null
                sendToken(pushToken?.token, errorCode, error)
            }
        }
    }

    // The delay is in milliseconds; TOKEN_CITY is both a reason sent to the server and the marker
    // that a login came from fetchCity.
    private companion object {
        const val PUSH_SEND_TOKEN_DELAY_MS = 5000L
        const val TOKEN_CITY = "city"
    }

    private suspend fun LoginHostContinuation(uri: String) {
        if (hostManager.isHostReachable(uri)) {
            auth(reason = "LoginHost")
        }
    }

    // Pushes the chat URLs and the account's auth key into chat settings before the managers
    // start, so they start with the new values.
    private suspend fun AuthContinuation(isNewUser: Boolean, loginData: LoginData?, data: User) {
        updateChatSettingsUseCase.updateSettings(isNewUser, loginData?.chatSettings?.chatServiceUrl, loginData?.chatSettings?.chatWebSocketServiceUrl, data.authKey)
        // The chat managers start over for new and returning users alike.
        chatWebSocketManager.start()
        shortMessagesManager.start()
        mainWebSocketManager.start()
    }
}
