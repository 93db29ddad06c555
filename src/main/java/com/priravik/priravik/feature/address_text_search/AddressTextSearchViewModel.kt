/*
 * Drives a screen where the user picks one or two route addresses by typed search or by current
 * location, and hands the choice back as an Intent on resultLive. The Bundle arguments decide
 * once, in init, whether a single route point or two linked fields (start and second point) are
 * edited; selectedIndex then routes searches, selections and clears to one field. Each search runs
 * as one cancellable coroutine in job and posts its list to searchResultsLive. selectAddress and
 * setServicePoint store the choice and rebuild that field's AnimationStep; once
 * hasUnfinishedAddress() reports a complete route, the result is posted through finishWithResult.
 * A chosen settlement is kept apart as the field's city, which scopes later searches and the hint
 * text.
 */
package com.priravik.priravik.feature.address_text_search

import app.analytics.AddressSearchView
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.core.os.BundleCompat
import com.priravik.priravik.feature.address_search.AddressSearchResultItem
import com.priravik.priravik.feature.address_search.AddressSearchArgs.AddressSource
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.ServiceRoutePoint
import geo.fastDistanceBetween
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.decoration.SingleLiveEvent
import location.LocationCenter
import app.mapping3.toModel
import kotlin.math.roundToInt
import app.place.PlaceType
import app.place.RouteAddress
import app.place.SearchEntryPoint
import app.place.isSettlement
import res.StringRes
import app.linkitems.Result
import app.routepoint.toLatLng
import app.settings2.LongParameters
import app.strings.StringManager
import app.trips2.OrderInteractor
import usecase.address.GetAddressByMapUseCase
import usecase.address.GetAddressesByTextUseCase
import app.user.GetUserUseCase
import app.order.util.letIfBothNotNull

/**
 * Reads its start state from the Bundle keys extraNumberOfPoints, extraPointIndex,
 * extraPoiCategory and extraRoute; the three integer and string keys fall back to -1 or null when
 * absent.
 */
class AddressTextSearchViewModel(
    private val locationCenter: LocationCenter,
    private val getUserUseCase: GetUserUseCase,
    private val stringManager: StringManager,
    private val analytics: AddressSearchView,
    private val getAddressesByTextUseCase: GetAddressesByTextUseCase,
    private val getAddressByMapUseCase: GetAddressByMapUseCase,
    private val orderInteractor: OrderInteractor,
    private val getLongSystemParameterProvider: LongParameters,
    arguments: Bundle,
) : BaseViewModel() {

    private val resultIntent = MutableLiveData<Intent>()
    val resultLive: LiveData<Intent> = resultIntent

    private val searchResults = MutableLiveData<Pair<List<AddressSearchResultItem>, String>>()
    val searchResultsLive: LiveData<Pair<List<AddressSearchResultItem>, String>> = searchResults

    private var routeAddresses = listOf<RouteAddress>()

    /**
     * Last query text and result count for each field, written when a search finishes and read
     * back through currentQuery().
     */
    private var firstQuery = Pair("", 0)
    private var secondQuery = Pair("", 0)

    /**
     * Holds the typed text and whether the field has a chosen address; distinctUntilChanged keeps
     * an equal pair from being delivered twice.
     */
    private val firstQueryState = MutableLiveData<Pair<String?, Boolean>>()
    val firstQueryLive = firstQueryState.distinctUntilChanged()

    private val firstAddressState = MutableLiveData<AnimationStep>()
    val firstAddressLive: LiveData<AnimationStep> = firstAddressState

    private val secondQueryState = MutableLiveData<Pair<String?, Boolean>>()
    val secondQueryLive = secondQueryState.distinctUntilChanged()

    private val secondAddressState = MutableLiveData<AnimationStep>()
    val secondAddressLive: LiveData<AnimationStep> = secondAddressState

    /**
     * Pair filled only by updateControlsState(): whether the first field is active in two-field
     * mode, and whether a single-mode page edits a point after the start.
     */
    private val controlsState = MutableLiveData<Pair<Boolean, Boolean>>()
    val controlsLive: LiveData<Pair<Boolean, Boolean>> = controlsState

    /**
     * Spinner flags for the first and second field; searches set one of them and clear both when
     * done.
     */
    private val progressState = MutableLiveData<Pair<Boolean, Boolean>>()
    val progressLive: LiveData<Pair<Boolean, Boolean>> = progressState

    /**
     * One-shot message tagged with the index of the field it concerns.
     */
    private val toastEvent = SingleLiveEvent<Pair<Int, String>>()
    val toastLive: LiveData<Pair<Int, String>> = toastEvent

    /**
     * One-shot pair of the current point index and that field's address, or its city when no
     * address is chosen.
     */
    private val routePointEvent = SingleLiveEvent<Pair<Int, RouteAddress?>>()
    val routePointLive: LiveData<Pair<Int, RouteAddress?>> = routePointEvent

    val numberOfPoints = arguments.getInt("extraNumberOfPoints", -1)

    val pointIndex = arguments.getInt("extraPointIndex", -1)

    private val poiCategory = arguments.getString("extraPoiCategory")

    /**
     * Wait in milliseconds before a delayed search starts, 2000 unless the parameter says
     * otherwise.
     */
    private val textSearchDelay: Long = getLongSystemParameterProvider.getLong("TEXT_SEARCH_DELAY", 2000L)

    /**
     * Settlement picked in a field instead of a full address; it scopes currentPlaceId() and
     * hintFor().
     */
    private var firstCity: RouteAddress? = null

    private var secondCity: RouteAddress? = null

    val singleAddressSelection: Boolean

    /** The page's names: one field only (a stop or a third point), and the field's analytics tag. */
    val isStartMode get() = singleAddressSelection
    /**
     * Evaluated on each read, so it follows the active field after selectPoint().
     */
    val searchText get() = addressTypeTag()

    /**
     * Active field: 0 for the first, any other value for the second.
     */
    private var selectedIndex = 0

    private var firstAddress: RouteAddress? = null

    private var secondAddress: RouteAddress? = null

    /**
     * Alternative target for the second point; setServicePoint, selectAddress and clearAddress
     * keep it and secondAddress from both being set.
     */
    private var servicePoint: ServiceRoutePoint? = null

    /**
     * Only the newest search may finish; each new search cancels this one before replacing it.
     */
    private var job: Job? = null

    init {
        analytics.onSourceChanged(AddressSource.OrderSource)

        val route = BundleCompat.getParcelableArrayList(arguments, "extraRoute", RouteAddress::class.java).orEmpty()
        // For example, a route of three points opened at index 1 gives one field, while a
        // two-point route opened at index 1 gives both fields with the second active.
        singleAddressSelection = pointIndex >= 2 || route.size > 2

        // In two-field mode any pointIndex other than 0, including the -1 default, makes the
        // second field active.
        selectedIndex = if (singleAddressSelection || pointIndex == 0) 0 else 1
        // In single mode the field shows route[pointIndex], or null when the index is past the end
        // of the route.
        firstAddress = if (singleAddressSelection) route.getOrNull(pointIndex) else route.firstOrNull()
        secondAddress = if (singleAddressSelection) null else route.getOrNull(1)
        updateControlsState()

        // firstCity is still null here, so no city mode is set; skipAddressSelection
        // short-circuits before finishWhenEmpty(), so building the start state cannot post a
        // result.
        firstAddressState.value = createAddressState(
            index = 0,
            address = firstAddress,
            city = firstCity,
            selectingCity = firstAddress == null && firstCity != null,
            skipAddressSelection = true)

        secondAddressState.value = createAddressState(
            index = 1,
            address = secondAddress,
            city = secondCity,
            selectingCity = secondAddress == null && secondCity != null,
            skipAddressSelection = true)
    }

    private fun updateControlsState() {
        // In two-field mode the second flag is always false; for example selectedIndex 1 with two
        // fields yields false to false.
        val isFirstSelected = selectedIndex == 0 && !singleAddressSelection
        val isSecondSelected = singleAddressSelection && pointIndex > 0
        controlsState.value = isFirstSelected to isSecondSelected
    }

    /**
     * When the route is complete it posts the result and answers false, so the caller hides the
     * clear button; otherwise it answers true and has no side effect.
     */
    private fun finishWhenEmpty(): Boolean =
            if (hasUnfinishedAddress()) {
                finishWithResult(false)
                false
            } else {
                true
            }

    private fun addTariffExtra(intent: Intent): Intent {
        // The extra is added only when this parameter is above zero and the straight distance
        // exceeds 50000; a missing end point counts as 0.0, so nothing is added.
        if (getLongSystemParameterProvider.getLong("OPEN_NEW_TARIFF_CHOOSER_AFTER_ADD_SECOND_ADDRESS", 0) > 0) {
            if (!singleAddressSelection) {
                val distance =
                    letIfBothNotNull(firstAddress?.toLatLng(), secondAddress?.toLatLng()) { startPoint, endPoint ->
                        startPoint.fastDistanceBetween(endPoint)
                    } ?: 0.0

                if (distance > 50000) {
                    intent.putExtra("extended_tariff_selection", "")
                }
            }

            // A single-mode page editing point 1 measures from the order's current first route
            // point to the newly chosen address; for example 62000 adds the extra, exactly 50000
            // does not.
            if (singleAddressSelection && pointIndex == 1) {
                val distance =
                    letIfBothNotNull(
                        orderInteractor.order.route.firstOrNull()
                            ?.toModel()
                            ?.toLatLng(),
                        firstAddress?.toLatLng()
                    ) { startPoint, endPoint ->
                        startPoint.fastDistanceBetween(endPoint)
                    } ?: 0.0

                if (distance > 50000) {
                    intent.putExtra("extended_tariff_selection", "")
                }
            }
        }
        return intent
    }

    fun finishWithResult(fromBackButton: Boolean): Boolean =
        when {
            // A normal finish sends both addresses, the service point and the mode, plus the
            // tariff extra.
            !fromBackButton -> {
                val data =
                    Intent().apply {
                        putExtra("point", pointIndex)
                        putExtra("service_point", servicePoint)
                        putExtra("address", firstAddress)
                        putExtra("second_address", secondAddress)
                        putExtra("single_address_selection", singleAddressSelection)
                    }
                resultIntent.value = addTariffExtra(data)
                true
            }
            // On back, two-field mode with a chosen start returns just the start as point 0; every
            // other back press posts nothing and returns false.
            firstAddress != null && !singleAddressSelection -> {
                val data =
                    Intent().apply {
                        putExtra("point", 0)
                        putExtra("address", firstAddress)
                    }
                resultIntent.value = data
                true
            }
            else -> false
        }

    fun searchResults(query: String?, delayBeforeSearch: Boolean) {
        // Cancelling during the delay below drops the pending search, so fast typing only runs the
        // last query.
        job?.cancel()

        if (selectedIndex == 0) {
            progressState.value = true to false
        } else {
            progressState.value = false to true
        }

        job =
            launch {
                if (delayBeforeSearch) {
                    delay(textSearchDelay)
                }

                val location = locationCenter.lastLocation

                val result = getAddressesByTextUseCase(
                    pointIndex,
                    query,
                    currentPlaceId(),
                    poiCategory,
                )
                // A failed search is shown as an empty list
                val addresses = (result as? Result.Success)?.data.orEmpty()
                routeAddresses = addresses
                val searchResults = addresses.map { address ->
                    val placeId = currentPlaceId() ?: address.cityID
                    AddressSearchResultItem(
                        title = address.getFormattedAddress(placeId) ?: "",
                        subTitle = address.getDisplayText(true),
                        markerColor = runCatching { Color.parseColor(address.markerColor.orEmpty()) }.getOrDefault(0),
                        distanceFromUser = location.fastDistanceBetween(address.toLatLng()).roundToInt(),
                        routePointResponse = address,
                    )
                }
                // Stores under the same field that currentQuery() reads back.
                if (selectedIndex != 0 && !singleAddressSelection) {
                    secondQuery = (query.orEmpty() to searchResults.size)
                } else {
                    firstQuery = (query.orEmpty() to searchResults.size)
                }

                // The qualifier is needed because the local list shadows the LiveData field;
                // postValue is usable from any thread.
                this@AddressTextSearchViewModel.searchResults.postValue(searchResults to (query.orEmpty()))
                progressState.postValue(false to false)
            }
    }

    fun searchByGeo() {
        // Geo search always shows the first field's spinner.
        progressState.value = true to false

        job?.cancel()

        job =
            launch {
                // With neither a cached nor an awaited location, the spinner is hidden and nothing
                // is selected.
                val location = locationCenter.lastLocation ?: locationCenter.awaitLocation() ?: run {
                    progressState.postValue(false to false)
                    return@launch
                }

                val result = getAddressByMapUseCase(
                    pointIndex = 0,
                    latitude = location.latitude,
                    longitude = location.longitude,
                    additionalSearchOptions = emptyMap(),
                    poiCategory = poiCategory,
                    localSource = SearchEntryPoint.Search,
                    localZoom = 0,
                )

                if (result is Result.Success) {
                    // Position -1 skips the select-address analytics call in selectAddress.
                    selectAddress(result.data, -1)
                }
                progressState.postValue(false to false)
            }
    }

    fun getSelectedIndex() : Int = selectedIndex

    /** Location came on while the map page showed: the fields' controls are stated again. */
    fun onLocationAvailable() {
        updateControlsState()
    }

    fun selectAddress(address: RouteAddress?, position: Int) {
        // Results picked from a list are tracked with their position in routeAddresses; geo picks
        // are not.
        if (address != null && position >= 0) {
            analytics.trackSelectAddress(
                address,
                currentPlaceId(),
                routeAddresses,
                position,
                addressTypeTag(),
            )
        }
        var isCitySelected = false
        var query: String?
        if (selectedIndex == 0) {
            // A settlement replaces the field's address with a city, so the next search runs
            // inside that city.
            if (address.isSettlement) {
                isCitySelected = true
                firstAddress = null
                firstCity = address
            } else {
                firstAddress = address
            }
            // The address fields are set before this call because hasUnfinishedAddress() reads
            // them; for example a house already in the first field plus a house chosen here for
            // the second posts the result at once.
            firstAddressState.value = createAddressState(
                index = 0,
                address = firstAddress,
                city = firstCity,
                selectingCity = isCitySelected)
            query = firstAddressState.value?.text.orEmpty()
            firstQueryState.value = query to true
        } else {
            if (address.isSettlement) {
                isCitySelected = true
                secondAddress = null
                secondCity = address
            } else {
                secondAddress = address
            }
            // Choosing a second address discards any service point.
            servicePoint = null
            secondAddressState.value = createAddressState(
                index = 1,
                address = secondAddress,
                city = secondCity,
                selectingCity = isCitySelected)
            query = secondAddressState.value?.text.orEmpty()
            secondQueryState.value = query to true
        }

        if (isCitySelected) {
            // Overrides the query state just set with empty text and false, since the address was
            // cleared for the city.
            updateQueryState("")
        }
    }

    private fun createAddressState(index: Int, address: RouteAddress?, city: RouteAddress?, selectingCity: Boolean, skipAddressSelection: Boolean = false): AnimationStep {
        val addressText = address?.getFormattedAddress(address.cityID).orEmpty()
        val hint = hintFor(address, city, index)
        // A street without a house, like a city pick, keeps the field open for more input.
        val shouldSelectCity = selectingCity || address?.addressKind == PlaceType.Street
        // Evaluated left to right: finishWhenEmpty() runs, and may post the result, only when
        // skipping is off and no city or street is pending.
        val shouldSelectAddress = !skipAddressSelection && !shouldSelectCity && finishWhenEmpty()
        // A street without a house gets a trailing space so the house can be typed right away
        val showToast = address?.addressKind == PlaceType.Street
        if (showToast) {
            analytics.onProviderOn()
            // The toast is tagged with the active field, not with the index argument.
            toastEvent.postValue(selectedIndex to stringManager.getString(StringRes.street_selected_warning))
        }
        // Analytics sees the address when it completes the field or when the route is already
        // complete.
        if (address != null && (shouldSelectAddress || hasUnfinishedAddress())) {
            analytics.onAddressSelected(address, addressTypeTag())
        }
        return AnimationStep(
            text = addressText + (if (showToast) " " else ""),
            hint = hint,
            showClear = shouldSelectAddress,
            showHint = false)
    }

    // The city name is shown only when it differs from the reference city
    private fun hintFor(address: RouteAddress?, city: RouteAddress?, index: Int): String {
        val target = address ?: city
        val targetPlaceId = target?.cityID

        val placeId =
            if (index == 0) {
                // The first field is compared with the user's home place; the second with the
                // first field's city, falling back to the home place.
                getUserUseCase.getUser().location?.placeId
            } else {
                (firstAddress ?: firstCity)?.cityID ?: getUserUseCase.getUser().location?.placeId
            }

        // For example, a first point in city 5 and a second target in city 7 shows the second's
        // place name; both in city 5 shows nothing; a target without a city id shows its name.
        return if (placeId != null && (targetPlaceId == null || placeId != targetPlaceId)) {
            (address ?: city)?.placeName.orEmpty()
        } else {
            ""
        }
    }

    /**
     * The second field without its own city searches in the first field's city, then the user's
     * place.
     */
    private fun currentPlaceId(): Int? {
        val placeId =
            if (selectedIndex == 0 || secondCity == null) {
                (firstAddress ?: firstCity)?.cityID
            } else {
                secondCity?.cityID
            }

        return placeId ?: getUserUseCase.getUser().location?.placeId
    }

    fun currentQuery(): Pair<String, Int> =
        if (selectedIndex != 0 && !singleAddressSelection) {
            secondQuery
        } else {
            firstQuery
        }

    fun currentPointIndex(): Int = if (singleAddressSelection) pointIndex else selectedIndex

    /**
     * Replaces the second point whatever field is active; servicePoint is set before
     * finishWhenEmpty() so a complete route posts the result here.
     */
    fun setServicePoint(point: ServiceRoutePoint?) {
        analytics.onServiceAddressSelected(point, emptyList())
        servicePoint = point
        secondAddress = null
        secondCity = null
        secondAddressState.value =
            AnimationStep(
                text = point?.title.orEmpty(),
                hint = "",
                showClear = finishWhenEmpty(),
                showHint = false)
    }

    fun updateQueryState(query: String?) {
        if (selectedIndex == 0 || singleAddressSelection) {
            // The flag tells whether the field already holds a chosen address.
            firstQueryState.value = query to (firstAddress != null)
        } else {
            secondQueryState.value = query to (secondAddress != null)
        }
    }

    fun clearAddress(index: Int) {
        // Acts only when there is something to drop; the city and hint stay, and a null state
        // stays null.
        if (index == 0 && firstAddress != null) {
            firstAddress = null
            firstAddressState.value = firstAddressState.value?.copy(text = "", showClear = false, showHint = false)
        } else if (index == 1 && (secondAddress != null || servicePoint != null)) {
            secondAddress = null
            servicePoint = null
            secondAddressState.value = secondAddressState.value?.copy(text = "", showClear = false, showHint = false)
        }
    }

    /**
     * Drops the city and the field's text and hint; the chosen address itself stays and is removed
     * only by clearAddress().
     */
    fun clearAddressText(index: Int) {
        when (index) {
            0 -> {
                firstCity = null
                firstAddressState.value = firstAddressState.value?.copy(text = "", hint = "", showClear = false)
            }
            1 -> {
                secondCity = null
                secondAddressState.value = secondAddressState.value?.copy(text = "", hint = "", showClear = false)
            }
        }
    }

    fun selectPoint(index: Int) {
        selectedIndex = index
        updateControlsState()
        analytics.onRefresh()
        // Single mode has one field, so nothing is left behind to check.
        if (!singleAddressSelection) {
            // Typed text of the point being left is dropped when no address was chosen for it
            val isLeavingFirst = selectedIndex != 0
            val isFirstTextAvailable =
                isLeavingFirst &&
                        firstAddress == null &&
                        firstQueryState.value?.first?.isNotBlank() == true
            // A chosen service point counts as a selection for the second field.
            val isSecondTextAvailable =
                !isLeavingFirst &&
                        secondAddress == null &&
                        servicePoint == null &&
                        secondQueryState.value?.first?.isNotBlank() == true
            if (isFirstTextAvailable || isSecondTextAvailable) {
                val text = stringManager.getString(StringRes.address_not_selected)
                // The toast names the field being left, not the newly active one.
                toastEvent.value = (if (isLeavingFirst) 0 else 1) to text
                if (isLeavingFirst) {
                    firstAddressState.value =
                        firstAddressState.value
                            ?.copy(text = "", showClear = false, showHint = true)
                } else {
                    secondAddressState.value =
                        secondAddressState.value
                            ?.copy(text = "", showClear = false, showHint = true)
                }
            }
        }
    }

    fun notifyRoutePoint() {
        analytics.onStop()

        // Uses the field that matches currentPointIndex().
        val primary =
            if (selectedIndex != 0 && !singleAddressSelection) {
                secondAddress
            } else {
                firstAddress
            }
        val fallback =
            if (selectedIndex != 0 && !singleAddressSelection) {
                secondCity
            } else {
                firstCity
            }
        routePointEvent.value = currentPointIndex() to (primary ?: fallback)
    }

    /**
     * True when the first address is chosen and not a street and either single mode is on, a
     * service point is set, or a non-street second address is chosen; for example first house plus
     * second street gives false.
     */
    fun hasUnfinishedAddress(): Boolean =
        firstAddress?.let {
            if (it.addressKind != PlaceType.Street) {
                singleAddressSelection || (servicePoint != null || (secondAddress.let { second -> second != null && second.addressKind != PlaceType.Street }))
            } else {
                false
            }
        } ?: false

    fun addressTypeTag(): String {
        val index = currentPointIndex()
        return when {
            index == 0 -> "whence"
            // With five points, index 0 is whence, 3 and 4 are where and 1 or 2 additional; with
            // the -1 default, every index but 0 is additional.
            index == numberOfPoints -1 || index == numberOfPoints - 2 -> "where"
            else -> "additional"
        }
    }
}
