/*
 * Runs the screen for editing an existing trip, or for creating or editing a favorite template
 * built from a trip, and exposes each part of the screen as LiveData. init reads the mode and ids
 * from the intent, loads or builds an OrderStatus and stores it in editableTripRepository through
 * saveTrip; handleTrip then fills the favorite header, route, options, date, payment method and
 * route settings. Each user edit follows one path: take the repository's trip with
 * getEditableTrip, change it, and write it back with saveTrip. In "editTrip" mode every new
 * repository value runs handleTrip and calculate again. saveChanges sends the trip as a favorite
 * update or a trip update, after a pre-save check.
 */
package com.priravik.priravik.feature.edittrip

import auth.login.GetLoginUseCase
import auth.login.LoginSession
import app.analytics.AddressTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cache.MemoryCache
import app.calculate.CalculateUseCase
import app.calculate.GetLastCalculateUseCase
import domain.model.CalculateResponse
import app.city.model.City
import com.google.android.gms.wallet.PaymentData
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity
import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel
import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.Footnote
import com.priravik.priravik.struct.FavoriteHeaderSection
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.VisibilityType
import com.priravik.priravik.struct.OrderServiceOptionsDataset
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.TypedTripItem
import com.priravik.priravik.ui.fragments.TimePicker
import com.priravik.priravik.utils.RideTextHelper
import buildconfig.BuildConfiguration
import dates.DateFormats
import app.decoration.SingleLiveEvent
import app.googlepay.AuthStore
import app.trips2.AuthInteractor
import app.trips2.FavoritesRepository
import app.trips2.OrderInteractor
import app.trips2.TripDataSource
import app.trips2.TripsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.applinks.AppUtils
import app.login4.successData
import mappers.toModel
import app.orders.screens.filterOrderScreen
import app.payment.extractToken
import model.PaymentMethod
import app.payment.usecase.FetchPaymentMethodsUseCase
import app.payment.usecase.PaymentMethodResolver
import app.payment.usecase.SaveSelectedPaymentMethodUseCase
import app.bankcard2.PaymentMethodUi
import app.place.RouteAddress
import app.mapping3.toModel
import app.data.local.StateHolder
import resources.StringRes
import app.linkitems.Result
import app.order.ui.OrderUtils
import app.ride.model.AllowedChangesResponse
import app.ride.model.OrderStatus
import route.RouteAdapterItem
import route.RouteAdapterOptions
import app.strings.StringManager
import app.user.GetUserUseCase
import java.util.Calendar
import java.util.Date

/**
 * The view model itself is a CoroutineScope: launch and launchIn(this) run on it. The injected
 * scope is used only in onCleared.
 */
class EditTripInteractor(
    private val context: Context,
    private val scope: CoroutineScope,
    private val buildConfiguration: BuildConfiguration,
    private val googlePayManager: AuthStore,
    private val authInteractor: AuthInteractor,
    private val legacyLoginDataHolder: LoginSession,
    private val editableTripRepository: StateHolder,
    private val favoritesInteractor: FavoritesRepository,
    private val editableTripInteractor: TripDataSource,
    private val orderInteractor: OrderInteractor,
    private val tripsInteractor: TripsRepository,
    private val memoryCache: MemoryCache,
    private val favoritesAnalytics: AddressTracker,
    private val stringManager: StringManager,
    private val calculateUseCase: CalculateUseCase,
    private val getLastCalculateUseCase: GetLastCalculateUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val getPaymentMethodByIdUseCase: PaymentMethodResolver,
    private val fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase,
    private val setSavedPaymentMethodUseCase: SaveSelectedPaymentMethodUseCase,
    private val getLoginUseCase: GetLoginUseCase
) : BaseViewModel() {

    /**
     * Holds the running price request so that calculate can cancel it before it starts a new one.
     * Together with the 500 ms delay, only the last of several quick edits reaches the price
     * request.
     */
    private var calculateJob: Job? = null

    /**
     * The trip as init loaded it. It is passed as the baseline to getPreSaveCheckResult on every
     * save. It stays null until init's coroutine finishes, and for unknown modes.
     */
    private var currentTrip: TypedTripItem? = null

    /**
     * The template for the two favorite modes, or null in "editTrip" mode. When it is set,
     * saveChanges saves a favorite instead of a trip, and getAdditionalOptionsIntent turns
     * calculation off. updateFavoriteName and updateFavoriteIcon change it in place.
     */
    private var currentFavorite: Template? = null

    /**
     * Payment method id and type of the loaded trip, or null if it is not an OrderStatus.
     */
    private var selectedPaymentMethod: Pair<Int, String?>? = null

    // region LiveData
    private val _isLoading = MutableLiveData<Boolean>()

    /**
     * True from the start of init until the loaded trip has been stored and rendered on the main
     * thread.
     */
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * changeCity sets this to true at its start and sets it back to false in a finally block, so
     * it is also cleared on failure and on early return.
     */
    private val _cityChanging = SingleLiveEvent<Boolean>()

    val cityChanging: LiveData<Boolean> = _cityChanging

    private val _finishEvent = SingleLiveEvent<Unit>()

    val finishEvent: LiveData<Unit> = _finishEvent

    private val _title = MutableLiveData<String>()

    val title: LiveData<String> = _title

    /**
     * Null in "editTrip" mode, which leaves the header empty; updateFavoriteSection fills it for
     * the two favorite modes.
     */
    private val _favoriteSection = MutableLiveData<FavoriteHeaderSection?>()

    val favoriteSection: LiveData<FavoriteHeaderSection?> = _favoriteSection

    /**
     * The adapter items and their options, as built by RideTextHelper.buildRouteItems in
     * updateRoute.
     */
    private val _route = MutableLiveData<Pair<List<RouteAdapterItem>, RouteAdapterOptions>>()

    val route: LiveData<Pair<List<RouteAdapterItem>, RouteAdapterOptions>> = _route

    private val _requiredOptions = MutableLiveData<OrderServiceOptionsDataset>()

    val requiredOptions: LiveData<OrderServiceOptionsDataset> = _requiredOptions

    /**
     * The number of filled-in extras; see updateTripCounters.
     */
    private val _optionsCount = MutableLiveData<Int>()

    val optionsCount: LiveData<Int> = _optionsCount

    /**
     * The first value is the formatted date for display, the second is the raw dateExString it was
     * built from.
     */
    private val _date = MutableLiveData<Pair<String?, String?>>()

    val date: LiveData<Pair<String?, String?>> = _date

    private val _isPaymentMethodsLoading = MutableLiveData<Boolean>()

    val isPaymentMethodsLoading: LiveData<Boolean> = _isPaymentMethodsLoading

    /**
     * updatePaymentMethods also reads this. The method list is fetched from the server only while
     * this is still null, so in "editTrip" mode only the first render fetches.
     */
    private val _paymentMethod = MutableLiveData<PaymentMethodUi?>()

    val paymentMethod: LiveData<PaymentMethodUi?> = _paymentMethod

    private val _routeSettings = MutableLiveData<AllowedChangesResponse?>()

    val routeSettings: LiveData<AllowedChangesResponse?> = _routeSettings

    /**
     * Null after a failed price request. It is left unchanged when calculate stops early.
     */
    private val _calculateData = MutableLiveData<CalculateDataset?>()

    val calculateData: LiveData<CalculateDataset?> = _calculateData

    /**
     * False only in the "editFavorite" and "addFavorite" modes.
     */
    private val _isTripMode = MutableLiveData<Boolean>()

    val isTripMode: LiveData<Boolean> = _isTripMode

    private val _isCalculating = MutableLiveData<Boolean>()

    val isCalculating: LiveData<Boolean> = _isCalculating

    private val _isSaving = MutableLiveData<Boolean>()

    val isSaving: LiveData<Boolean> = _isSaving

    /**
     * Set in place of saving when the pre-save check returns anything other than
     * Footnote.NoFootnote.
     */
    private val _tripCheckResult = MutableLiveData<Footnote?>()

    val tripCheckResult: LiveData<Footnote?> = _tripCheckResult

    /**
     * The server's answer to the last save. It may be null or unsuccessful, and it is published
     * either way.
     */
    private val _saveResult = MutableLiveData<SuccessMessageResponse?>()

    val saveResult: LiveData<SuccessMessageResponse?> = _saveResult

    /**
     * True only in "editFavorite" mode.
     */
    private val _isRemoveVisible = MutableLiveData<Boolean>()

    val isRemoveVisible: LiveData<Boolean> = _isRemoveVisible

    private val _removeResult = SingleLiveEvent<SuccessMessageResponse?>()

    val removeResult: LiveData<SuccessMessageResponse?> = _removeResult

    // endregion

    /**
     * Returns a copy of the trip being edited, or null if it is not an [OrderStatus].
     */
    private fun getEditableTrip(): TypedTripItem? {
        // Callers change the returned object and must pass it to saveTrip; that is the only way an
        // edit reaches the repository and its observers.
        val value = editableTripRepository.get().value as TypedTripItem?
        if (value is OrderStatus) {
            return value.clone()
        }
        return null
    }

    /**
     * For tariff codes that contain DELIVERY in any case, the first and last points are marked as
     * changeable whatever the server sent. For example, the code "city_delivery" gives a copy with
     * both flags true. Other trips get the server's allowedChangesResponse unchanged. A null trip
     * or a null response gives null.
     */
    private fun getRouteSettings(trip: OrderStatus?): AllowedChangesResponse? {
        if (trip != null) {
            val type = trip.tariffCategoryCode
            if (type != null && type.contains("DELIVERY", ignoreCase = true)) {
                return trip.allowedChangesResponse?.copy(isChangeAllowedFirst = true, isChangeAllowedLast = true)
            }
        }
        return trip?.allowedChangesResponse
    }

    /**
     * Builds the update request from the edited trip but keeps the template's id, name and marker
     * colour. An empty or null name is replaced by buildName.
     */
    private suspend fun tryToSaveFavorite(trip: OrderStatus, favorite: Template) {
        val newFavorite = trip.toUpdateRequest()
        newFavorite.templateId = favorite.templateId
        val name = favorite.name
        newFavorite.name = name
        if (name.isNullOrEmpty()) {
            newFavorite.buildName()
        }
        newFavorite.markerColor = favorite.markerColor

        // The check runs before isSaving is raised, so a footnote stops the save without any
        // network call.
        val checkResult = editableTripInteractor.getPreSaveCheckResult(currentTrip, trip)
        if (checkResult !is Footnote.NoFootnote) {
            _tripCheckResult.value = checkResult
            return
        }
        _isSaving.value = true
        val response = favoritesInteractor.saveFavorite(newFavorite.createView(context))
        // On a null or failed response, the save is not tracked in analytics and the list is not
        // reloaded.
        if (response == null || !response.success) {
            _isSaving.value = false
            _saveResult.value = response
            return
        }
        favoritesAnalytics.onSaveTapped()
        // runCatching keeps a failed reload of the favorites list from hiding a save that
        // succeeded.
        runCatching { favoritesInteractor.getFavorites(true) }
        _isSaving.value = false
        _saveResult.value = response
    }

    /**
     * Resolves the chosen payment method from account and paymentType, then sends the trip's
     * updated parameters.
     */
    private suspend fun tryToSaveTrip(trip: OrderStatus) {
        val checkResult = editableTripInteractor.getPreSaveCheckResult(currentTrip, trip)
        if (checkResult !is Footnote.NoFootnote) {
            _tripCheckResult.value = checkResult
            return
        }
        _isSaving.value = true
        val result = getPaymentMethodByIdUseCase.getPaymentMethod(trip.account, trip.paymentType)
        // A failed lookup becomes null rather than an error, so the update still goes out without
        // a method.
        val method = (if (result is Result.Success<*>) result.data else null) as PaymentMethod?
        val response = tripsInteractor.updateTripParams(trip.id, trip.toRequestParams(method))
        if (response != null && response.success) {
            // After a successful update, the method is stored as selected when the trip's account
            // differs from the one loaded in init, or when the account matches but the type
            // changed. For example, if init loaded (5, "card") and the trip now has account 5 with
            // type "corporate", the method is saved; with account 5 and type "card", nothing is
            // saved.
            val saved = selectedPaymentMethod
            if (saved != null && method != null) {
                if (saved.first == trip.accountOrZero) {
                    // Same method id: remember it only if its type has changed
                    if (selectedPaymentMethod?.second != method.type) {
                        setSavedPaymentMethodUseCase.save(method.id, method.type)
                        orderInteractor.setPaymentMethod(method)
                    }
                } else {
                    setSavedPaymentMethodUseCase.save(method.id, method.type)
                    orderInteractor.setPaymentMethod(method)
                }
            }
        }
        _isSaving.value = false
        _saveResult.value = response
    }

    /**
     * Any other mode, including null, counts as trip mode.
     */
    private fun updateFavoriteMode(mode: String?) {
        if (mode != "editFavorite" && mode != "addFavorite") {
            _isTripMode.value = true
            return
        }
        _isTripMode.value = false
    }

    private fun updateRouteSettings(trip: OrderStatus) {
        _routeSettings.value = getRouteSettings(trip)
    }

    /**
     * Both parsing and formatting use the logged-in user's time zone, which may be null.
     */
    private fun updateDate(context: Context, trip: OrderStatus) {
        val timeZone = legacyLoginDataHolder.authData?.timeZone
        val dateText = AppUtils.formatDateTime(context, AppUtils.parseDate(trip.dateExString, timeZone), timeZone)
        _date.value = Pair(dateText, trip.dateExString)
    }

    /**
     * "editFavorite" shows the template's name and colour with the list from getFavoriteNames.
     * "addFavorite" shows only the list. A null list becomes empty, and any other mode hides the
     * section.
     */
    private suspend fun updateFavoriteSection(mode: String?, favorite: Template?) {
        when (mode) {
            "editFavorite" -> {
                val name = favorite?.name
                val icons = favoritesInteractor.getFavoriteNames()
                _favoriteSection.value = FavoriteHeaderSection(true, name, icons ?: emptyList(), favorite?.markerColor)
            }
            "addFavorite" -> {
                val icons = favoritesInteractor.getFavoriteNames()
                _favoriteSection.value = FavoriteHeaderSection(isVisible = true, colors = icons ?: emptyList())
            }
            else -> _favoriteSection.value = null
        }
    }

    /**
     * Counts the filled visible options, the comment and the other phone of the trip.
     */
    private fun updateTripCounters(trip: OrderStatus) {
        val options = trip.options
        var count = 0
        if (options != null && options.isNotEmpty()) {
            // An option counts only if its value is non-empty and it resolves to VISIBLE for this
            // trip. For example, three filled options with one hidden count 2; adding a comment
            // and another phone gives 4.
            count = options.count { option ->
                val value = option.value
                value != null && value.length > 0 && option.resolveVisibility(trip) == VisibilityType.VISIBLE
            }
        }
        val comment = trip.comment
        if (comment != null && comment.length != 0) {
            count++
        }
        val otherPhone = trip.otherPhone
        _optionsCount.value = if (otherPhone != null && otherPhone.length != 0) count + 1 else count
    }

    /**
     * Fetches the server's method list for the classes of the trip's points only in "editTrip"
     * mode and only while no method is shown yet; isPaymentMethodsLoading flags the fetch. The
     * shown method is then resolved on every call, and a failed lookup clears it.
     */
    private suspend fun updatePaymentMethods(trip: OrderStatus, mode: String?, availablePays: List<String>) {
        if (mode == "editTrip" && _paymentMethod.value == null) {
            _isPaymentMethodsLoading.value = true
            val tripId = trip.id
            val classIds = editableTripInteractor.getTripPoints(trip).map { it.classId }
            fetchPaymentMethodsUseCase.fetchPaymentMethods(tripId, classIds, availablePays)
            _isPaymentMethodsLoading.value = false
        }
        val result = getPaymentMethodByIdUseCase.getPaymentMethod(trip.account, trip.paymentType)
        val method = (if (result is Result.Success<*>) result.data else null) as PaymentMethod?
        _paymentMethod.value = method?.toModel()
    }

    private suspend fun updateRequiredOptions(trip: OrderStatus) {
        val required = trip.getVisibleServices().filterOrderScreen()
        val available = editableTripInteractor.getUrgentTags(trip)
        // postValue delivers on a later main-thread pass, unlike the direct value assignments
        // elsewhere in handleTrip.
        _requiredOptions.postValue(OrderServiceOptionsDataset(required, available, null, trip))
    }

    /**
     * Builds the adapter items from the display points, the route settings (with the delivery
     * override) and the user's city id. A trip that is not an OrderStatus leaves the route
     * unchanged.
     */
    private suspend fun updateRoute(context: Context, trip: TypedTripItem?) {
        if (trip !is OrderStatus) {
            return
        }
        val settings = getRouteSettings(trip)
        val points = editableTripInteractor.getRouteForDisplay(trip)
        val city = getUserUseCase.getUser().location
        val route = RideTextHelper.buildRouteItems(context, settings, points, city?.id, trip.deliveryInfo, null)
        _route.postValue(route)
    }

    /**
     * Sets the title and the visibility of the remove button together; a null or unknown mode
     * falls back to the edit-trip title.
     */
    private fun updateTitle(mode: String?) {
        if (mode == "editFavorite") {
            _title.value = stringManager.getString(StringRes.editFavoriteTitle)
            _isRemoveVisible.value = true
            return
        }
        if (mode == "addFavorite") {
            _title.value = stringManager.getString(StringRes.addFavoriteTitle)
            _isRemoveVisible.value = false
            return
        }
        _title.value = stringManager.getString(StringRes.editTripTitle)
        _isRemoveVisible.value = false
    }

    /**
     * Runs once from init after loading and, in "editTrip" mode, again for every new repository
     * value.
     */
    private suspend fun handleTrip(context: Context, mode: String?, favorite: Template?, trip: TypedTripItem?) {
        // A trip that is not an OrderStatus leaves every section but the title unset.
        if (trip !is OrderStatus) {
            return
        }
        updateFavoriteSection(mode, favorite)
        updateRoute(context, trip)
        updateRequiredOptions(trip)
        updateTripCounters(trip)
        updateDate(context, trip)
        // Google Pay is offered to the method fetch only when googlePayManager reports it as
        // available on this device.
        val availablePays = if (googlePayManager.isAvailable(context)) listOf("GooglePay") else emptyList()
        updatePaymentMethods(trip, mode, availablePays)
        updateRouteSettings(trip)
        updateFavoriteMode(mode)
    }

    /**
     * tripsInteractor prepares the route from the trip's current points before the trip is stored.
     * Every shown caller leaves resizeRoute false. Storing the trip is what the "editTrip"
     * collector set up in init reacts to.
     */
    private suspend fun saveTrip(trip: TypedTripItem?, resizeRoute: Boolean = false) {
        if (trip !is OrderStatus) {
            return
        }
        tripsInteractor.prepareRoute(trip, editableTripInteractor.getTripPoints(trip).toMutableList(), resizeRoute)
        editableTripRepository.update(trip)
    }

    /**
     * Changes only the template held in memory; the new colour is sent by the next saveChanges.
     * Does nothing when no favorite is loaded.
     */
    fun updateFavoriteIcon(value: String?) {
        currentFavorite?.markerColor = value
    }

    fun updateFavoriteName(value: String?) {
        currentFavorite?.name = value
    }

    /**
     * Puts a non-blank Google Pay token on the trip's serverClock and calls saveChanges. A blank
     * or missing token, or a trip that is not an OrderStatus, only clears isSaving.
     */
    suspend fun onPaymentDataReceived(paymentData: PaymentData) {
        val trip = getEditableTrip()
        if (trip is OrderStatus) {
            val token = paymentData.extractToken()
            if (!token.isNullOrBlank()) {
                trip.serverClock?.paymentData = token
                saveChanges()
                return
            }
            _isSaving.value = false
        } else {
            _isSaving.value = false
        }
    }

    /**
     * A null method writes account 0 and a null payment type before the trip is saved back.
     */
    suspend fun changeMethod(method: PaymentMethodUi?) {
        val trip = getEditableTrip()
        if (trip is OrderStatus) {
            val id: Int = method?.id ?: 0
            trip.account = id
            trip.paymentType = method?.type
            saveTrip(trip)
        }
    }

    /**
     * Waits only for the first login value, then opens the service-rules URL taken from it.
     */
    suspend fun tryOpenAgreement(context: Context) {
        val login = getLoginUseCase.observeLogin().first()
        val url = login?.successData?.serviceRulesUrl
        OrderUtils.openUrl(url ?: "", buildConfiguration.packageName, context)
    }

    /**
     * Runs only when the NEED_READ_OPTIONS flag in memoryCache is true. The flag is removed first,
     * so a second call does nothing. OPTIONS is applied only if present, while a missing COMMENT
     * sets the trip's comment to null.
     */
    suspend fun applyCachedOptions() {
        val trip = getEditableTrip()
        if (trip is OrderStatus && memoryCache.get<Boolean>("NEED_READ_OPTIONS") == true) {
            memoryCache.remove("NEED_READ_OPTIONS")
            @Suppress("UNCHECKED_CAST")
            val options = memoryCache.get("OPTIONS") as List<Option>?
            if (options != null) {
                trip.updateServices(options, true)
            }
            trip.comment = memoryCache.get("COMMENT") as String?
            trip.updateOtherPhone(memoryCache.get("OTHER_PHONE") as String?)
            saveTrip(trip)
        }
    }

    /**
     * Passes the trip id, the method resolved from account and paymentType (null if the lookup
     * fails) and the class ids of the trip's points.
     */
    suspend fun getPaymentMethodsPanel(callbacks: PaymentMethodsPanel.Callbacks?): PaymentMethodsPanel {
        val trip = getEditableTrip()
        var method: PaymentMethodUi? = null
        if (trip !is OrderStatus) {
            // Without an OrderStatus the panel gets no trip id, no method and an empty class list.
            return PaymentMethodsPanel.newInstance(callbacks, null, null, ArrayList())
        }
        val tripId = trip.id
        val result = getPaymentMethodByIdUseCase.getPaymentMethod(trip.account, trip.paymentType)
        val paymentMethod = (if (result is Result.Success<*>) result.data else null) as PaymentMethod?
        if (paymentMethod != null) {
            method = paymentMethod.toModel()
        }
        val classIds = editableTripInteractor.getTripPoints(trip).map { it.classId }
        return PaymentMethodsPanel.newInstance(callbacks, tripId, method, ArrayList(classIds))
    }

    /**
     * Returns a panel only if the last calculation belongs to this trip and has price details. For
     * example, a last result whose orderId is another trip's gives null.
     */
    fun getPriceDetailsPanel(callbacks: PriceDetailsPanel.Listener?, buttonName: String?): PriceDetailsPanel? {
        val trip = getEditableTrip()
        if (trip is OrderStatus) {
            val lastCalculate = getLastCalculateUseCase.getLastResult()?.takeIf { it.orderId == trip.id }
            if (lastCalculate != null && lastCalculate.priceDetails.isNotEmpty()) {
                return PriceDetailsPanel.newInstance(callbacks, buttonName)
            }
        }
        return null
    }

    /**
     * The user's time zone is used both to parse the preset date and for the picker itself,
     * together with the city name and minPreOrderTime.
     */
    fun getTimePicker(callbacks: TimePicker.Callback?): TimePicker {
        val trip = getEditableTrip()
        val loginData = legacyLoginDataHolder.authData
        // No OrderStatus means the picker opens without a preset date.
        val date = if (trip is OrderStatus) AppUtils.parseDate(trip.dateExString, loginData?.timeZone) else null
        val timeZone = loginData?.timeZone
        val city = getUserUseCase.getUser().location
        return TimePicker.build(callbacks, null, date, true, timeZone, city?.name, loginData?.minPreOrderTime)
    }

    /**
     * Sets the shared repository back to null, using the injected scope rather than this view
     * model's own launch.
     */
    override fun onCleared() {
        super.onCleared()
        scope.launch { editableTripRepository.update(null) }
    }

    /**
     * The other public methods read the trip this method stores; until its coroutine finishes,
     * they see whatever the repository held before.
     */
    fun init(context: Context, intent: Intent?) {
        val mode = intent?.getStringExtra("extraMode")
        // With a null intent the ids are null, so the "editTrip" branch loads nothing. A missing
        // extra reads as -1.
        val tripId = intent?.getLongExtra("extraTripId", -1L)
        val favoriteId = intent?.getLongExtra("extraFavoriteId", -1L)
        _isLoading.value = true
        updateTitle(mode)
        // An edited trip is shown again (route, options, time, payment) and its price asked again on each change of it,
        // as EditTripViewModelInitCoroutine applied the trip.
        if (mode == "editTrip") editableTripRepository.get()
            .onEach { handleTrip(context, mode, currentFavorite, it); calculate() }.launchIn(this)
        launch {
            val trip: TypedTripItem? = when (mode) {
                "editTrip" -> {
                    if (tripId != null && tripId != -1L) {
                        tripsInteractor.getTrip(tripId, true)
                    } else null
                }
                "editFavorite" -> {
                    // A positive favoriteId is looked up first; when it is not found or not
                    // positive, the current favorite is used instead.
                    currentFavorite = if (favoriteId != null && favoriteId > 0L) {
                        favoritesInteractor.getFavorite(favoriteId) ?: favoritesInteractor.getCurrentFavorite()
                    } else {
                        favoritesInteractor.getCurrentFavorite()
                    }
                    // The trip is built from the template even when the template is null.
                    tripsInteractor.createTripFromFavorite(currentFavorite)
                }
                "addFavorite" -> {
                    currentFavorite = favoritesInteractor.getCurrentFavorite()
                    tripsInteractor.createTripFromFavorite(currentFavorite)
                }
                else -> null
            }
            // This becomes the baseline that later saves are checked against.
            currentTrip = trip
            // Storing the trip, recording the payment method and rendering run on Main because
            // they set LiveData values directly.
            withContext(Dispatchers.Main) {
                saveTrip(trip)
                // A snapshot of the loaded account and payment type, compared after a successful
                // trip save; null when nothing was loaded.
                selectedPaymentMethod = (currentTrip as? OrderStatus)?.let { Pair(it.accountOrZero, it.paymentType) }
                handleTrip(context, mode, currentFavorite, currentTrip)
                _isLoading.value = false
            }
        }
    }

    /**
     * Cancels any earlier request. For an OrderStatus that has the required details, it then waits
     * 500 ms before asking for a price. If the details are missing, only isCalculating is cleared
     * and the old price stays.
     */
    fun calculate() {
        calculateJob?.cancel()
        calculateJob = launch {
            val trip = getEditableTrip()
            if (trip !is OrderStatus) {
                _isCalculating.postValue(false)
                return@launch
            }

            if (!editableTripInteractor.hasRequiredDetails(trip)) {
                _isCalculating.postValue(false)
                return@launch
            }

            _isCalculating.postValue(true)
            // The first trip point supplies the class name used in the price title.
            val carClass = editableTripInteractor.getTripPoints(trip).firstOrNull()

            // Debounce before requesting the price
            delay(500L)
            val tripId: Long = trip.id
            val methodResult = getPaymentMethodByIdUseCase.getPaymentMethod(trip.account, trip.paymentType)
            val method = (if (methodResult is Result.Success<*>) methodResult.data else null) as PaymentMethod?
            val params = trip.toRequestParams(method).extras ?: emptyMap()
            val result = calculateUseCase.calculate(tripId, params)

            var dataset: CalculateDataset? = null
            if (result is Result.Success<*>) {
                val response = result.data as CalculateResponse
                val className = carClass?.name
                // With a class name, the title is built from tariffPrice with the name and
                // priceString; without one, the bare priceString is used.
                val price = if (className != null && className.length != 0) {
                    stringManager.getFormattedString(StringRes.tariffPrice, className, response.priceString ?: "")
                } else {
                    response.priceString
                }
                // hasPrice follows price, not priceString, and is false when price is null or
                // empty.
                val responsePrice = response.price
                dataset = CalculateDataset(
                    priceTitle = price,
                    priceSubtitle = response.priceSubtitle,
                    priceDetails = response.priceDetails,
                    hasPrice = !(responsePrice == null || responsePrice.length == 0),
                    timeToArrival = response.timeToArrival,
                )
            }
            // A failed request posts null here, which clears any earlier price.
            _calculateData.postValue(dataset)
            _isCalculating.postValue(false)
        }
    }

    /**
     * Does nothing when no favorite or no templateId is loaded; otherwise deletes that one
     * template and publishes the response as an event.
     */
    suspend fun removeFavorite() {
        val id = currentFavorite?.templateId ?: return
        val favoriteId = id.toLong()
        _isSaving.value = true
        _removeResult.value = favoritesInteractor.deleteFavorites(mutableListOf(favoriteId))
        _isSaving.value = false
    }

    /**
     * Runs on IO. It switches to Main to raise cityChanging and clears it with postValue, which is
     * allowed from any thread. After the city fetch, payment methods are fetched again for the
     * trip's tariffs. Any exception goes to reportError.
     */
    fun changeCity(context: Context, newCity: City) {
        launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { _cityChanging.value = true }
            try {
                // join waits for the job returned by fetchCity; a null job skips the wait.
                authInteractor.fetchCity(newCity)?.join()
                val editableTrip = getEditableTrip() ?: return@launch
                val trip = runCatching { editableTrip as? OrderStatus }.getOrNull() ?: return@launch
                val tripId = trip.id
                val classIds = trip.tariffs?.toList()
                val availablePays = if (googlePayManager.isAvailable(context)) listOf("GooglePay") else emptyList()
                fetchPaymentMethodsUseCase.fetchPaymentMethods(tripId, classIds, availablePays)
            } catch (e: Exception) {
                reportError(e)
            } finally {
                _cityChanging.postValue(false)
            }
        }
    }

    /**
     * Chooses between favorite and trip saving by whether currentFavorite is set, not by mode. A
     * trip that is not an OrderStatus causes nothing to happen.
     */
    suspend fun saveChanges() {
        val trip = getEditableTrip()
        val favorite = currentFavorite
        if (trip is OrderStatus) {
            if (favorite != null) {
                tryToSaveFavorite(trip, favorite)
            } else {
                tryToSaveTrip(trip)
            }
        }
    }

    /**
     * Copies only the value onto the visible option with the same id. An id that is not among the
     * visible services changes nothing, but the list is still written back.
     */
    suspend fun selectOption(option: Option) {
        val trip = getEditableTrip()
        if (trip is OrderStatus) {
            val options = trip.getVisibleServices()
            if (options != null) {
                options.firstOrNull { it.id == option.id }?.value = option.value
            }
            trip.updateServices(options)
            saveTrip(trip)
        }
    }

    /**
     * Puts a clone of the trip into memoryCache under ORDER_OBJECT before building the intent.
     * Calculation is allowed only for trips, not favorites, that have the required details. A trip
     * that is not an OrderStatus gets id 0 and no calculation.
     */
    suspend fun getAdditionalOptionsIntent(activity: Activity): Intent {
        val trip = getEditableTrip()
        if (trip !is OrderStatus) {
            return AdditionalOptionsActivity.createIntent(activity, 0L, false)
        }

        memoryCache.put("ORDER_OBJECT", trip.clone())

        val tripId: Long = trip.id
        val canCalculate =
            if (currentFavorite == null)
                editableTripInteractor.hasRequiredDetails(trip)
            else false
        val options = editableTripInteractor.getUrgentTags(trip)
        return AdditionalOptionsActivity.createIntent(activity, tripId, canCalculate, options)
    }

    /**
     * Each call reads the repository again, so the provider reflects later edits. Without an
     * OrderStatus it returns an empty list and a null id.
     */
    fun getRouteProvider(): RouteProvider {
        return object : RouteProvider {
            override suspend fun getRoutePoints(): List<RouteAddress?> {
                val trip = getEditableTrip()
                if (trip is OrderStatus) {
                    return trip.routeEx.map { it?.toModel() }
                }
                return emptyList()
            }

            override suspend fun getTripId(): Long? {
                return (getEditableTrip() as? OrderStatus)?.id
            }
        }
    }

    /**
     * Formats the date in start's time zone, not the default one; a null date clears dateExString.
     */
    suspend fun changeDate(start: Calendar, date: Date?) {
        val trip = getEditableTrip()
        if (trip is OrderStatus) {
            if (date != null) {
                val format = DateFormats.dateFormat()
                format.timeZone = start.timeZone
                trip.dateExString = format.format(date)
            } else {
                trip.dateExString = null
            }
            saveTrip(trip)
        }
    }

    /**
     * Gives on-demand access to the route points and the trip id; getRouteProvider implements it.
     */
    interface RouteProvider {
        suspend fun getRoutePoints(): List<RouteAddress?>

        suspend fun getTripId(): Long?
    }
}
