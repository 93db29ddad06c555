package com.priravik.priravik.feature.edittrip

import auth.login.GetLoginUseCase
import account.LegacyLoginDataHolder
import app.analytics.AddressTracker
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cache.MemoryCache
import app.calculate.CalculateUseCase
import app.calculate.GetLastCalculateUseCase
import calculation.CalculateResponse
import app.city.model.City
import com.google.android.gms.wallet.PaymentData
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.options.additional.AdditionalOptionsActivity
import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel
import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.CheckTripResult
import com.priravik.priravik.struct.FavoriteHeaderSection
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OptionVisibility
import com.priravik.priravik.struct.OrderServiceOptionsDataset
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TripExternalOptions
import com.priravik.priravik.struct.TypedTripItem
import com.priravik.priravik.ui.fragments.TimePicker
import com.priravik.priravik.utils.RideTextHelper
import buildconfig.BuildConfiguration
import dates.DateUtils
import errors.handleError
import app.decoration.SingleLiveEvent
import formats.ServerDateFormat
import googlepay.GooglePayManager
import app.trips2.AuthInteractor
import app.trips2.FavoritesRepository
import app.trips2.OrderInteractor
import app.trips2.TripDataSource
import app.trips2.TripsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.applinks.AppUtils
import login.toLoginData
import mappers.toUi
import options.toRequiredOptions
import app.payment.PaymentTokenParser
import paymentmethods.PaymentMethod
import app.payment.usecase.FetchPaymentMethodsUseCase
import app.payment.usecase.PaymentMethodResolver
import app.payment.usecase.SaveSelectedPaymentMethodUseCase
import app.bankcard2.PaymentMethodUi
import points.RoutePoint
import points.mapping.toRoutePoint
import app.data.local.StateHolder
import resources.StringIds
import result.Outcome
import route.RouteAdapterItem
import route.RouteAdapterOptions
import app.strings.StringManager
import trip.ProfileTrip
import trip.RouteSettings
import user.GetUserUseCase
import java.util.Calendar
import java.util.Date

class EditTripInteractor(
    private val context: Context,
    private val scope: CoroutineScope,
    private val buildConfiguration: BuildConfiguration,
    private val googlePayManager: GooglePayManager,
    private val authInteractor: AuthInteractor,
    private val legacyLoginDataHolder: LegacyLoginDataHolder,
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

    private var calculateJob: Job? = null

    /**
     * The trip as first loaded. It is the base for the check before each save.
     */
    private var currentTrip: TypedTripItem? = null

    private var currentFavorite: TripExternalOptions? = null

    /**
     * Payment method id and type of the loaded trip, or null if it is not a ProfileTrip.
     */
    private var selectedPaymentMethod: Pair<Int, String?>? = null

    // region LiveData
    private val _isLoading = MutableLiveData<Boolean>()

    val isLoading: LiveData<Boolean> = _isLoading

    private val _cityChanging = SingleLiveEvent<Boolean>()

    val cityChanging: LiveData<Boolean> = _cityChanging

    private val _finishEvent = SingleLiveEvent<Unit>()

    val finishEvent: LiveData<Unit> = _finishEvent

    private val _title = MutableLiveData<String>()

    val title: LiveData<String> = _title

    private val _favoriteSection = MutableLiveData<FavoriteHeaderSection?>()

    val favoriteSection: LiveData<FavoriteHeaderSection?> = _favoriteSection

    private val _route = MutableLiveData<Pair<List<RouteAdapterItem>, RouteAdapterOptions>>()

    val route: LiveData<Pair<List<RouteAdapterItem>, RouteAdapterOptions>> = _route

    private val _requiredOptions = MutableLiveData<OrderServiceOptionsDataset>()

    val requiredOptions: LiveData<OrderServiceOptionsDataset> = _requiredOptions

    private val _optionsCount = MutableLiveData<Int>()

    val optionsCount: LiveData<Int> = _optionsCount

    private val _date = MutableLiveData<Pair<String?, String?>>()

    val date: LiveData<Pair<String?, String?>> = _date

    private val _isPaymentMethodsLoading = MutableLiveData<Boolean>()

    val isPaymentMethodsLoading: LiveData<Boolean> = _isPaymentMethodsLoading

    private val _paymentMethod = MutableLiveData<PaymentMethodUi?>()

    val paymentMethod: LiveData<PaymentMethodUi?> = _paymentMethod

    private val _routeSettings = MutableLiveData<RouteSettings?>()

    val routeSettings: LiveData<RouteSettings?> = _routeSettings

    private val _calculateData = MutableLiveData<CalculateDataset?>()

    val calculateData: LiveData<CalculateDataset?> = _calculateData

    private val _isTripMode = MutableLiveData<Boolean>()

    val isTripMode: LiveData<Boolean> = _isTripMode

    private val _isCalculating = MutableLiveData<Boolean>()

    val isCalculating: LiveData<Boolean> = _isCalculating

    private val _isSaving = MutableLiveData<Boolean>()

    val isSaving: LiveData<Boolean> = _isSaving

    private val _tripCheckResult = MutableLiveData<CheckTripResult>()

    val tripCheckResult: LiveData<CheckTripResult> = _tripCheckResult

    private val _saveResult = MutableLiveData<SuccessMessageResponse?>()

    val saveResult: LiveData<SuccessMessageResponse?> = _saveResult

    private val _isRemoveVisible = MutableLiveData<Boolean>()

    val isRemoveVisible: LiveData<Boolean> = _isRemoveVisible

    private val _removeResult = SingleLiveEvent<SuccessMessageResponse?>()

    val removeResult: LiveData<SuccessMessageResponse?> = _removeResult

    // endregion

    /**
     * Returns a copy of the trip being edited, or null if it is not a [ProfileTrip].
     */
    private fun getEditableTrip(): TypedTripItem? {
        // Callers change the returned trip and push it back through saveTrip. Until then the
        // holder keeps its previous value.
        val value = editableTripRepository.get().value as TypedTripItem?
        if (value is ProfileTrip) {
            return value.clone()
        }
        return null
    }

    private fun getRouteSettings(trip: ProfileTrip?): RouteSettings? {
        if (trip != null) {
            val type = trip.serviceType
            // Substring match, case-insensitive, so any service type containing "delivery" turns
            // on both delivery flags. A null routeSettings stays null.
            if (type != null && type.contains("DELIVERY", ignoreCase = true)) {
                return trip.routeSettings?.copy(deliveryFrom = true, deliveryTo = true)
            }
        }
        return trip?.routeSettings
    }

    private suspend fun tryToSaveFavorite(trip: ProfileTrip, favorite: TripExternalOptions) {
        val newFavorite = trip.toFavorite()
        // The new favorite keeps the edited favorite's id, name and icon. A null or empty name is
        // replaced by a generated one.
        newFavorite.id = favorite.id
        val name = favorite.name
        newFavorite.name = name
        if (name.isNullOrEmpty()) {
            newFavorite.generateName()
        }
        newFavorite.icon = favorite.icon

        // Checks the edited trip against the trip as loaded in init. On failure only
        // tripCheckResult is published: isSaving is never raised and nothing is sent.
        val checkResult = editableTripInteractor.check(currentTrip, trip)
        if (checkResult !is CheckTripResult.Success) {
            _tripCheckResult.value = checkResult
            return
        }
        _isSaving.value = true
        val response = favoritesInteractor.saveFavorite(newFavorite.toRequestParams(context))
        // A null response is still published to saveResult, so observers must handle null as a
        // failure.
        if (response == null || !response.success) {
            _isSaving.value = false
            _saveResult.value = response
            return
        }
        favoritesAnalytics.trackFavoriteSaved()
        // A failed list refresh is ignored, because the favorite was already saved and tracked.
        runCatching { favoritesInteractor.refresh(true) }
        _isSaving.value = false
        _saveResult.value = response
    }

    private suspend fun tryToSaveTrip(trip: ProfileTrip) {
        val checkResult = editableTripInteractor.check(currentTrip, trip)
        if (checkResult !is CheckTripResult.Success) {
            _tripCheckResult.value = checkResult
            return
        }
        _isSaving.value = true
        // When the method cannot be resolved it is null, and the trip is sent without one.
        val result = getPaymentMethodByIdUseCase.getPaymentMethod(trip.paymentMethodId, trip.paymentType)
        val method = (if (result is Outcome.Success<*>) result.data else null) as PaymentMethod?
        val response = tripsInteractor.updateTrip(trip.id, trip.toRequestParams(method))
        if (response != null && response.success) {
            // A changed method id, or the same id with a changed type, is stored. An unchanged
            // pair, a failed save or an unresolved method stores nothing.
            val saved = selectedPaymentMethod
            if (saved != null && method != null) {
                if (saved.first == trip.paymentMethodId) {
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

    private fun updateFavoriteMode(mode: String?) {
        // Every mode other than the two favorite modes, null included, counts as trip mode.
        if (mode != "editFavorite" && mode != "addFavorite") {
            _isTripMode.value = true
            return
        }
        _isTripMode.value = false
    }

    private fun updateRouteSettings(trip: ProfileTrip) {
        _routeSettings.value = getRouteSettings(trip)
    }

    private fun updateDate(context: Context, trip: ProfileTrip) {
        // A null time zone is passed on as is to parsing and formatting.
        val timeZone = legacyLoginDataHolder.getLoginData()?.timeZone
        val dateText = DateUtils.formatDate(context, DateUtils.parseDate(trip.date, timeZone), timeZone)
        // Holds the display text and the raw server date string.
        _date.value = Pair(dateText, trip.date)
    }

    private suspend fun updateFavoriteSection(mode: String?, favorite: TripExternalOptions?) {
        when (mode) {
            "editFavorite" -> {
                val name = favorite?.name
                val icons = favoritesInteractor.getIcons()
                _favoriteSection.value = FavoriteHeaderSection(true, name, icons ?: emptyList(), favorite?.icon)
            }
            "addFavorite" -> {
                val icons = favoritesInteractor.getIcons()
                _favoriteSection.value = FavoriteHeaderSection(isVisible = true, icons = icons ?: emptyList())
            }
            else -> _favoriteSection.value = null
        }
    }

    /**
     * Counts the filled visible options, the comment and the other phone of the trip.
     */
    private fun updateTripCounters(trip: ProfileTrip) {
        // Counts options with a non-empty value that are visible for this trip, plus one each for
        // a non-empty comment and other phone. Two such options, a comment and an other phone give
        // 4.
        val options = trip.options
        var count = 0
        if (options != null && options.isNotEmpty()) {
            count = options.count { option ->
                val value = option.value
                value != null && value.length > 0 && option.getVisibility(trip) == OptionVisibility.VISIBLE
            }
        }
        val comment = trip.comment
        if (comment != null && comment.length != 0) {
            count++
        }
        val otherPhone = trip.otherPhone
        _optionsCount.value = if (otherPhone != null && otherPhone.length != 0) count + 1 else count
    }

    private suspend fun updatePaymentMethods(trip: ProfileTrip, mode: String?, availablePays: List<String>) {
        // Payment methods are fetched only when editing a trip and none is shown yet, so a repeat
        // of handleTrip reuses the earlier fetch.
        if (mode == "editTrip" && _paymentMethod.value == null) {
            _isPaymentMethodsLoading.value = true
            val tripId = trip.id
            val classIds = editableTripInteractor.getClasses(trip).map { it.id }
            fetchPaymentMethodsUseCase.fetch(tripId, classIds, availablePays)
            _isPaymentMethodsLoading.value = false
        }
        val result = getPaymentMethodByIdUseCase.getPaymentMethod(trip.paymentMethodId, trip.paymentType)
        val method = (if (result is Outcome.Success<*>) result.data else null) as PaymentMethod?
        _paymentMethod.value = method?.toUi()
    }

    private suspend fun updateRequiredOptions(trip: ProfileTrip) {
        val required = toRequiredOptions(trip.getEditableOptions())
        val available = editableTripInteractor.getAvailableOptions(trip)
        // postValue delivers on a later main-thread pass, after the values set directly in
        // handleTrip.
        _requiredOptions.postValue(OrderServiceOptionsDataset(required, available, null, trip))
    }

    private suspend fun updateRoute(context: Context, trip: TypedTripItem?) {
        if (trip !is ProfileTrip) {
            return
        }
        val settings = getRouteSettings(trip)
        val points = editableTripInteractor.getRoute(trip)
        val city = getUserUseCase.getUser().city
        val route = RideTextHelper.buildRouteItems(context, settings, points, city?.id, trip.routeType, null)
        _route.postValue(route)
    }

    private fun updateTitle(mode: String?) {
        if (mode == "editFavorite") {
            _title.value = stringManager.getString(StringIds.editFavoriteTitle)
            _isRemoveVisible.value = true
            return
        }
        if (mode == "addFavorite") {
            _title.value = stringManager.getString(StringIds.addFavoriteTitle)
            _isRemoveVisible.value = false
            return
        }
        _title.value = stringManager.getString(StringIds.editTripTitle)
        _isRemoveVisible.value = false
    }

    private suspend fun handleTrip(context: Context, mode: String?, favorite: TripExternalOptions?, trip: TypedTripItem?) {
        // A trip that is not a ProfileTrip leaves every section but the title unset.
        if (trip !is ProfileTrip) {
            return
        }
        updateFavoriteSection(mode, favorite)
        updateRoute(context, trip)
        updateRequiredOptions(trip)
        updateTripCounters(trip)
        updateDate(context, trip)
        // The Google Pay type is offered only when the device reports it is ready to pay.
        val availablePays = if (googlePayManager.isReadyToPay(context)) listOf(googlePayManager.paymentType) else emptyList()
        updatePaymentMethods(trip, mode, availablePays)
        updateRouteSettings(trip)
        updateFavoriteMode(mode)
    }

    private suspend fun saveTrip(trip: TypedTripItem?, resizeRoute: Boolean = false) {
        if (trip !is ProfileTrip) {
            return
        }
        // The trip is stored in the trips repository first, then the holder is updated so later
        // getEditableTrip calls see it.
        tripsInteractor.saveEditableTrip(trip, editableTripInteractor.getClasses(trip).toMutableList(), resizeRoute)
        editableTripRepository.update(trip)
    }

    fun updateFavoriteIcon(value: String?) {
        currentFavorite?.icon = value
    }

    fun updateFavoriteName(value: String?) {
        currentFavorite?.name = value
    }

    suspend fun onPaymentDataReceived(paymentData: PaymentData) {
        val trip = getEditableTrip()
        if (trip is ProfileTrip) {
            val token = PaymentTokenParser.extractToken(paymentData)
            // A blank token saves nothing and only drops the saving state.
            if (token.isNotBlank()) {
                trip.paymentInfo?.setToken(token)
                saveChanges()
                return
            }
            _isSaving.value = false
        } else {
            _isSaving.value = false
        }
    }

    suspend fun changeMethod(method: PaymentMethodUi?) {
        val trip = getEditableTrip()
        if (trip is ProfileTrip) {
            // No method selected is stored as id 0 with a null type.
            val id: Int = method?.id ?: 0
            trip.setPaymentMethodId(id)
            trip.setPaymentType(method?.type)
            saveTrip(trip)
        }
    }

    suspend fun tryOpenAgreement(context: Context) {
        val login = getLoginUseCase.getLogin().firstOrNull()
        val url = login?.toLoginData()?.agreementUrl
        AppUtils.openUrl(url ?: "", buildConfiguration.linkParams, context)
    }

    suspend fun applyCachedOptions() {
        val trip = getEditableTrip()
        // The flag is removed before the cached values are read, so one set of cached options is
        // applied once only.
        if (trip is ProfileTrip && memoryCache.get("NEED_READ_OPTIONS") == true) {
            memoryCache.remove("NEED_READ_OPTIONS")
            @Suppress("UNCHECKED_CAST")
            val options = memoryCache.get("OPTIONS") as List<Option>?
            if (options != null) {
                trip.setOptions(options, true)
            }
            // Comment and other phone are always overwritten, with null if the cache has none.
            // Options are replaced only when the cache holds a list.
            trip.setComment(memoryCache.get("COMMENT") as String?)
            trip.setOtherPhone(memoryCache.get("OTHER_PHONE") as String?)
            saveTrip(trip)
        }
    }

    suspend fun getPaymentMethodsPanel(callbacks: PaymentMethodsPanel.Callbacks?): PaymentMethodsPanel {
        val trip = getEditableTrip()
        var method: PaymentMethodUi? = null
        if (trip !is ProfileTrip) {
            // Without a ProfileTrip the panel gets no trip id, no method and an empty class list.
            return PaymentMethodsPanel.newInstance(callbacks, null, null, ArrayList())
        }
        val tripId = trip.id
        val result = getPaymentMethodByIdUseCase.getPaymentMethod(trip.paymentMethodId, trip.paymentType)
        val paymentMethod = (if (result is Outcome.Success<*>) result.data else null) as PaymentMethod?
        if (paymentMethod != null) {
            method = paymentMethod.toUi()
        }
        val classIds = editableTripInteractor.getClasses(trip).map { it.id }
        return PaymentMethodsPanel.newInstance(callbacks, tripId, method, ArrayList(classIds))
    }

    fun getPriceDetailsPanel(callbacks: PriceDetailsPanel.Callbacks?, buttonName: String?): PriceDetailsPanel? {
        val trip = getEditableTrip()
        if (trip is ProfileTrip) {
            // A stored calculation counts only when it was made for this trip; one from another
            // trip gives no panel.
            val lastCalculate = getLastCalculateUseCase.getLast()?.takeIf { it.tripId == trip.id }
            if (lastCalculate != null && lastCalculate.hasDetails) {
                return PriceDetailsPanel.newInstance(callbacks, buttonName)
            }
        }
        return null
    }

    fun getTimePicker(callbacks: TimePicker.Callbacks?): TimePicker {
        val trip = getEditableTrip()
        val loginData = legacyLoginDataHolder.getLoginData()
        // No ProfileTrip means the picker opens without a preset date.
        val date = if (trip is ProfileTrip) DateUtils.parseDate(trip.date, loginData?.timeZone) else null
        val timeZone = loginData?.timeZone
        val city = getUserUseCase.getUser().city
        return TimePicker.newInstance(callbacks, null, date, true, timeZone, city?.timeZone, loginData?.timeOffset)
    }

    override fun onCleared() {
        super.onCleared()
        // Empties the holder through the injected scope, so the edited trip does not outlive this
        // screen.
        scope.launch { editableTripRepository.update(null) }
    }

    fun init(context: Context, intent: Intent?) {
        val mode = intent?.getStringExtra("extraMode")
        // -1 marks a missing extra. A null intent gives null for both ids.
        val tripId = intent?.getLongExtra("extraTripId", -1L)
        val favoriteId = intent?.getLongExtra("extraFavoriteId", -1L)
        _isLoading.value = true
        updateTitle(mode)
        launch {
            val trip: TypedTripItem? = when (mode) {
                "editTrip" -> {
                    // Editing a trip without a valid id loads nothing, and loading still ends
                    // below.
                    if (tripId != null && tripId != -1L) {
                        tripsInteractor.getTrip(tripId, true)
                    } else null
                }
                "editFavorite" -> {
                    // Only positive ids are looked up. An id that finds nothing falls back to the
                    // current favorite.
                    currentFavorite = if (favoriteId != null && favoriteId > 0L) {
                        favoritesInteractor.getFavorite(favoriteId) ?: favoritesInteractor.getCurrentFavorite()
                    } else {
                        favoritesInteractor.getCurrentFavorite()
                    }
                    tripsInteractor.getCachedTrips(currentFavorite)
                }
                "addFavorite" -> {
                    currentFavorite = favoritesInteractor.getCurrentFavorite()
                    tripsInteractor.getCachedTrips(currentFavorite)
                }
                else -> null
            }
            currentTrip = trip
            withContext(Dispatchers.Main) {
                // Snapshot of the payment method id and type as loaded. tryToSaveTrip compares
                // against it to decide whether to store the chosen method as the saved one.
                selectedPaymentMethod = (currentTrip as? ProfileTrip)?.let { Pair(it.paymentMethodId, it.paymentType) }
                handleTrip(context, mode, currentFavorite, currentTrip)
                _isLoading.value = false
            }
        }
    }

    fun calculate() {
        calculateJob?.cancel()
        // Each call cancels the previous job, and the 500 ms delay below is where that cancel
        // lands, so only the last of a quick burst reaches the server. Calls at 0, 200 and 400 ms
        // send one request at about 900 ms.
        calculateJob = launch {
            val trip = getEditableTrip()
            if (trip !is ProfileTrip) {
                _isCalculating.postValue(false)
                return@launch
            }

            if (!editableTripInteractor.canCalculate(trip)) {
                _isCalculating.postValue(false)
                return@launch
            }

            _isCalculating.postValue(true)
            val carClass = editableTripInteractor.getClasses(trip).firstOrNull()

            // Debounce before requesting the price
            delay(500L)
            val tripId: Long = trip.id
            val methodResult = getPaymentMethodByIdUseCase.getPaymentMethod(trip.paymentMethodId, trip.paymentType)
            val method = (if (methodResult is Outcome.Success<*>) methodResult.data else null) as PaymentMethod?
            val params = trip.toRequestParams(method).asMap() ?: emptyMap()
            val result = calculateUseCase.calculate(tripId, params)

            var dataset: CalculateDataset? = null
            if (result is Outcome.Success<*>) {
                val response = result.data as CalculateResponse
                val className = carClass?.name
                // With a non-empty class name the price is shown in the class price format;
                // otherwise the raw price is used.
                val price = if (className != null && className.length != 0) {
                    stringManager.getString(StringIds.classPriceFormat, carClass.name, response.price)
                } else {
                    response.price
                }
                val responsePrice = response.price
                dataset = CalculateDataset(
                    price = price,
                    priceComment = response.priceComment,
                    details = response.details,
                    isPriceAvailable = !(responsePrice == null || responsePrice.length == 0),
                    bonus = response.bonus,
                    multiplier = response.multiplier
                )
            }
            // A failed calculation posts null, which clears any earlier price.
            _calculateData.postValue(dataset)
            _isCalculating.postValue(false)
        }
    }

    suspend fun removeFavorite() {
        // Without a loaded favorite nothing is removed.
        val id = currentFavorite?.id ?: return
        val favoriteId = id.toLong()
        _isSaving.value = true
        _removeResult.value = favoritesInteractor.removeFavorites(mutableListOf(favoriteId))
        _isSaving.value = false
    }

    fun changeCity(context: Context, newCity: City) {
        launch(Dispatchers.IO) {
            _cityChanging.value = true
            try {
                // Waits for the city change job, if any, before payment methods are fetched for
                // the new city.
                authInteractor.changeCity(newCity)?.join()
                val editableTrip = getEditableTrip() ?: return@launch
                val trip = runCatching { editableTrip as? ProfileTrip }.getOrNull() ?: return@launch
                val tripId = trip.id
                val classIds = trip.classIds?.toList()
                val availablePays = if (googlePayManager.isReadyToPay(context)) listOf(googlePayManager.paymentType) else emptyList()
                fetchPaymentMethodsUseCase.fetch(tripId, classIds, availablePays)
            } catch (e: Exception) {
                handleError(e)
            } finally {
                _cityChanging.value = false
            }
        }
    }

    suspend fun saveChanges() {
        val trip = getEditableTrip()
        val favorite = currentFavorite
        if (trip is ProfileTrip) {
            // A loaded favorite means both favorite modes save as a favorite; otherwise the trip
            // itself is updated.
            if (favorite != null) {
                tryToSaveFavorite(trip, favorite)
            } else {
                tryToSaveTrip(trip)
            }
        }
    }

    suspend fun selectOption(option: Option) {
        val trip = getEditableTrip()
        if (trip is ProfileTrip) {
            val options = trip.getEditableOptions()
            if (options != null) {
                // Only the option with a matching id takes the new value. An unknown id leaves the
                // list as it was, and the trip is still saved.
                options.firstOrNull { it.id == option.id }?.value = option.value
            }
            trip.setOptions(options)
            saveTrip(trip)
        }
    }

    suspend fun getAdditionalOptionsIntent(activity: Activity): Intent {
        val trip = getEditableTrip()
        if (trip !is ProfileTrip) {
            return AdditionalOptionsActivity.open(activity, 0L, false)
        }

        // The options screen reads its trip copy from the cache under "ORDER_OBJECT".
        memoryCache.put("ORDER_OBJECT", trip.clone())

        val tripId: Long = trip.id
        // Price calculation is never offered while a favorite is being edited or added.
        val canCalculate =
            if (currentFavorite == null)
                editableTripInteractor.canCalculate(trip)
            else false
        val options = editableTripInteractor.getAvailableOptions(trip)
        @Suppress("UNCHECKED_CAST")
        return AdditionalOptionsActivity.open(activity, tripId, canCalculate, options as ArrayList<Option>)
    }

    fun getRouteProvider(): RouteProvider {
        // Each call reads the holder again, so the points reflect the latest saved edits.
        return object : RouteProvider {
            override suspend fun getRoutePoints(): List<RoutePoint?> {
                val trip = getEditableTrip()
                if (trip is ProfileTrip) {
                    return trip.routeAddresses.map { it?.toRoutePoint() }
                }
                return emptyList()
            }

            override suspend fun getTripId(): Long? {
                return getEditableTrip()?.id
            }
        }
    }

    suspend fun changeDate(start: Calendar, date: Date?) {
        val trip = getEditableTrip()
        if (trip is ProfileTrip) {
            if (date != null) {
                val format = ServerDateFormat.create()
                // The date is written in the picker's time zone, not the device's.
                format.timeZone = start.timeZone
                trip.setDate(format.format(date))
            } else {
                // A null date clears the trip date.
                trip.setDate(null)
            }
            saveTrip(trip)
        }
    }

    interface RouteProvider {
        suspend fun getRoutePoints(): List<RoutePoint?>

        suspend fun getTripId(): Long?
    }
}
