package zalbenor

import language.LanguageHandler
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.decoration.SingleLiveEvent
import app.linkitems.LinkItem
import app.linkitems.Result
import app.login4.HeaderNotification
import app.login4.LoginData
import app.login4.estimatedPositionMs
import app.login4.successData
import app.menu.CurrentMenuStateProvider
import app.menu.MenuItemAccessChecker
import app.menu2.MenuItemLastClick
import app.menu2.MenuItemsState
import app.onboarding.OnboardingData
import app.payment.usecase.FetchPaymentMethodsUseCase
import app.payment.usecase.GetCachedPaymentMethodsUseCase
import app.profile2.ProfileInfo
import app.profile4.GetCachedProfileInfoUseCase
import app.res.ResourceIds
import app.settings2.StringParameters
import app.text.addQueryParameter
import app.theme.DarkModeChecker
import app.trips2.AuthInteractor
import app.user.GetUserUseCase
import app.websocket.WebSocketMessage
import app.websocket.WebSocketStore
import auth.login.GetLoginUseCase
import auth.login.LoginSession
import com.google.gson.Gson
import com.priravik.priravik.feature.core.BaseViewModel
import debugconfig.EventLogger
import device.DeviceManager
import calsavo.CalsavoAccount
import calsavo.usecase.GetCalsavoAccountUseCase
import calsavo.usecase.RefreshCalsavoAccountUseCase
import calsavo.usecase.UpdateCalsavoAccountUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import notifications.GetNotificationFlowUseCase
import notifications.GetNotificationsUseCase
import onboarding.OnboardingUseCase
import phoneformatter.PhoneFormatter
import ui.MenuItemClickMapper
import app.domain.notifications.LoginCompletenessChecker

/**
 * ViewModel for the side menu content.
 *
 * When the login data is handled, the menu is updated:
 *  * the call center number is displayed
 *  * the cell with the phone number and user's name is displayed
 *  * the list of menu items and their counters are updated
 *
 * Clicks on menu items are sent as WebSocket messages by
 * {@link #onMenuItemClicked} and {@link #sendEventOpenMenuItem}.
 */
internal class MenuViewModel(
    private val debugManager: EventLogger,
    private val deviceManager: DeviceManager,
    private val getStringSystemParameterUseCase: StringParameters,
    private val authInteractor: AuthInteractor,
    private val getLoginUseCase: GetLoginUseCase,
    private val legacyLoginDataHolder: LoginSession,
    private val phoneFormatter: PhoneFormatter,
    private val languageHandler: LanguageHandler,
    private val getUserUseCase: GetUserUseCase,
    private val isUserAuthorizedUseCase: LoginCompletenessChecker,
    private val getCachedProfileInfoUseCase: GetCachedProfileInfoUseCase,
    private val getCalsavoAccountUseCase: GetCalsavoAccountUseCase,
    private val updateCalsavoAccountUseCase: UpdateCalsavoAccountUseCase,
    private val refreshCalsavoAccountUseCase: RefreshCalsavoAccountUseCase,
    private val getOnboardingUseCase: OnboardingUseCase,
    private val getCachedPaymentMethodsUseCase: GetCachedPaymentMethodsUseCase,
    private val fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase,
    private val getNotificationFlowUseCase: GetNotificationFlowUseCase,
    private val getNotificationsUseCase: GetNotificationsUseCase,
    private val getMenuStateUseCase: CurrentMenuStateProvider,
    private val clickMenuItemUseCase: MenuItemAccessChecker,
    private val isDarkThemeUseCase: DarkModeChecker,
    private val webSocketClient: WebSocketStore,
) : BaseViewModel(), DefaultLifecycleObserver {

    /**
     * Current job that is collecting notification updates, if the latest one
     * is not finished, then it is cancelled before launching the new one.
     */
    private var collectJob: Job? = null
    private val loadingMutable = MutableStateFlow(false)

    /**
     * Indicates whether loading is in progress or not.
     */
    val loadingLiveData: LiveData<Boolean> =
        loadingMutable.debounce(500).asLiveData()
    private val loginProgressMutable = MutableLiveData<Boolean>()
    /**
     * Indicates whether the user is logged in or not.
     */
    internal val progressVisible: LiveData<Boolean> = loginProgressMutable
    private val headerMutable = MutableLiveData<Pair<String, String>?>()
    /**
     * User header title data with formatted phone number and user name.
     */
    internal val headerData: LiveData<Pair<String, String>?> = headerMutable
    private val menuDataMutable = MutableLiveData<HeaderNotification?>()
    /**
     * Data for menu header.
     */
    internal val menuData: LiveData<HeaderNotification?> = menuDataMutable
    private val footerVisibleMutable = MutableLiveData<Boolean>()
    /**
     * Indicates whether the menu footer is visible or not.
     */
    internal val footerVisible: LiveData<Boolean> = footerVisibleMutable
    private val profileVisibleMutable = MutableLiveData<Boolean>()
    /**
     * Indicates whether authorized profile actions are visible or not.
     */
    internal val profileVisible: LiveData<Boolean> = profileVisibleMutable
    private val progressVisibleMutable = MutableLiveData<Boolean>()
    /**
     * Indicates whether details for refresh are visible or not.
     */
    internal val refreshRequired: LiveData<Boolean> = progressVisibleMutable
    private val profileNameMutable = MutableLiveData<String>()
    /**
     * Text representation of the call center number or the phone number of the
     * call center contact.
     */
    internal val profileName: LiveData<String> = profileNameMutable
    private val feedbackCountMutable = MutableLiveData<Int?>()
    /**
     * Counter of the feedback menu item.
     */
    internal val feedbackCount: LiveData<Int?> = feedbackCountMutable
    private val noncashCountMutable = MutableLiveData<Int?>()
    /**
     * Counter of the noncash menu item.
     */
    internal val noncashCount: LiveData<Int?> = noncashCountMutable
    private val promoCodeCountMutable = MutableLiveData<Int?>()
    /**
     * Counter of the promo code menu item.
     */
    internal val promoCodeCount: LiveData<Int?> = promoCodeCountMutable
    private val sharedIntercityCountMutable = MutableLiveData<Int?>()
    /**
     * Number of the notifications that are not shown yet.
     */
    internal val sharedIntercityCount: LiveData<Int?> =
        sharedIntercityCountMutable
    private val bannerVisibleMutable = MutableLiveData<Boolean>()
    /**
     * Indicates whether banner for debug version is visible or not.
     */
    internal val bannerVisible: LiveData<Boolean> = bannerVisibleMutable
    private val walletDataMutable = MutableLiveData<CalsavoAccount?>()
    /**
     * Information about the Calsavo account of the authorized user.
     */
    internal val walletData: LiveData<CalsavoAccount?> = walletDataMutable
    private val refreshEvents = SingleLiveEvent<Boolean>()
    fun getRefreshEvents(): LiveData<Boolean> {
        return refreshEvents
    }

    private val bankCardsMutable = MutableLiveData<OnboardingData?>()
    /**
     * Onboarding data shown when the wallet needs registration.
     */
    internal val bankCards: LiveData<OnboardingData?> = bankCardsMutable
    private val menuItemsMutable =
        MutableLiveData<Pair<List<LinkItem>, MenuItemsState?>>()
    /**
     * Information about menu items of the user and their state.
     */
    internal val menuItems: LiveData<Pair<List<LinkItem>, MenuItemsState?>> =
        menuItemsMutable
    private val errorEvents = SingleLiveEvent<String>()
    /**
     * Event emits when an error occurs with the message of this error.
     */
    internal val errorMessage: LiveData<String> = errorEvents

    init {
        // With the 500 ms debounce on loadingLiveData, true is only published if it is still set
        // 500 ms later. If the first login arrives sooner, observers see only false.
        loadingMutable.value = true

        // Main.immediate lets the login handling start at once when already on the main thread.
        // Only the first value of observeLogin is used, so later login emissions do not reach
        // handleLogin from here.
        launch(Dispatchers.Main.immediate) {
            // only the first login data is handled here
            val loginData = getLoginUseCase.observeLogin().first()
                ?.successData
            loadingMutable.value = false
            handleLogin(loginData)
        }.invokeOnCompletion {
            getCalsavoAccountUseCase()
                .onEach(::handleCalsavoData)
                .catch {}
                .launchIn(this)
        }
    }

    /**
     * Handles Calsavo account data updates. If loaded account is in the
     * {@code registration required} state, then it is reset to {@code null}
     * and together with this the onboarding data is put to
     * {@link #bankCards}. If the account is in another state, then it is put to
     * {@link #walletData} without changes.
     */
    private suspend fun handleCalsavoData(value: CalsavoAccount?) {
        // When the account requires registration and onboarding cannot be loaded, neither
        // walletData nor bankCards changes. They keep their previous values.
        when {
            value == null -> {
                walletDataMutable.postValue(null)
                bankCardsMutable.postValue(null)
            }

            value.promotion != CalsavoAccount.Promotion.Register -> {
                refreshEvents.postValue(false)
                bankCardsMutable.postValue(null)
                walletDataMutable.postValue(value)
            }

            else -> when (val result =
                getOnboardingUseCase.getOnboarding(BIND_CARD_TYPE)) {
                is Result.Success -> {
                    walletDataMutable.postValue(null)
                    bankCardsMutable.postValue(result.data)
                }

                else -> {}
            }
        }
    }

    /**
     * Handles login events by checking the state of the authorization,
     * repopulating fields of the menu and fetching payment methods if none
     * are cached.
     *
     * @param loginData the latest data of the login
     */
    private fun handleLogin(loginData: LoginData?) {
        // This is set from isUserAuthorizedUseCase, while the profile visibility below follows
        // authInteractor.
        loginProgressMutable.postValue(isUserAuthorizedUseCase.isLoginComplete())
        launch {
            val user = getUserUseCase.getUser()
            val profile = (getCachedProfileInfoUseCase(false) as? Result.Success)
                ?.data
            // The name part is filled only if the profile or the login data has a name, otherwise
            // it is "". When a cached profile exists, buildDisplayName uses only the profile
            // fields.
            headerMutable.postValue(
                phoneFormatter
                    .formatPhone("+${user.phone}", true) to
                        if (profile.hasContactInfo() || loginData.hasContactInfo()) {
                            buildDisplayName(loginData, profile)
                        } else {
                            ""
                        }
            )
            // The header notification is cleared when the login data or its menu is missing.
            menuDataMutable.postValue(loginData?.menu?.headerNotification)
        }
        // Elvis binds tighter than the comparison, so this reads as (value ?: 0) > 0. Missing
        // login or menu data gives false, and a value of 2 gives true.
        footerVisibleMutable.postValue(loginData?.menu?.isSharedIntercityEnabled ?: 0 > 0)

        // Payment methods are fetched only when authInteractor reports not authorized,
        // isUserAuthorizedUseCase reports authorized and the cache holds no methods. After the
        // fetch, profile visibility is checked again.
        if (authInteractor.isAuthorized()) {
            profileVisibleMutable.postValue(true)
        } else {
            profileVisibleMutable.postValue(false)

            if (isUserAuthorizedUseCase.isLoginComplete()) {
                val bankCards =
                    (getCachedPaymentMethodsUseCase.getCachedPaymentMethods() as? Result.Success)
                        ?.data

                if (bankCards.isNullOrEmpty()) {
                    launch {
                        fetchPaymentMethodsUseCase
                            .fetchPaymentMethods(null, null, null)
                        profileVisibleMutable.postValue(authInteractor.isAuthorized())
                    }
                }
            }
        }
        // Same precedence as the footer check: a missing flags object or enablePromo counts as 0,
        // which gives false.
        progressVisibleMutable.postValue(loginData?.flags?.enablePromo ?: 0 > 0)
        // A non-blank callCenterNumber wins. Otherwise callCenterNumberText is used, and with
        // neither the value is "".
        profileNameMutable.postValue(
            loginData?.takeIf {
                it.callCenterNumber.isNullOrBlank().not()
            }?.callCenterNumber ?: loginData?.callCenterNumberText ?: ""
        )
        val menuState = getMenuStateUseCase.get()
        // Without login data the list is empty but still comes with the current menu state.
        menuItemsMutable.postValue((loginData?.menu?.linkItems ?: emptyList()) to menuState)
        // Counters stay null when no menu state is available.
        feedbackCountMutable.postValue(menuState?.findCountByType(FEEDBACK))
        noncashCountMutable.postValue(menuState?.findCountByType(NONCASH))
        promoCodeCountMutable.postValue(menuState?.findCountByType(PROMO_CODE))
        bannerVisibleMutable.postValue(debugManager.isEnabled())

        // The unshown-notification count is refreshed on every login handling, separately from the
        // notification flow collected in onStart.
        viewModelScope.launch {
            updateNotificationsCount()
        }
    }

    /**
     * Checks that the name of the contact is present.
     */
    private fun LoginData?.hasContactInfo(): Boolean =
        !this?.name.isNullOrEmpty()

    /**
     * Checks that the name of the contact is present.
     */
    private fun ProfileInfo?.hasContactInfo(): Boolean =
        !this?.name.isNullOrEmpty()

    /**
     * @return user's name for display in the UI
     */
    private fun buildDisplayName(
        loginResponse: LoginData?,
        profile: ProfileInfo?,
    ): String {
        // Parts are joined as surname, name, patronymic, each followed by a space except the
        // patronymic. Example: surname "A", name "B" and an empty patronymic give "A B " with a
        // trailing space. With no non-empty part the result is "".
        var displayName = StringBuilder()

        if (profile != null) {
            if (profile.surname.isNotEmpty()) {
                displayName.append(profile.surname).append(" ")
            }

            if (profile.name.isNotEmpty()) {
                displayName.append(profile.name).append(" ")
            }

            if (profile.patronymic.isNotEmpty()) {
                displayName.append(profile.patronymic)
            }
        } else {
            if (loginResponse?.surname.isNullOrEmpty().not()) {
                displayName.append(loginResponse?.surname).append(" ")
            }

            if (loginResponse?.name.isNullOrEmpty().not()) {
                displayName.append(loginResponse?.name).append(" ")
            }

            if (loginResponse?.patronymic.isNullOrEmpty().not()) {
                displayName.append(loginResponse?.patronymic)
            }
        }
        return displayName.toString()
    }

    /**
     * Sends the menu click event as a WebSocket message and registers the
     * click on the menu item of the given [type].
     *
     * @param type type of the clicked menu item
     */
    private suspend fun openMenuItem(type: String) {
        val loginData = legacyLoginDataHolder.authData

        // Without legacy login data the click is reported with position 0.
        val estimatePosition: Long =
            when {
                loginData != null -> loginData.estimatedPositionMs
                else -> 0L
            }

        // If mapping or serialization throws, the message is still sent with a null payload.
        val serializedMenuItem =
            runCatching {
                Gson().toJson(MenuItemClickMapper.map(MenuItemLastClick(type, estimatePosition)))
            }.getOrNull()
        // The WebSocket message is sent before isItemAvailable is called for the same type and
        // position.
        webSocketClient.sendMessage(
            "MAIN",
            WebSocketMessage(MENU_CLICK_EVENT, serializedMenuItem, "set"),
        )
        clickMenuItemUseCase.isItemAvailable(type, estimatePosition)
    }

    /**
     * Updates the count of the notifications that are not shown yet.
     */
    private suspend fun updateNotificationsCount() {
        // The counter is null, not 0, when there are no unshown inbox or dialog notifications.
        // Three such notifications give 3.
        sharedIntercityCountMutable.postValue(
            getNotificationsUseCase.invoke()
                .filter { it.isShown.not() && it.isInboxOrDialog }
                .takeIf { it.isNotEmpty() }
                ?.size
        )
    }

    /**
     * Replaces the following values in the url:
     * - #authKey# -> [User.authKey]
     * - #udid# -> [DeviceManager.getUdid]
     * - #city# -> [User.location]
     * - #locale# -> [LanguageHandler.getCurrentLocale]
     *
     * @param url url in which the replacement will be performed
     */
    fun replaceUrlPlaceholders(url: String?): String? {
        // A null, empty or whitespace-only url returns null without reading the user.
        if (url.isNullOrBlank()) {
            return null
        }

        val user = getUserUseCase.getUser()
        val users =
            url.replace("#authKey#", user.authKey)
                .replace("#udid#", deviceManager.deviceId)
                .replace("#city#", user.location?.id?.toString().orEmpty())
                .replace(
                    "#locale#",
                    languageHandler.getLocale().language,
                )
        return users
    }

    /**
     * Checks whether the onboarding of the given [type] is available.
     *
     * @param type the type of onboarding
     */
    suspend fun hasOnboarding(type: String): Boolean =
        getOnboardingUseCase.getOnboarding(type) is Result.Success

    /**
     * Refresh the list of payment methods.
     */
    fun refreshBankCards() {
        launch {
            fetchPaymentMethodsUseCase.fetchPaymentMethods(null, null, null)
        }
    }

    /**
     * Reloads the menu from the current login data and updates the wallet.
     */
    fun reloadOnLogin() {
        handleLogin(legacyLoginDataHolder.authData)
        updateCalsavoWallet(false, 0L)
    }

    /**
     * Updates the data of the wallet.
     *
     * @param isForce flag indicates whether the force refresh or not
     * @param refreshDelay delay in milliseconds before the update
     */
    fun updateCalsavoWallet(isForce: Boolean, refreshDelay: Long) {
        launch {
            // Only the first current account value is read. With no account, or one in the
            // registration state, no refresh or update runs and no refresh event is sent.
            val account = getCalsavoAccountUseCase().first() ?: return@launch

            if (account.promotion == CalsavoAccount.Promotion.Register) {
                return@launch
            }

            try {
                // The delay sits inside the try, so a failure during the wait is also reported.
                // refreshEvents gets false on both paths so the refresh state always ends.
                delay(refreshDelay)

                if (isForce) {
                    refreshCalsavoAccountUseCase()
                } else {
                    updateCalsavoAccountUseCase()
                }

                refreshEvents.postValue(false)
            } catch (e: Throwable) {
                refreshEvents.postValue(false)
                errorEvents.postValue(e.message)
            }
        }
    }

    /**
     * Should be called when clicking on any menu item from the list if it
     * needs to be potentially highlighted.
     *
     * @param id the ID of the menu item
     */
    fun onMenuItemClicked(id: Int) {
        launch {
            when (id) {
                // Resource ids map to the menu types exactly as listed here. Any other id sends no
                // event.
                ResourceIds.add_card -> openMenuItem(FEEDBACK)
                ResourceIds.deferred_orders -> openMenuItem(NONCASH)
                ResourceIds.promo -> openMenuItem(PROMO_CODE)
                ResourceIds.shared_intercity -> openMenuItem(SHARED_INTERCITY)
            }
        }
    }

    /**
     * Sends the event of opening the menu item.
     *
     * @param event type of the opened menu item
     */
    fun sendEventOpenMenuItem(event: String) {
        // Runs on the IO dispatcher, while onMenuItemClicked uses the default dispatcher of the
        // view model scope.
        launch(Dispatchers.IO) {
            openMenuItem(event)
        }
    }

    /**
     * Append theme to DeepLink URL.
     *
     * @param item data, which represent DeepLink
     * @return return link with theme
     */
    fun withThemeParameter(item: LinkItem?): LinkItem? =
        when (item?.type?.lowercase()) {
            OFFER_PARTNERS -> {
                val isDarkTheme = isDarkThemeUseCase.isDarkMode()
                val customUrl =
                    item.customUrl.addQueryParameter(
                        name = "theme",
                        value = if (isDarkTheme) "dark" else "light",
                    )
                // A null result from addQueryParameter is stored as an empty customUrl.
                item.copy(customUrl = customUrl.orEmpty())
            }

            else -> {
                item
            }
        }

    override fun onStart(owner: LifecycleOwner) {
        // Cancelling first keeps a single notification collector when onStart runs again without a
        // matching onStop.
        collectJob?.cancel()
        collectJob = getNotificationFlowUseCase()
            .onEach { updateNotificationsCount() }
            .launchIn(viewModelScope)
        // Each start reloads the menu from the legacy login data and updates the wallet with no
        // delay and no forced refresh.
        reloadOnLogin()
    }

    override fun onStop(owner: LifecycleOwner) {
        // Clearing the reference lets the next onStart start a fresh collector.
        collectJob?.cancel()
        collectJob = null
    }

    private companion object {
        /**
         * These strings are the types used for counter lookup and in click messages, so a change
         * here changes what is matched and sent.
         */
        private const val BIND_CARD_TYPE = "WALLET_NEED_REGISTRATION"
        private const val FEEDBACK = "FEEDBACK"
        private const val NONCASH = "NONCASH"
        private const val PROMO_CODE = "PROMOCODE"
        private const val SHARED_INTERCITY = "SHAREDINTERCITY"
        private const val OFFER_PARTNERS = "offerpartners"
        private const val MENU_CLICK_EVENT = "menu_click"
    }
}
