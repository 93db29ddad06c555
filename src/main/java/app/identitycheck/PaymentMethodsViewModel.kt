/*
 * Drives a payment-method picker: it builds the list of payment-method rows, tracks which one is
 * selected, and runs the add-card flow with its profile and identity checks. Data arrives in two
 * steps. init shows a quick list from the cache and then starts a fetch. The fetch results come
 * back through the getPaymentMethods flow subscribed in the init block, and handlePaymentMethods
 * rebuilds the list from them. Loading, progress and add-card row states are plain LiveData, while
 * errors, navigation and completion go out as SingleLiveEvent. init(context, arguments) stores the
 * trip and tariff ids that later fetches in updatePaymentMethods reuse.
 */
package app.identitycheck

import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.auth.AuthStore
import app.bankcard2.PaymentMethodUi
import app.decoration.SingleLiveEvent
import app.domain.notifications.IsCardBindingAllowedUseCase
import app.identity.GetMiveTecUseCase
import app.linkitems.Result
import app.mapping2.toModel
import app.network.ConnectivityObserver
import app.onboarding.GetOnboardingUseCase
import app.payment.model.PaymentMethod
import app.payment.usecase.CreateAlfaBindingUseCase
import app.payment.usecase.FetchPaymentMethodsUseCase
import app.payment.usecase.GetCachedPaymentMethodUseCase
import app.payment.usecase.GetCachedPaymentMethodsUseCase
import app.payment.usecase.GetChangePaymentMethodUseCase
import app.payment.usecase.GetPaymentMethodsUseCase
import app.profile2.Banner
import app.profile4.GetMandatoryProfileFieldsUseCase
import app.resources.StringRes
import app.strings.StringManager
import app.webview2.WebViewDataset
import auth.login.LoginSession
import com.priravik.priravik.feature.core.BaseViewModel
import identity.MiveTec
import calsavo.CalsavoAccount
import calsavo.usecase.GetUserUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

/**
 * Of the injected helpers, only googlePayManager decides whether a Google Pay method is added to
 * each fetch request.
 */
class PaymentMethodsViewModel(
    private val googlePayManager: AuthStore,
    private val stringManager: StringManager,
    private val legacyLoginDataHolder: LoginSession,
    private val connectivityObserver: ConnectivityObserver,
    private val alfaCreateBindingUseCase: CreateAlfaBindingUseCase,
    private val getChangePaymentMethodUseCase: GetChangePaymentMethodUseCase,
    private val getCalsavoAccountUseCase: GetUserUseCase,
    private val getOnboardingUseCase: GetOnboardingUseCase,
    private val getMandatoryProfileFieldsUseCase: GetMandatoryProfileFieldsUseCase,
    private val isCardBindingAllowedUseCase: IsCardBindingAllowedUseCase,
    private val getPaymentMethodsUseCase: GetPaymentMethodsUseCase,
    private val getCachedPaymentMethodsUseCase: GetCachedPaymentMethodsUseCase,
    private val getOwnedCachedPaymentMethodUseCase: GetCachedPaymentMethodUseCase,
    private val fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase,
    private val getMiveTecUseCase: GetMiveTecUseCase
) : BaseViewModel() {

    /**
     * Holds the displayed rows and the selected method (or null). handlePaymentMethods carries the
     * selection over to fresh data, and the change-method observer overwrites it.
     */
    private val _paymentMethodsState = MutableLiveData<Pair<List<PaymentMethodUi>, PaymentMethodUi?>>()
    val paymentMethodsStateData: LiveData<Pair<List<PaymentMethodUi>, PaymentMethodUi?>> = _paymentMethodsState

    /**
     * True while a refresh or card binding runs over a list that is already visible. hideLoading
     * and onCardBindingError set it back to false.
     */
    private val _cardBindingInProgress = MutableLiveData<Boolean>()
    val cardBindingInProgressData: LiveData<Boolean> = _cardBindingInProgress

    /**
     * Holds a row type and whether it is enabled. It is false while a request for that row is in
     * flight and true when the row may be tapped again.
     */
    private val _localAddCardState = MutableLiveData<Pair<String, Boolean>>()
    val localAddCardStateData: LiveData<Pair<String, Boolean>> = _localAddCardState

    /**
     * Pairs the number of cards cached before binding with the web view data for the binding page.
     */
    private val _cardAddedEvent = SingleLiveEvent<Pair<Int, WebViewDataset?>>()
    val cardAddedEventData: LiveData<Pair<Int, WebViewDataset?>> = _cardAddedEvent

    private val _requiredProfileEvent = SingleLiveEvent<Banner?>()
    val requiredProfileEventData: LiveData<Banner?> = _requiredProfileEvent

    /**
     * Posted when an identity check must come before a method choice or card binding. The dataset
     * holds the check data and the method, which is null for card binding.
     */
    private val _paymentConfirmationEvent = SingleLiveEvent<IdentityCheckDataset?>()
    val paymentConfirmationEventData: LiveData<IdentityCheckDataset?> = _paymentConfirmationEvent

    private val _errorMessageEvent = SingleLiveEvent<Int?>()
    val errorMessageEventData: LiveData<Int?> = _errorMessageEvent

    private val _selectedMethodEvent = MutableLiveData<PaymentMethodUi?>()
    val selectedMethodEventData: LiveData<PaymentMethodUi?> = _selectedMethodEvent

    /**
     * Full-screen loader, used only when no list is shown yet. When a list is present,
     * _cardBindingInProgress is used instead.
     */
    private val _loadingState = MutableLiveData<Boolean>()
    val loadingStateData: LiveData<Boolean> = _loadingState

    /**
     * Fired when the fetched list is null or empty.
     */
    private val _completionEvent = SingleLiveEvent<Unit>()
    val completionEventData: LiveData<Unit> = _completionEvent

    /**
     * Set in init from the arguments. Null means no trip, and only then is the cache read first.
     */
    private var selectedTripId: Long? = null
    private var selectedTariffIds: ArrayList<Int>? = null

    /**
     * Subscribes to the payment-method stream for the ViewModel's lifetime. mapLatest cancels an
     * unfinished handlePaymentMethods run when newer data arrives, so only the latest list gets
     * published.
     */
    init {
        launch {
            getPaymentMethodsUseCase.getPaymentMethods().mapLatest {
                handlePaymentMethods(it)
            }.launchIn(this)
        }
    }

    private fun hideLoading() {
        // LiveData.value may only be set on the main thread, so off it postValue queues the update
        // instead. The same check recurs throughout the class.
        if (Looper.getMainLooper().isCurrentThread) {
            _loadingState.value = false
        } else {
            _loadingState.postValue(false)
        }

        if (Looper.getMainLooper().isCurrentThread) {
            _cardBindingInProgress.value = false
        } else {
            _cardBindingInProgress.postValue(false)
        }
    }

    private fun openAddCard() {
        launch {
            // The card count is read from the cache before binding starts, so it counts the cards
            // that existed before the new one.
            val cards = (getOwnedCachedPaymentMethodUseCase.selectPaymentMethod() as? Result.Success)?.data?.cards
            // Disables the add-card row so it can't be tapped again during the request.
            _localAddCardState.postValue(LOCAL_ADD_CARD to false)
            val result = alfaCreateBindingUseCase.createBinding()
            val binding = (result as? Result.Success)?.data
            // If binding creation fails, an error is shown and no event is posted.
            if (binding == null) {
                _errorMessageEvent.postValue(StringRes.noConnection)
                _localAddCardState.postValue(LOCAL_ADD_CARD to true)
                return@launch
            }
            val event = WebViewDataset(
                binding?.url ?: "",
                stringManager.getString(StringRes.addCard),
                binding?.returnUrl ?: ""
            )
            // Example: with 2 cached cards and a binding returned, the event is (2, dataset). With
            // no cache result it is (0, dataset).
            _cardAddedEvent.postValue((cards?.size ?: 0) to event)
            // The add-card row is re-enabled only 2 seconds after the event, so it stays disabled
            // while the binding page opens.
            delay(2000L)
            _localAddCardState.postValue(LOCAL_ADD_CARD to true)
        }
    }

    /**
     * Used for methods flagged checkCpfRequired. It sets LiveData synchronously, so it must be
     * called on the main thread.
     */
    private fun selectPaymentMethodWithMiveTec(method: PaymentMethodUi) {
        _localAddCardState.value = method.type to false
        _cardBindingInProgress.value = true
        launch {
            val miveTec = (getMiveTecUseCase(
                step = MiveTec.FlowStep.PaymentMethod
            ) as? Result.Success)?.data
            // Only identityCardRequired == true leads to the identity-check event. A failed lookup
            // gives null, and the method is then selected directly.
            val event = when {
                miveTec?.identityCardRequired == true ->
                    IdentityCheckDataset(
                        miveTec = MiveTec(false, false, true),
                        paymentMethod = method
                    )
                else -> null
            }
            if (event == null) {
                _selectedMethodEvent.postValue(method)
            } else {
                _paymentConfirmationEvent.postValue(event)
            }
        }
    }

    /**
     * True only when the onboarding lookup for the given type succeeds.
     */
    suspend fun hasOnboarding(type: String): Boolean = getOnboardingUseCase(
        onboardingType = type
    ) is Result.Success

    fun init(context: Context?, arguments: Bundle?) {
        // getLong returns -1 when the key is missing, and -1 is then mapped to null. A real trip
        // id of -1 therefore can't be passed.
        selectedTripId = arguments?.getLong(EXTRA_TRIP_ID, -1)?.takeIf { it != -1L }
        val selectedPaymentMethod = arguments?.let {
            BundleCompat.getParcelable(it, EXTRA_SELECTED_PAYMENT_METHOD, PaymentMethodUi::class.java)
        }
        selectedTariffIds = arguments?.getIntegerArrayList(EXTRA_SELECTED_TARIFFS)

        // Main.immediate starts the coroutine at once when already on the main thread, so the
        // cached rows are built without an extra dispatch.
        launch(Dispatchers.Main.immediate) {
            val list = ArrayList<PaymentMethodUi>()
            // When a trip is selected, the cache is skipped and only the add-card row can show
            // until the fetch returns.
            if (selectedTripId == null) {
                val cachedCards = (getCachedPaymentMethodsUseCase.getCachedPaymentMethods() as? Result.Success)?.data
                // The Calsavo register entry is only added when the cache is non-empty.
                if (!cachedCards.isNullOrEmpty()) {
                    list.addAll(cachedCards.map { it.toModel() })
                    val calsavoAccount = getCalsavoAccountUseCase().first()
                    if (calsavoAccount?.promotion == CalsavoAccount.Promotion.Register) {
                        list.add(PaymentMethodUi(type = LOCAL_REGISTER_CALSAVO))
                    }
                }
            }
            if (isCardBindingAllowedUseCase()) {
                list.add(PaymentMethodUi(type = LOCAL_ADD_CARD))
            }

            _paymentMethodsState.postValue(list to selectedPaymentMethod)
            // An empty list shows the full loader. Otherwise the list stays visible and the
            // smaller progress state is shown.
            when (list.isEmpty()) {
                true -> _loadingState.postValue(true)
                else -> _cardBindingInProgress.postValue(true)
            }

            // A 300 ms pause when cached rows exist gives them time to render before the fetch.
            // With nothing to show, the fetch starts at once.
            delay(timeMillis = if (list.isNotEmpty()) 300L else 0L)
            // The results are not returned here. They arrive through the getPaymentMethods flow
            // collected in the init block.
            fetchPaymentMethodsUseCase.fetchPaymentMethods(
                tripId = selectedTripId,
                tariffIds = selectedTariffIds,
                additionalPaymentMethods = context?.let { c -> when (googlePayManager.isGooglePayAvailable(c)) {
                    true -> listOf(googlePayManager.getGooglePayMethod())
                    else -> emptyList()
                } }
            )
        }

        // Each emission keeps the current rows and replaces only the selection. If no list exists
        // yet, the rows become an empty list.
        getChangePaymentMethodUseCase.observePaymentMethods().mapLatest {
            _paymentMethodsState.value = (_paymentMethodsState.value?.first ?: emptyList()) to it.toModel()
        }.launchIn(this)
    }

    /**
     * skipChecks bypasses the identity check even for methods flagged checkCpfRequired.
     */
    fun selectPaymentMethod(method: PaymentMethodUi, skipChecks: Boolean) {
        when {
            skipChecks -> _selectedMethodEvent.value = method
            method.checkCpfRequired -> selectPaymentMethodWithMiveTec(method = method)
            else -> _selectedMethodEvent.value = method
        }
    }

    /**
     * The checks run in this order: a required profile banner, then skipMiveTec, then the identity
     * flag from the login session. If none applies, binding opens directly.
     */
    suspend fun startCardBinding(skipRequiredProfile: Boolean, skipMiveTec: Boolean) {
        val matchedProfileFields = getMandatoryProfileFieldsUseCase.observeMandatoryFields().first()
        val firstMatchedBanner = matchedProfileFields?.firstOrNull {
            it.type == Banner.Type.Profile && it.isRequired()
        }

        when {
            // Example: with skipRequiredProfile false and a required Profile banner present, only
            // the banner event fires and no binding starts.
            skipRequiredProfile.not() && firstMatchedBanner != null ->
                if (Looper.getMainLooper().isCurrentThread) {
                    _requiredProfileEvent.value = firstMatchedBanner
                } else {
                    _requiredProfileEvent.postValue(firstMatchedBanner)
                }

            // The .also chain only sets the order: re-enable the row, clear progress, then call
            // openAddCard, which disables the row again.
            skipMiveTec ->
                _localAddCardState.postValue(LOCAL_ADD_CARD to true)
                    .also { _cardBindingInProgress.postValue(false) }
                    .also { openAddCard() }

            legacyLoginDataHolder.getUserInfo()?.isIdentityRequiredForBank == true -> {
                _localAddCardState.postValue(LOCAL_ADD_CARD to false)
                _cardBindingInProgress.postValue(true)
                // invokeOnCompletion runs after success, failure or cancellation alike, so when
                // this coroutine ends the row is re-enabled and progress is cleared.
                launch {
                    val miveTec = (getMiveTecUseCase(
                        MiveTec.FlowStep.BankCard
                    ) as? Result.Success)?.data
                    when {
                        // requiresAnyCard true posts the check dataset with no method. Any other
                        // result, including a failed lookup, starts binding.
                        miveTec?.requiresAnyCard == true ->
                            _paymentConfirmationEvent.postValue(IdentityCheckDataset(miveTec, null))
                        else -> openAddCard()
                    }
                }.invokeOnCompletion { onCardBindingError(it) }
            }

            else -> openAddCard()
        }
    }

    /**
     * Makes the add-card row tappable again and clears progress, whatever the throwable is.
     */
    private fun onCardBindingError(e: Throwable?) {
        _localAddCardState.postValue(LOCAL_ADD_CARD to true)
        _cardBindingInProgress.postValue(false)
    }

    private suspend fun handlePaymentMethods(data: List<PaymentMethod>?) {
        // Null or empty data while offline counts as a connection failure: the no-connection error
        // is shown and the completion event fires.
        if (data.isNullOrEmpty() && !connectivityObserver.isConnected()) {
            if (Looper.getMainLooper().isCurrentThread) {
                _errorMessageEvent.value = StringRes.noConnection
            } else {
                _errorMessageEvent.postValue(StringRes.noConnection)
            }
            if (data.isNullOrEmpty().not()) hideLoading() else {
                if (Looper.getMainLooper().isCurrentThread) {
                    _completionEvent.value = Unit
                } else {
                    _completionEvent.postValue(Unit)
                }
            }
            return
        }
        // Keeps the current selection and swaps in the fetched version when one has the same
        // positive id. The version with a matching card type is preferred.
        var currentSelectedPaymentMethod = _paymentMethodsState.value?.second
        // Prefer a method matching both id and card type, then fall back to the id alone
        data?.firstOrNull { m ->
            m.payment_id == currentSelectedPaymentMethod?.id && (m.payment_id ?: 0) > 0 &&
                m.payment_card_type.equals(currentSelectedPaymentMethod?.type, ignoreCase = true)
        }?.let { m ->
            currentSelectedPaymentMethod = m.toModel()
        } ?: data?.firstOrNull { m ->
            m.payment_id == currentSelectedPaymentMethod?.id && (m.payment_id ?: 0) > 0
        }?.let { m ->
            currentSelectedPaymentMethod = m.toModel()
        }
        // Null or empty data while online also fires completion and leaves the shown list
        // unchanged.
        if (data == null || data.isEmpty()) {
            if (Looper.getMainLooper().isCurrentThread) {
                _completionEvent.value = Unit
            } else {
                _completionEvent.postValue(Unit)
            }
        } else {
            // Order is fetched methods, then the Calsavo register entry, then add card last.
            val localListUi = ArrayList<PaymentMethodUi>().apply {
                addAll(data.map { it.toModel() })
                // The account promotion and the card-binding permission are checked again on every
                // emission, so these rows can appear or vanish between fetches.
                val calsavoAccount = getCalsavoAccountUseCase().first()
                if (calsavoAccount?.promotion == CalsavoAccount.Promotion.Register) {
                    add(PaymentMethodUi(type = LOCAL_REGISTER_CALSAVO))
                }
                if (isCardBindingAllowedUseCase()) {
                    add(PaymentMethodUi(type = LOCAL_ADD_CARD))
                }
            } to currentSelectedPaymentMethod
            if (Looper.getMainLooper().isCurrentThread) {
                _paymentMethodsState.value = localListUi
            } else {
                _paymentMethodsState.postValue(localListUi)
            }
            // Clears both the full loader and the in-progress state, whichever one was shown.
            hideLoading()
        }
    }

    /**
     * Refreshes using the trip and tariff ids stored by init. The result again arrives through
     * handlePaymentMethods.
     */
    fun updatePaymentMethods(context: Context?) {
        val oldList = _paymentMethodsState.value?.first
        // Uses the same rule as init: the full loader when nothing is shown yet, otherwise the
        // in-progress state over the visible list.
        if (oldList.isNullOrEmpty()) {
            if (Looper.getMainLooper().isCurrentThread) {
                _loadingState.value = true
            } else {
                _loadingState.postValue(true)
            }
        } else {
            if (Looper.getMainLooper().isCurrentThread) {
                _cardBindingInProgress.value = true
            } else {
                _cardBindingInProgress.postValue(true)
            }
        }
        launch {
            fetchPaymentMethodsUseCase.fetchPaymentMethods(
                tripId = selectedTripId,
                tariffIds = selectedTariffIds,
                additionalPaymentMethods = context?.let { c -> when (googlePayManager.isGooglePayAvailable(c)) {
                    true -> listOf(googlePayManager.getGooglePayMethod())
                    else -> emptyList()
                } }
            )
        }
    }

    /**
     * Uses setValue, so it must run on the main thread. It clears progress and marks the tapped
     * row's type as enabled again.
     */
    fun onPaymentMethodClicked(method: PaymentMethodUi) {
        _cardBindingInProgress.setValue(false)
        _localAddCardState.setValue(method.type to true)
    }

    companion object {
        private const val EXTRA_TRIP_ID = "extraTripId"
        private const val EXTRA_SELECTED_PAYMENT_METHOD = "extraSelectedPaymentMethod"
        private const val EXTRA_SELECTED_TARIFFS = "extraSelectedTariffs"
        /**
         * Type values for local rows that are not real payment methods. They share the type field
         * with fetched methods and are matched by this string.
         */
        private const val LOCAL_ADD_CARD = "LocalAddCard"
        private const val LOCAL_REGISTER_CALSAVO = "LocalRegisterCalsavo"
    }
}
