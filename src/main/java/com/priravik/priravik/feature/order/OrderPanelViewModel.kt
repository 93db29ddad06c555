/*
 * Backs the order panel by turning the order held by OrderInteractor into LiveData and flows:
 * route readiness, order time, option count, payment method, price calculation, and screen and
 * panel states. Once init is called, each order emitted by orderInteractor.orderFlow goes through
 * loadOrder. loadOrder refreshes route, time, payment methods, options and city, then starts
 * calculate, which waits briefly before requesting a price. onStart and onStop form a pair:
 * onStart subscribes to auth and to the tracking session's state to fill the first route address
 * from the device location, and onStop undoes both. createOrder validates the order, checks
 * mandatory profile fields and identity, then submits it and publishes the active order state.
 * Deeplinks wait for the running order load through orderJob.
 */
package com.priravik.priravik.feature.order

import app.analytics.TripScreenView
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import auth.login.GetLoginUseCase
import auth.login.IsAuthorizedUseCase
import auth.login.LoginSession
import cache.MemoryCache
import app.calculate.CalculateUseCase
import app.calculate.GetLastCalculateUseCase
import domain.model.CalculateResponse
import usecase.city.ChangeCityByLocationUseCase
import usecase.city.CheckPointAndChangeCityUseCase
import app.city.model.City
import com.google.android.gms.wallet.PaymentData
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity
import com.priravik.priravik.struct.AutoSearchAddressMode
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.OrderScreenState
import com.priravik.priravik.struct.OrderServiceDataset
import com.priravik.priravik.struct.PanelState
import com.priravik.priravik.struct.ServiceRoutePoint
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.VisibilityType
import com.priravik.priravik.ui.fragments.TimePicker
import buildconfig.BuildConfiguration
import dates.DateFormats
import app.applinks.AppUtils
import app.decoration.SingleLiveEvent
import app.trips2.ErrorType
import app.mapping3.toModel
import mappers.toModel
import app.login4.successData
import app.order.util.buildOrderItems
import app.payment.extractToken
import app.webview2.WebViewDataset
import parameters.asString
import debugconfig.EventLogger
import geo.GeoLocation
import app.googlepay.AuthStore
import app.identity.GetMiveTecUseCase
import identity.MiveTec
import app.trips2.AuthInteractor
import app.trips2.CheckOrderEventHandler
import app.trips2.OrderInteractor
import app.trips2.OrderUiCallbacks
import app.trips2.PromptChecker
import app.trips2.Refreshable
import app.trips2.TariffsInteractor
import app.trips2.TripsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Date
import java.util.Locale
import usecase.address.GetMyLocationUseCase
import location.LocationCenter
import location.LocationReceiver
import app.data.local.OrderDeeplinkRepository
import app.settings2.BooleanParameters
import app.settings2.ObjectParameters
import app.settings2.StringParameters
import app.payment.usecase.FetchPaymentMethodsUseCase
import app.payment.usecase.GetCachedPaymentMethodsUseCase
import app.payment.usecase.GetPaymentMethodsUseCase
import app.payment.usecase.PaymentMethodResolver
import app.payment.usecase.SaveSelectedPaymentMethodUseCase
import app.bankcard2.PaymentMethodUi
import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel
import app.profile4.GetMandatoryProfileFieldsUseCase
import app.profile2.Banner
import resources.StringRes
import app.linkitems.Result
import app.place.RouteAddress
import app.routepoint.RoutePoint
import app.strings.StringManager
import session.TrackingSession
import state.ViewState
import app.domain.notifications.AuthTokenProvider
import app.domain.notifications.GetMarketPlaceDatasetUseCase
import app.domain.notifications.OrderNeedsStopCheck
import app.domain.notifications.UpdateRoutePointDeliveryTimeUseCase
import app.user.GetUserUseCase
import app.order.ui.OrderUtils

/**
 * Holds no order copy of its own: every read goes through orderInteractor.order, so each method
 * sees the order as it is at call time. It is a LocationListener so it can be added to
 * firstLocationReceiver while the first-address search has failed. Its OrderUiCallbacks overrides
 * only pass through to super. Refreshable.refresh recomputes the denied flag.
 */
class OrderPanelViewModel(
    private val context: Context,
    private val scope: CoroutineScope,
    private val analytics: TripScreenView?,
    private val buildConfiguration: BuildConfiguration,
    private val memoryCache: MemoryCache,
    private val locationCenter: LocationCenter,
    private val firstLocationReceiver: LocationReceiver,
    private val authInteractor: AuthInteractor,
    private val legacyLoginDataHolder: LoginSession,
    private val orderDeeplinkRepository: OrderDeeplinkRepository,
    private val orderInteractor: OrderInteractor,
    private val checkOrderInteractor: CheckOrderEventHandler,
    private val tariffsInteractor: TariffsInteractor,
    private val belroMexManager: TrackingSession,
    private val tripsInteractor: TripsRepository,
    private val orderDeeplinkInteractor: PromptChecker,
    private val stringManager: StringManager,
    private val calculateUseCase: CalculateUseCase,
    private val getLastCalculateUseCase: GetLastCalculateUseCase,
    private val getStringSystemParameterUseCase: StringParameters,
    private val getEnumSystemParameterUseCase: ObjectParameters,
    private val getBooleanSystemParameterProvider: BooleanParameters,
    private val debugManager: EventLogger,
    private val googlePayManager: AuthStore,
    private val updateRoutePointDeliveryTimeUseCase: UpdateRoutePointDeliveryTimeUseCase,
    private val getOrderMascotUseCase: AuthTokenProvider,
    private val canCalculateOrderUseCase: OrderNeedsStopCheck,
    private val getUserUseCase: GetUserUseCase,
    private val isAuthorizedUseCase: IsAuthorizedUseCase,
    private val getMarketPlaceDatasetUseCase: GetMarketPlaceDatasetUseCase,
    private val getMandatoryProfileFieldsUseCase: GetMandatoryProfileFieldsUseCase,
    private val getPaymentMethodsUseCase: GetPaymentMethodsUseCase,
    private val fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase,
    private val getCachedPaymentMethodsUseCase: GetCachedPaymentMethodsUseCase,
    private val getPaymentMethodByIdUseCase: PaymentMethodResolver,
    private val setSavedPaymentMethodUseCase: SaveSelectedPaymentMethodUseCase,
    private val checkPointAndChangeCityUseCase: CheckPointAndChangeCityUseCase,
    private val changeCityByLocationUseCase: ChangeCityByLocationUseCase,
    private val getMyLocationUseCase: GetMyLocationUseCase,
    private val getMiveTecUseCase: GetMiveTecUseCase,
    private val getLoginUseCase: GetLoginUseCase,
) : BaseViewModel(), LocationReceiver.LocationListener, OrderUiCallbacks, Refreshable {

    // The pending price calculation. calculate and loadOrder cancel it, so only the latest order
    // state gets priced.
    private var calculateJob: Job? = null

    // Set while updatePaymentMethods is fetching. While it is active, later calls to
    // updatePaymentMethods return at once without touching loading or method state.
    private var paymentMethodsJob: Job? = null

    // Collection of the tracking session's state, started in onStart and cancelled in onStop.
    private var locationStateJob: Job? = null

    // Starts out completed so that deeplinks are handled at once until an order load begins
    private var orderJob: Job = Job().apply { complete() }

    // Recomputed on every loadOrder from isAuthorizedUseCase.
    private val _isAuthorized = MutableLiveData<Boolean>()
    val isAuthorized: LiveData<Boolean> = _isAuthorized

    // True while the first route address is being searched. It is cleared on stop, on a failed
    // search, and after a ready state has been handled.
    private val _isFirstAddressLoading = MutableLiveData<Boolean>()
    val isFirstAddressLoading: LiveData<Boolean> = _isFirstAddressLoading

    // One-shot formatted address of the device location. It is posted only in WITH_DIALOG mode,
    // and only when it differs from the tracked point.
    private val _fromPointChangeConfirmation = SingleLiveEvent<String>()
    val fromPointChangeConfirmation: LiveData<String> = _fromPointChangeConfirmation

    // True only during a fetch that runs because the payment method cache was empty.
    private val _isPaymentMethodsLoading = MutableLiveData<Boolean>()
    val isPaymentMethodsLoading: LiveData<Boolean> = _isPaymentMethodsLoading

    // The selected method for display. It is fed by the init collection, by updatePaymentMethods
    // and by selectPaymentMethod.
    private val _paymentMethod = MutableLiveData<PaymentMethodUi?>()
    val paymentMethod: LiveData<PaymentMethodUi?> = _paymentMethod

    // True when the route has a pickup and a destination, or when the user may calculate without a
    // destination.
    private val _isRouteFilled = MutableLiveData<Boolean>()
    val isRouteFilled: LiveData<Boolean> = _isRouteFilled

    // First is the formatted point time; second is the order's raw date string, or empty when it
    // has none.
    private val _orderTime = MutableLiveData<Pair<String, String>>()
    val orderTime: LiveData<Pair<String, String>> = _orderTime

    // Number of filled, visible options, plus one for a comment and one for another phone.
    private val _optionsCount = MutableLiveData<Int>()
    val optionsCount: LiveData<Int> = _optionsCount

    // Mirrors isRouteFilled. calculate reads its current value as a gate, so updateRoute must set
    // it before calculate runs.
    private val _isCalculationAvailable = MutableLiveData<Boolean>()
    val isCalculationAvailable: LiveData<Boolean> = _isCalculationAvailable

    // Price display. It is null when ordering is denied, when the order cannot be calculated, or
    // when the request fails.
    private val _calculateDataset = MutableLiveData<CalculateDataset?>()
    val calculateDataset: LiveData<CalculateDataset?> = _calculateDataset

    private val _isCalculating = MutableLiveData<Boolean>()
    val isCalculating: LiveData<Boolean> = _isCalculating

    private val _screenState = MutableLiveData<OrderScreenState>()
    val screenState: LiveData<OrderScreenState> = _screenState

    // One-shot panel request. onStop resets it to null.
    private val _panelState = SingleLiveEvent<PanelState?>()
    val panelState: LiveData<PanelState?> = _panelState

    // Fired when the first tariff is delivery or purchase, after the tariffs are put in the memory
    // cache under "OrderServiceDataset".
    private val _openOrderService = SingleLiveEvent<Unit>()
    val openOrderService: LiveData<Unit> = _openOrderService

    // Taken from userInfo.deniedCreateOrder. While true, calculate clears the price instead of
    // requesting one.
    private val _isOrderDenied = MutableLiveData<Boolean>()
    val isOrderDenied: LiveData<Boolean> = _isOrderDenied

    // One-shot reason shown while ordering is denied. It is posted on every route update in that
    // state.
    private val _deniedOrderReason = SingleLiveEvent<DeniedOrderReason>()
    val deniedOrderReason: LiveData<DeniedOrderReason> = _deniedOrderReason

    // The first mandatory profile banner that blocks order creation.
    private val _mandatoryProfileField = SingleLiveEvent<Banner>()
    val mandatoryProfileField: LiveData<Banner> = _mandatoryProfileField

    // Identity requirement data that stops order creation until it is handled.
    private val _miveTec = SingleLiveEvent<MiveTec>()
    val miveTec: LiveData<MiveTec> = _miveTec

    private val _message = SingleLiveEvent<String>()
    val message: LiveData<String> = _message

    // distinctUntilChanged drops a route-name string equal to the previous one. Eager sharing
    // subscribes at once, so emits from updateRoute always have a collector. The shared flow has
    // no replay, so a late subscriber misses earlier names.
    private val _showTariffsChooser = MutableSharedFlow<String>()
    val showTariffsChooser: SharedFlow<String> =
        _showTariffsChooser.distinctUntilChanged().shareIn(viewModelScope, SharingStarted.Eagerly)

    // Collects payment method updates for the view model's lifetime. Each emission republishes the
    // order's own payment method rather than the emitted value.
    init {
        launch {
            getPaymentMethodsUseCase.getPaymentMethods()
                .onEach {
                    _paymentMethod.setOrPost(orderInteractor.order.paymentMethod?.toModel())
                }
                .launchIn(this)
        }
    }

    // On the main thread the value is set synchronously, so a following read of .value already
    // sees it. Elsewhere postValue delivers it later, and rapid posts can coalesce to the last
    // one.
    private fun <T> MutableLiveData<T>.setOrPost(value: T) {
        if (Looper.getMainLooper().isCurrentThread) this.value = value else postValue(value)
    }

    // Must be called before orders reach the panel. Order collection runs in the caller's
    // coroutineScope, and deeplink collection runs in the view model's own scope. An error ends
    // either collection silently through its empty catch.
    fun init(context: Context?, coroutineScope: CoroutineScope) {
        _isOrderDenied.setOrPost(legacyLoginDataHolder.userInfo?.deniedCreateOrder == true)
        orderInteractor.orderFlow
            .onEach { loadOrder(context, it) }
            .catch { }
            .launchIn(coroutineScope)
        // Only non-null deeplinks are handled.
        orderDeeplinkRepository.get()
            .filterNotNull()
            .onEach { deeplink ->
                // The deeplink is applied only after the current order load has finished
                orderJob.invokeOnCompletion {
                    launch { orderDeeplinkInteractor.checkSettings(context, deeplink) }
                }
            }
            .catch { }
            .launchIn(this)
    }

    // Runs on Main, so every setOrPost inside it is synchronous and each step sees the values set
    // by the previous ones.
    private suspend fun loadOrder(context: Context?, orderRequest: OrderRequest) {
        withContext(Dispatchers.Main) {
            calculateJob?.cancel()
            // The withContext block's job, which completes when this load finishes. Deeplinks that
            // arrive meanwhile run after it.
            orderJob = coroutineContext[Job] ?: Job().apply { complete() }
            _isAuthorized.setOrPost(isAuthorizedUseCase.isAuthorized())
            // Must come before calculate, because updateRoute sets the availability flag that
            // calculate checks.
            updateRoute(context, orderRequest)
            updateOrderTime(context, orderRequest)
            // null when there is no context, ["GooglePay"] when Google Pay is available, and an
            // empty list otherwise. The result is passed to the payment method fetch.
            val availablePays = if (context == null) {
                null
            } else if (googlePayManager.isAvailable(context)) {
                listOf("GooglePay")
            } else {
                emptyList()
            }
            updatePaymentMethods(availablePays)
            updateOptionsCount(orderRequest)
            // The city is checked against the first route point once, then the flag is cleared so
            // later loads skip the check.
            if (orderInteractor.isCityCheckRequired()) {
                val point = orderRequest.route.firstOrNull()
                checkPointAndChangeCityUseCase(
                    point?.cityID,
                    point?.baseID,
                    point?.latitude,
                    point?.longitude,
                )
                orderInteractor.setCityCheckRequired(false)
            }
            // Only the first tariff decides whether the order service screen is opened.
            if (orderRequest.tariffs?.firstOrNull()?.isDeliveryOrPurchase == true) {
                memoryCache.put("OrderServiceDataset", OrderServiceDataset(orderRequest.tariffs, null))
                _openOrderService.setOrPost(Unit)
            }
            // Last, so the price request sees the refreshed route, options and payment method.
            calculate()
        }
    }

    suspend fun reloadOrder(context: Context?) {
        loadOrder(context, orderInteractor.order)
    }

    /**
     * The panel's reload on a return to it: what the options screen left for the order (its options,
     * comment and other phone) goes in first, then the order is loaded again.
     */
    suspend fun reload(context: Context?) {
        updateAdditionalOptions()
        reloadOrder(context)
    }

    // Falls back to a default dataset when there is no category, or when the use case gives null
    // for it.
    suspend fun openMarketplace(category: TariffCategory?): Result<WebViewDataset> {
        if (category != null) {
            getMarketPlaceDatasetUseCase.invoke(category)?.let { return it }
        }
        return Result.Success(WebViewDataset.createDefault())
    }

    // Subscribes to auth updates, then follows the tracking session state to fill the first
    // address. Call onStop to undo both.
    fun onStart(context: Context?) {
        authInteractor.subscribe(this, false)
        locationStateJob = belroMexManager.state
            .onEach { state ->
                when (state) {
                    is ViewState.InProgress -> {
                        _isFirstAddressLoading.setOrPost(true)
                        firstLocationReceiver.removeListener(this@OrderPanelViewModel)
                        return@onEach
                    }
                    is ViewState.Failure -> {
                        _isFirstAddressLoading.setOrPost(false)
                        if (state.error != null) {
                            firstLocationReceiver.addListener(this@OrderPanelViewModel)
                        }
                        return@onEach
                    }
                    is ViewState.Ready -> {
                        firstLocationReceiver.removeListener(this@OrderPanelViewModel)
                        val address = state.point
                        val withDialog = address != null && run {
                            // A blank or unknown parameter value falls back to AUTO. The value is
                            // upper-cased first, so "with_dialog" becomes WITH_DIALOG.
                            val mode = getEnumSystemParameterUseCase.getParameter("addAutoSearchAddressMode").asString()
                                .takeUnless { it.isBlank() }
                                ?.uppercase(Locale.ROOT)
                                ?.let { runCatching { AutoSearchAddressMode.valueOf(it) }.getOrNull() }
                                ?: AutoSearchAddressMode.AUTO
                            mode == AutoSearchAddressMode.WITH_DIALOG
                        }
                        if (withDialog && address != null) {
                            tryToShowFromRoutePointChangeConfirmationDialog(address)
                        } else {
                            // AUTO mode, or no tracked point: the address is resolved from the
                            // ready state's own location.
                            val result = getMyLocationUseCase(
                                state.location.latitude,
                                state.location.longitude,
                                state.location.accuracy?.toInt(),
                            )
                            if (result is Result.Success) {
                                // The point filled is the order's current step, or index 0 when
                                // there is no step info.
                                val index = orderInteractor.getStepInfo()?.first ?: 0
                                orderInteractor.setPoint(index, result.data)
                                result.data?.let { onRoutePointChanged(index, it) }
                            }
                        }
                    }
                    else -> return@onEach
                }
                // Reached only after a ready state, because the other branches return from onEach
                // first.
                _isFirstAddressLoading.setOrPost(false)
            }
            .catch { }
            .launchIn(this)
    }

    // Undoes onStart: unsubscribes auth, stops state collection, removes the location listener,
    // and clears loading and the panel state.
    fun onStop() {
        authInteractor.unsubscribe(this)
        locationStateJob?.cancel()
        firstLocationReceiver.removeListener(this)
        _isFirstAddressLoading.setOrPost(false)
        _panelState.value = null
    }

    // Uses postValue directly, so the loading flag updates asynchronously on any thread.
    suspend fun tryToChangeFirstAddressViaUserLocation() {
        _isFirstAddressLoading.postValue(true)
        val location = locationCenter.lastLocation
        val result = getMyLocationUseCase(
            location?.latitude,
            location?.longitude,
            location?.accuracy?.toInt(),
        )
        if (result is Result.Success) {
            val index = orderInteractor.getStepInfo()?.first ?: 0
            orderInteractor.setPoint(index, result.data)
            result.data?.let { onRoutePointChanged(index, it) }
        }
        // Cleared whether or not the lookup succeeded.
        _isFirstAddressLoading.postValue(false)
    }

    // Compares both addresses as formatted for the user's city. Only a differing device address is
    // offered for confirmation.
    private suspend fun tryToShowFromRoutePointChangeConfirmationDialog(point: RouteAddress) {
        val cityId = getUserUseCase.getUser().location?.id
        val location = locationCenter.lastLocation
        val result = getMyLocationUseCase(
            location?.latitude,
            location?.longitude,
            location?.accuracy?.toInt(),
        )
        if (result is Result.Success && result.data?.getFormattedAddress(cityId) != point.getFormattedAddress(cityId)) {
            _fromPointChangeConfirmation.postValue(result.data?.getFormattedAddress(cityId))
        }
    }

    // Only a change to the first point (index 0) can switch the city.
    suspend fun onRoutePointChanged(position: Int, point: RouteAddress) {
        if (position == 0) {
            checkPointAndChangeCityUseCase(
                point.cityID,
                point.baseID,
                point.coordinate?.latitude,
                point.coordinate?.longitude,
            )
        }
    }

    // ErrorKind200 from validation counts as passing and goes straight to creation. Any other
    // result is mapped by the handler to a panel state. The final navigation state is posted after
    // every branch, including after startOrderCreating has published its own state.
    suspend fun createOrder(
        skipRequiredProfile: Boolean = false,
        skipMiveTec: Boolean = false,
    ) {
        val checker = checkOrderInteractor
        val check = orderInteractor.validateOrder(orderInteractor.order)
        when (val state = if (check == ErrorType.ErrorKind200) PanelState.IdleState() else checker.handle(check)) {
            is PanelState.IdleState -> startOrderCreating(skipRequiredProfile, skipMiveTec)
            is PanelState.ContextTextTitle -> {
                _screenState.setOrPost(OrderScreenState.LoadingScreenState)
                _panelState.setOrPost(state)
            }
            is PanelState.ResetState -> {
                _screenState.setOrPost(OrderScreenState.ErrorScreenState)
                _panelState.setOrPost(state)
            }
            // No panel state is shown for a null result.
            null -> Unit
            else -> _panelState.setOrPost(state)
        }
        _screenState.setOrPost(OrderScreenState.NavigationScreenState(true))
    }

    /** The order tab's first-address helper starts the search here once the tab has started. */
    fun onSearchingBelroMex(skipDelay: Boolean, mode: Int) {
        // Starts the search with the context given to the constructor.
        launch { tryToStartGettingFirstAddress(context) }
    }

    // Starts the tracking session for the current step's point only when all of these hold: fine
    // location permission, location enabled, no active auth job, no login required, and that point
    // still empty. In every other case tracking is cancelled and loading is cleared.
    suspend fun tryToStartGettingFirstAddress(context: Context?) {
        if (AppUtils.hasFineLocationPermission(context) &&
            AppUtils.isLocationEnabled(context, debugManager) &&
            authInteractor.getActiveJob()?.isActive != true
        ) {
            if (!authInteractor.isLoginRequired() && !orderInteractor.isPointFilled(orderInteractor.getStepInfo()?.first ?: 0)) {
                val point = orderInteractor.order.route.getOrNull(orderInteractor.getStepInfo()?.first ?: 0)
                belroMexManager.update(point?.toModel())
                return
            }
        }
        belroMexManager.cancel()
        _isFirstAddressLoading.setOrPost(false)
    }

    // Called while the first-address search has failed with an error. It only switches the city to
    // match the device location.
    override fun onLocation(location: GeoLocation) {
        launch {
            changeCityByLocationUseCase(location.latitude, location.longitude)
        }
    }

    // Gates run in order: mandatory profile fields, then identity, then submission. Each gate that
    // stops creation publishes its own event and returns, leaving the loading screen state set.
    private suspend fun startOrderCreating(
        skipRequiredProfile: Boolean,
        skipMiveTec: Boolean,
    ) {
        _screenState.setOrPost(OrderScreenState.LoadingScreenState)
        // Picks the first banner checked at "order" (case-insensitive) that has a required,
        // unfilled field. It is kept only if it has no additional settings or any condition
        // matches. First matches when some tariff's classId is in the condition's objects. Second
        // matches when the payment method id is in them. Any other type always matches.
        val mandatoryProfileField = getMandatoryProfileFieldsUseCase.observeMandatoryFields().first()
            ?.firstOrNull { it.placeOfCheck.value.equals("order", ignoreCase = true) && it.fields.any { f -> f.isRequired && !f.value.isFilled } }
            ?.takeIf { field ->
                val orderRequest = orderInteractor.order
                field.additionalSettings.isEmpty() || field.additionalSettings.any { condition ->
                    when (condition.type) {
                        is Banner.AdditionalSettings.Type.First ->
                            orderRequest.tariffs?.firstOrNull { it.classId in condition.objects } != null
                        is Banner.AdditionalSettings.Type.Second ->
                            condition.objects.contains(orderRequest.paymentMethod?.id)
                        else -> true
                    }
                }
            }
        // skipRequiredProfile lets the caller resubmit after the banner has been handled.
        if (!skipRequiredProfile && mandatoryProfileField != null) {
            _mandatoryProfileField.setOrPost(mandatoryProfileField)
            return
        }
        if (!skipMiveTec) {
            // The identity check runs only when userInfo requires identity. It blocks creation
            // only when the result needs a card.
            val identityRequired = legacyLoginDataHolder.userInfo?.identityRequired == true
            if (identityRequired) {
                val result = getMiveTecUseCase(MiveTec.FlowStep.Order)
                if (result is Result.Success && result.data.requiresAnyCard) {
                    _miveTec.setOrPost(result.data)
                    return
                }
            }
        }

        // Submits the order with the passing check result.
        val response = orderInteractor.applyCheckResult(orderInteractor.order, ErrorType.ErrorKind200)
        if (response == null || !response.success) {
            _screenState.setOrPost(OrderScreenState.ErrorScreenState)
            // Only the "NoBrariTix" error code gets the meeting-point panel. Any other failure,
            // including a null response, shows the response message, which may be null.
            if (response?.error?.code == "NoBrariTix") {
                _panelState.setOrPost(PanelState.NoBrariTix(response.message))
                return
            }
            _panelState.setOrPost(PanelState.Message { _ -> response?.message })
            return
        }

        // A clone is used so setting the new id leaves the live order untouched. The id is -1 when
        // the response has none.
        val tempRequest = orderInteractor.order.clone()
        tempRequest.id = response.orderId ?: -1L
        analytics?.showOrderCreated()
        val orderId = response.orderId
        // The trip is looked up only when the response carries an order id.
        val trip = if (orderId != null) tripsInteractor.getTrip(orderId, true) else null
        val created = OrderScreenState.ActiveOrderScreenState(tempRequest, trip, getOrderMascotUseCase.getAuthInfo())
        _screenState.setOrPost(created)
        // Runs on the scope passed to the constructor, not on the view model's own scope.
        scope.launch {
            belroMexManager.reset()
        }
    }

    // On success, replaces point 0 with the point returned with updated delivery time.
    private suspend fun tryToUpdatePointDeliveryTime(orderRequest: OrderRequest) {
        val firstPoint = orderRequest.route.firstOrNull()?.toModel()
        val result = updateRoutePointDeliveryTimeUseCase(firstPoint, orderRequest.id)
        if (result is Result.Success) {
            orderInteractor.setPoint(0, result.data, true)
        }
    }

    // Formats the point time in the auth data's time zone.
    private fun updateOrderTime(context: Context?, orderRequest: OrderRequest) {
        val timeStamp = legacyLoginDataHolder.authData?.timeZone
        val time = AppUtils.formatDateTime(context, orderInteractor.getPointTime(timeStamp), timeStamp)
        _orderTime.setOrPost(Pair(time, orderRequest.date ?: ""))
    }

    // Example: two options with values (one visible, one hidden), a comment "gate 3" and no other
    // phone give 1 + 1 = 2.
    private fun updateOptionsCount(orderRequest: OrderRequest?) {
        var count = orderRequest?.options?.count {
            !it.value.isNullOrEmpty() && it.resolveVisibility(orderRequest) == VisibilityType.VISIBLE
        } ?: 0

        if (!orderRequest?.comment.isNullOrEmpty()) count++

        if (!orderRequest?.otherPhone.isNullOrEmpty()) count++

        _optionsCount.setOrPost(count)
    }

    // The currency is read from the memory cache, or is empty when none is cached.
    private fun currentCurrency(): String {
        return memoryCache.get("CURRENCY") as String? ?: ""
    }

    // Off unless the system parameter is set.
    private fun isEnabledTariffsChooser(): Boolean {
        return getBooleanSystemParameterProvider.getBoolean("NEED_SHOW_TARIFFS_CHOOSER_PANEL_AFTER_SELECT_TO_ADDRESS", false)
    }

    // Fetches only when the cache is empty, the order has tariff ids and the user is authorized.
    // After a successful fetch, the order's current method is resolved again by id and type. If it
    // cannot be resolved, the order's method becomes null.
    private suspend fun updatePaymentMethods(availablePays: List<String>?) {
        if (paymentMethodsJob?.isActive == true) return

        val cachedMethods = (getCachedPaymentMethodsUseCase.getCachedPaymentMethods() as? Result.Success)?.data
        if (cachedMethods.isNullOrEmpty() &&
            !orderInteractor.order.tariffIds.isNullOrEmpty() &&
            isAuthorizedUseCase.isAuthorized()
        ) {
            _isPaymentMethodsLoading.setOrPost(true)
            // Runs in withContext so the block's job can be stored as paymentMethodsJob while the
            // fetch runs.
            withContext(Dispatchers.Main) {
                paymentMethodsJob = coroutineContext[Job]
                val result = fetchPaymentMethodsUseCase.fetchPaymentMethods(
                    null,
                    orderInteractor.order.tariffIds,
                    availablePays,
                )
                if (result is Result.Success) {
                    val current = orderInteractor.order.paymentMethod
                    val resolved = getPaymentMethodByIdUseCase.getPaymentMethod(current?.id, current?.type)
                    orderInteractor.setPaymentMethod((resolved as? Result.Success)?.data)
                }
            }
        }

        // Past the guard, loading is cleared and the order's method is published, whether or not a
        // fetch ran.
        _isPaymentMethodsLoading.setOrPost(false)
        _paymentMethod.setOrPost(orderInteractor.order.paymentMethod?.toModel())
    }

    // The first item is the pickup and the rest are destinations. For an empty list, subList(1, 0)
    // throws, and runCatching turns that into an empty list.
    private suspend fun updateRoute(context: Context?, orderRequest: OrderRequest) {
        val orderItems = orderRequest.buildOrderItems(currentCurrency())
        val pickupItem: RoutePoint? = orderItems.firstOrNull()
        val destinationItems: List<RoutePoint> =
            runCatching { orderItems.subList(1, orderItems.size) }.getOrDefault(emptyList())
        // Example: pickup set, destinations without data, and serviceRoutePoints[1] present gives
        // true. With no pickup, it is true only when the user may calculate without a destination.
        val routeFilled = (pickupItem?.pointData != null &&
            (destinationItems.mapNotNull { it.pointData }.isNotEmpty() || orderRequest.serviceRoutePoints[1] != null)) ||
            legacyLoginDataHolder.userInfo?.calculateWithoutDestination == true
        _isRouteFilled.setOrPost(routeFilled)
        _isCalculationAvailable.setOrPost(routeFilled)
        if (_isOrderDenied.value == true) {
            _deniedOrderReason.setOrPost(DeniedOrderReason.DeniedInAuthCity)
        }
        // With no pickup, the first-address search starts. With a pickup but no destination, the
        // pickup's delivery time is refreshed.
        if (pickupItem?.pointData == null) {
            tryToStartGettingFirstAddress(context)
        } else if (destinationItems.mapNotNull { it.pointData }.isEmpty()) {
            tryToUpdatePointDeliveryTime(orderRequest)
        }
        // The tariff chooser needs the parameter, a pickup and at least one destination.
        if (!isEnabledTariffsChooser() || pickupItem?.pointData == null) {
            return
        }
        if (destinationItems.mapNotNull { it.pointData }.isEmpty()) {
            return
        }
        // Emits the route point names joined as "A, B"; null entries and null names are skipped.
        _showTariffsChooser.emit(orderRequest.routePoints.mapNotNull { it?.name }.joinToString())
    }

    // Cancels any earlier calculation first. A request starts only when the order can be
    // calculated and the route is available. Anything else clears the price and the calculating
    // flag.
    fun calculate() {
        calculateJob?.cancel()
        if (_isOrderDenied.value == true) {
            _isCalculating.setOrPost(false)
            _calculateDataset.setOrPost(null)
            return
        }
        if (canCalculateOrderUseCase(orderInteractor.order) && _isCalculationAvailable.value == true) {
            // The order is read again inside the job, so the request uses the order as it is after
            // the delay.
            calculateJob = launch {
                _isCalculating.setOrPost(true)
                val orderRequest = orderInteractor.order
                val tariff = orderRequest.tariffs?.firstOrNull()
                val result = if (canCalculateOrderUseCase(orderRequest)) {
                    // A call to calculate within 500 ms cancels this job during the delay, so a
                    // burst of changes sends one request.
                    delay(500L)
                    calculateUseCase.calculate(-1L, orderRequest.createView(context).extras ?: emptyMap())
                } else {
                    null
                }
                analytics?.showCalculateResponse(result)
                val dataset = if (result is Result.Success) {
                    val data = result.data
                    val tariffName = tariff?.name
                    // Example: tariff "Comfort" with priceString "12" is formatted through
                    // tariffPrice. Without a tariff name, priceString is used as is.
                    val price = if (!tariffName.isNullOrEmpty()) {
                        stringManager.getFormattedString(StringRes.tariffPrice, tariffName, data.priceString ?: "")
                    } else {
                        data.priceString
                    }
                    CalculateDataset(
                        priceTitle = price,
                        priceSubtitle = data.priceSubtitle,
                        priceDetails = data.priceDetails,
                        hasPrice = !data.price.isNullOrEmpty(),
                        timeToArrival = data.timeToArrival,
                    )
                } else {
                    null
                }
                // The calculation ends before its price is published: the order-service screen shows a price only
                // when no calculation runs.
                _isCalculating.setOrPost(false)
                _calculateDataset.setOrPost(dataset)
            }
            return
        }
        // Not calculable, or route not ready: the calculating flag and the price are both cleared.
        _isCalculating.setOrPost(false)
        _calculateDataset.setOrPost(null)
    }

    /** The route point being edited (the order's step), as the panel's analytics report it. */
    fun editingPointIndex(): Int = orderInteractor.getStepInfo()?.first ?: 0

    fun cancelOrderCreation() {
        // postValue, so this can be called off the main thread.
        _screenState.postValue(OrderScreenState.ErrorScreenState)
    }

    fun setOptions(options: List<Option>) {
        orderInteractor.setOptions(options)
    }

    fun isTimeChangeAllowed(): Boolean {
        // Time changes are allowed when there is no tariff.
        return orderInteractor.order.tariffs?.firstOrNull()?.isTimeChangeAllowed ?: true
    }

    private fun setOtherPhone(phone: String?) {
        orderInteractor.setPhone(phone)
    }

    suspend fun setComment(text: String?) {
        // Waits for the comment update when prepareComment returns a job.
        orderInteractor.prepareComment(text)?.join()
    }

    suspend fun updateAdditionalOptions() {
        // The flag is removed before reading, so later calls do nothing until the flag is set
        // again. A missing COMMENT or OTHER_PHONE sets null.
        if (memoryCache.get<Boolean>("NEED_READ_OPTIONS") == true) {
            memoryCache.remove("NEED_READ_OPTIONS")
            @Suppress("UNCHECKED_CAST")
            (memoryCache.get("OPTIONS") as List<Option>?)?.let { setOptions(it) }
            setComment(memoryCache.get("COMMENT") as String?)
            setOtherPhone(memoryCache.get("OTHER_PHONE") as String?)
        }
    }

    fun onTermsAccepted(accepted: Boolean) {
        orderInteractor.setTermsAccepted(accepted)
    }

    fun onConditionsAccepted(accepted: Boolean) {
        orderInteractor.setLegalAccepted(accepted)
    }

    // Puts a clone of the order in the memory cache under "ORDER_OBJECT" for the options screen,
    // so edits there leave the live order untouched.
    fun createAdditionalOptionsIntent(fragment: Fragment): Intent {
        val orderRequest = orderInteractor.order.clone()
        memoryCache.put("ORDER_OBJECT", orderRequest)
        return AdditionalOptionsActivity.createFromFragment(
            fragment,
            true,
            canCalculateOrderUseCase(orderRequest),
            ArrayList(),
            false
        )
    }

    // The date is formatted in the picker's time zone; a null date clears it. Recalculates either
    // way.
    fun onTimeSelected(start: Calendar, date: Date?) {
        if (date != null) {
            val format = DateFormats.dateFormat()
            format.timeZone = start.timeZone
            orderInteractor.setDate(format.format(date))
        } else {
            orderInteractor.setDate(null)
        }
        calculate()
    }

    // With a token, it is stored and creation starts again. With no token, an error state is
    // posted, followed by the navigation state.
    suspend fun onGooglePayResult(paymentData: PaymentData?) {
        val token = paymentData?.extractToken()
        if (!token.isNullOrEmpty()) {
            orderInteractor.setPaymentData(token)
            createOrder()
            return
        }
        _screenState.setOrPost(OrderScreenState.ErrorScreenState)
        _screenState.setOrPost(OrderScreenState.NavigationScreenState(true))
    }

    // Saves the choice, then stores the matching domain method on the order. If the id and type
    // cannot be resolved, the order's method is set to null while the UI keeps the chosen one.
    fun selectPaymentMethod(method: PaymentMethodUi?) {
        setSavedPaymentMethodUseCase.save(method?.id, method?.type)
        orderInteractor.setPaymentMethod((getPaymentMethodByIdUseCase.getPaymentMethod(method?.id, method?.type) as? Result.Success)?.data)
        _paymentMethod.setOrPost(method)
    }

    fun setRouteRequired(value: Boolean) {
        val orderRequest = orderInteractor.order
        // Example: a route [A, A] has one distinct point, so it gives the empty state when a route
        // is required.
        val state = if (value && orderRequest.route.distinct().size < 2) {
            OrderScreenState.EmptyScreenState
        } else {
            OrderScreenState.NavigationScreenState(true)
        }
        _screenState.setOrPost(state)
    }

    suspend fun tryOpenAgreement(context: Context) {
        val login = getLoginUseCase.observeLogin().first()
        val url = login?.successData?.serviceRulesUrl
        // An empty URL is passed when login data has no service rules URL.
        OrderUtils.openUrl(url ?: "", buildConfiguration.packageName, context)
    }

    override fun onAction(s: String, uri: Uri?) {
        super.onAction(s, uri)
    }

    override fun onCitySelected(city: City, flag: Boolean) {
        super.onCitySelected(city, flag)
    }

    override fun onRetry() {
        super.onRetry()
    }

    override fun onError(e: Exception) {
        super.onError(e)
    }

    override fun onDismiss() {
        super.onDismiss()
    }

    override fun refresh() {
        // Recomputes the denied flag only. The price is not cleared until the next calculate.
        _isOrderDenied.setOrPost(legacyLoginDataHolder.userInfo?.deniedCreateOrder == true)
    }

    fun createOrderPanel(
        deniedOrderReason: DeniedOrderReason,
        callbacks: DeniedCreateOrderPanel.CallCenterCallback,
    ): DeniedCreateOrderPanel {
        // The panel shows the call center number from auth data, which may be null.
        return DeniedCreateOrderPanel.newInstance(
            legacyLoginDataHolder.authData?.callCenterNumber,
            callbacks,
        )
    }

    fun createPaymentMethodsPanel(callbacks: PaymentMethodsPanel.Callbacks?): PaymentMethodsPanel {
        val orderRequest = orderInteractor.order
        return PaymentMethodsPanel.newInstance(
            callbacks,
            null,
            orderRequest.paymentMethod?.toModel(),
            orderRequest.getTariffIdsOrEmpty(),
        )
    }

    fun timePicker(callbacks: TimePicker.Callback?): TimePicker {
        val authData = legacyLoginDataHolder.authData
        val date = orderInteractor.getPointTime(authData?.timeZone)
        return TimePicker.build(
            callbacks,
            null,
            date,
            true,
            authData?.timeZone,
            getUserUseCase.getUser().location?.name,
            authData?.minPreOrderTime,
        )
    }

    // Each property reads live state on every access, so the provider always reflects the current
    // order and the last calculation.
    fun createOrderDataProvider(): OrderDataProvider {
        return object : OrderDataProvider {
            override val orderItems: List<RoutePoint>
                get() = orderInteractor.order.buildOrderItems(currentCurrency())

            override val tariff: CalculateResponse?
                get() = getLastCalculateUseCase.getLastResult()

            override val points: Map<Int, ServiceRoutePoint>
                get() = orderInteractor.order.serviceRoutePoints
        }
    }

    // DeniedInAuthCity is the only reason.
    sealed class DeniedOrderReason {
        data object DeniedInAuthCity : DeniedOrderReason()
    }

    interface OrderDataProvider {
        val orderItems: List<RoutePoint>
        val tariff: CalculateResponse?
        val points: Map<Int, ServiceRoutePoint>
    }
}
