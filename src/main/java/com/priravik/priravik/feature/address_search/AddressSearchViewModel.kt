/*
 * Drives a screen for choosing one route point's address, either by typed query or by a position
 * on the map. Its setup comes from the argument Bundle: tariff ids, point index and count,
 * previous and neighbouring addresses, and feature flags. Text and map lookups share a single
 * textSearchJob, so starting either one cancels the one in flight. A separate telbeVexJob polls
 * drivers near the pickup point. Every result passes through applySearchResult, which drops
 * neighbour duplicates, builds display items and records the latest LastAddresses before the
 * result is posted to LiveData; errors go to errorState. pointState holds the city context used by
 * text search, city lookup and analytics.
 */
package com.priravik.priravik.feature.address_search

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import geo.GeoLocation
import geo.distanceBetween
import geo.isSameLocation
import app.user.GetUserUseCase
import app.routepoint.toLatLng
import location.LocationCenter
import com.priravik.priravik.exceptions.RegionNotAvailableException
import com.priravik.priravik.feature.core.BaseViewModel
import usecase.city.FindCityByPlaceIdUseCase
import app.place.RouteAddress
import app.place.SearchEntryPoint
import app.place.isSamePlace
import app.countries.FetchCountriesUseCase
import app.city.model.City
import app.mapping3.toModel
import app.linkitems.Result
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import androidx.core.os.BundleCompat
import app.telbevex.TelbeVexUseCase
import app.trips2.AuthInteractor
import app.trips2.OrderInteractor
import app.trips2.TariffsInteractor
import com.priravik.priravik.R
import app.domain.notifications.RegionNotAvailableMapper
import app.domain.notifications.UpdateRoutePointDeliveryTimeUseCase
import app.order.util.letIfBothNotNull
import app.strings.StringManager
import users.User
import app.map2.MapLocation
import app.map2.MapOptions
import app.map2.TileObject
import app.map2.isNullOrOrigin
import app.map2.toLatLng as toMapLocation
import app.map2.toProjected
import app.analytics.AddressSearchView
import usecase.address.GetAddressByMapUseCase
import usecase.address.GetAddressesByTextUseCase
import app.driver.Driver
import settings.GetSettingsUseCase
import debugconfig.DebugOption
import debugconfig.EventLogger
import app.settings2.DoubleParameters
import app.settings2.LongParameters
import auth.login.LoginSession

class AddressSearchViewModel(
    private val authInteractor: AuthInteractor,
    private val legacyLoginDataHolder: LoginSession,
    private val tariffsInteractor: TariffsInteractor,
    private val orderInteractor: OrderInteractor,
    private val getTelbeVexUseCase: TelbeVexUseCase,
    private val getDoubleSystemParameterUseCase: DoubleParameters,
    private val getLongSystemParameterProvider: LongParameters,
    private val findCityByPlaceIdUseCase: FindCityByPlaceIdUseCase,
    private val debugManager: EventLogger,
    private val locationCenter: LocationCenter,
    private val addressSearchAnalytics: AddressSearchView,
    private val updateRoutePointDeliveryTimeUseCase: UpdateRoutePointDeliveryTimeUseCase,
    private val createRegionNotAvailableExceptionUseCase: RegionNotAvailableMapper,
    private val getUserUseCase: GetUserUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val getAddressesByTextUseCase: GetAddressesByTextUseCase,
    private val getAddressByMapUseCase: GetAddressByMapUseCase,
    private val fetchCountriesUseCase: FetchCountriesUseCase,
    private val stringManager: StringManager,
    args: Bundle
) : BaseViewModel() {

    /**
     * Empty when the argument is absent. The whole array is passed to the driver polling, and only
     * its first id is used to find a carrier during map search.
     */
    private var extraTariffIds: IntArray = args.getIntArray("extraTariffIds") ?: IntArray(0)

    private val poiCategory: String? = args.getString("extraPoiCategory")
    private val navigateToMain: Boolean = args.getBoolean("extraNavigateToMain")
    private val showTelbeVex: Boolean = args.getBoolean("extraShowTelbeVex")
    /**
     * A -1 default for pointIndex falls into the stop hint in getSearchHint, and into false for
     * addressesListVisible.
     */
    private val pointsCount: Int = args.getInt("extraNumberOfPoints", -1)
    private val pointIndex: Int = args.getInt("extraPointIndex", -1)
    private val selectedAddressTitle: String = args.getString("extraSelectedAddressTitle") ?: ""
    private val previousAddress: RouteAddress? =
        BundleCompat.getParcelable(args, "extraPreviousAddress", RouteAddress::class.java)

    /**
     * Holds the previous query with its raw results before neighbour filtering; searchText reads
     * the old query before overwriting it, to detect refinement.
     */
    private var lastSearch: Pair<String?, List<RouteAddress>>? = null

    // Text search results collected while the query is being refined
    private val cachedAddresses: MutableList<RouteAddress> = CopyOnWriteArrayList()

    @Volatile
    private var searchResult: LastAddresses? = null
    /**
     * Rebuilt together with searchResult in applySearchResult, so its order matches the addresses
     * in searchResult.
     */
    private var searchItems: List<AddressSearchResultItem> = emptyList()
    private var pointState: PlaceDetails = PlaceDetails()
    private var textSearchJob: Job? = null
    private var telbeVexJob: Job? = null

    private val telbeVexLiveData: MutableLiveData<List<Driver>> = MutableLiveData()
    val telbeVexState: LiveData<List<Driver>> = telbeVexLiveData

    private val searchResultLiveData: MutableLiveData<AddressSearchResultData> = MutableLiveData()
    val searchResultState: LiveData<AddressSearchResultData> = searchResultLiveData

    private val errorLiveData: MutableLiveData<Throwable> = MutableLiveData()
    val errorState: LiveData<Throwable> = errorLiveData

    private val mapOptionsLiveData: MutableLiveData<MapOptions> = MutableLiveData()
    val mapOptionsState: LiveData<MapOptions> = mapOptionsLiveData

    private val addressesListVisibleLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val addressesListVisibleState: LiveData<Boolean> = addressesListVisibleLiveData

    /**
     * Starts as the previous address and changes only through setSelectedAddress; driver polling
     * and isPreviousAddressEmpty read it.
     */
    private var selectedAddress: RouteAddress? = previousAddress

    /**
     * The other points of the route; any search result that isSamePlace with one of them is
     * removed from what the user sees.
     */
    private val neighbourAddresses: List<RouteAddress> =
        BundleCompat.getParcelableArrayList(args, EXTRA_NEIGHBOUR_ADDRESSES, RouteAddress::class.java) ?: emptyList()

    private val allowRequestPointDeliveryTime: Boolean = args.getBoolean("extraAllowRequestPointDeliveryTime")

    /**
     * An explicit argument wins. Otherwise the pickup point (index 0) follows addressesList4FirstPoint, later
     * points follow isTestGroup, and missing flags give false.
     */
    private val addressesListVisible: Boolean = if (args.containsKey(EXTRA_ADDRESSES_LIST_VISIBLE)) {
        args.getBoolean(EXTRA_ADDRESSES_LIST_VISIBLE)
    } else {
        legacyLoginDataHolder.userInfo?.let { flags ->
            (pointIndex == 0 && flags.addressesList4FirstPoint) || (pointIndex > 0 && flags.isTestGroup)
        } ?: false
    }

    init {
        // The city is preset only for addresses whose isAddress is null or 1 and whose cityID
        // differs from the user's own city.
        selectedAddress
            ?.takeIf {
                it.isAddress == null || it.isAddress == 1
            }?.takeIf {
                it.cityID != null && it.cityID != getUserUseCase.getUser().location?.id
            }?.let {
                val cityId = it.cityID ?: getUserUseCase.getUser().location?.id!!
                pointState = PlaceDetails(cityId, it.placeName.orEmpty(), it.placeDescription.orEmpty())
            }

        // Both values are computed once, at construction; later changes to the user or login data
        // do not update them.
        mapOptionsLiveData.value = getMapOptions()
        addressesListVisibleLiveData.value = addressesListVisible
    }

    fun getPointsCount(): Int = pointsCount

    fun getPointState(): PlaceDetails = pointState

    fun getPoiCategory(): String? = poiCategory

    fun getSearchItems(): List<AddressSearchResultItem> = searchItems

    /**
     * Before the first search, and after clearSearchResult, this returns an Empty result rather
     * than null.
     */
    fun getSearchResult(): LastAddresses =
        searchResult ?: LastAddresses(AddressSearchType.Empty, emptyList())

    fun getLastSearch(): Pair<String?, List<RouteAddress>>? = lastSearch

    fun getPointIndex(): Int = pointIndex

    fun getPreviousAddress(): RouteAddress? = previousAddress

    fun getSelectedAddress(): RouteAddress? = selectedAddress

    /**
     * A system parameter in milliseconds, with 2000 used when it is not configured.
     */
    fun getTextSearchDelay(): Long =
        getLongSystemParameterProvider.getLong("TEXT_SEARCH_DELAY", DEFAULT_TEXT_SEARCH_DELAY)

    /**
     * Example with pointsCount 4: index 0 gets the pickup hint, indices 3 and 2 get the
     * destination hint, and index 1 gets the stop hint. A non-blank title passed in the arguments
     * overrides all of these.
     */
    fun getSearchHint(): String =
        if (selectedAddressTitle.isBlank()) {
            when (pointIndex) {
                0 -> stringManager.getString(R.string.ab_search_pick_up_hint)
                pointsCount - 1,
                pointsCount - 2 -> stringManager.getString(R.string.ab_search_destination_hint)
                else -> stringManager.getString(R.string.ab_search_stop_hint)
            }
        } else {
            selectedAddressTitle
        }

    /**
     * Mutates and returns the same intent. The extra is added only when the parameter is positive,
     * this is point 1, and the distance from the first route point to the chosen address exceeds
     * 50000. If either coordinate is missing, the distance counts as 0, so no extra is added.
     */
    fun prepareIntent(address: RouteAddress?, intent: Intent): Intent {
        if (getLongSystemParameterProvider.getLong("OPEN_NEW_TARIFF_CHOOSER_AFTER_ADD_SECOND_ADDRESS", 0L) > 0L) {
            val firstAddress = orderInteractor.order.route.firstOrNull()?.toModel()
            if (pointIndex == 1) {
                val distance = letIfBothNotNull(firstAddress?.toLatLng(), address?.toLatLng()) { a, b ->
                    a.distanceBetween(b)
                }
                if ((distance ?: 0.0) > 50000.0) {
                    intent.putExtra("extended_tariff_selection", "")
                }
            }
        }
        return intent
    }

    fun getCurrentLocation(): Pair<User.UserLocation?, GeoLocation?> {
        val user = getUserUseCase.getUser()
        // An authorize place with latitude or longitude exactly 0.0 is treated as unknown and
        // yields null.
        val location = legacyLoginDataHolder.authData
            ?.authorizePlace
            ?.takeIf { it.lat != 0.0 && it.lon != 0.0 }
            ?.let { GeoLocation(it.lat, it.lon) }
        return user.location to location
    }

    fun clearSearchResult() {
        searchResult = null
    }

    suspend fun isAuthorized(): Boolean = authInteractor.isAuthorized()

    fun resetPointState() {
        pointState = PlaceDetails()
    }

    private fun getStartZoom(): Float =
        getDoubleSystemParameterUseCase.getDouble("MAP_START_ZOOM", DEFAULT_MAP_ZOOM).toFloat()

    fun getMaxDistance(): Int {
        // 300 is the fallback when settings or the radius are absent.
        return getSettingsUseCase.getSettings()?.nearMapObjectRadius ?: 300
    }

    fun isOrderNotAllowed(): Boolean {
        return legacyLoginDataHolder.userInfo?.deniedCreateOrder ?: false
    }

    /**
     * Also true while a map lookup is pending, because searchByMap uses the same job field.
     */
    fun isSearchActive(): Boolean {
        return textSearchJob?.isActive ?: false
    }

    fun isGpsEnabled(): Boolean {
        // Only checks that the setting is present, not its value.
        return getSettingsUseCase.getSettings()?.belroMex != null
    }

    @SuppressWarnings("MagicNumber")
    fun isNearCurrentLocation(location: GeoLocation?): Boolean =
        location?.let { point ->
            val currentLocation = getCurrentLocation().second
            if (currentLocation != null) {
                point.isSameLocation(currentLocation, 4)
            } else {
                false
            }
        } ?: false

    val isFirstPointTelbeVex: Boolean
        get() = pointIndex == 0 && legacyLoginDataHolder.userInfo?.isTelbeVexEnabled == true

    /**
     * && binds tighter than ||, so this is (coordinates missing or both zero, and selectedAddress
     * not null) or addressesListVisible. With no selected address, the result equals
     * addressesListVisible.
     */
    val isPreviousAddressEmpty: Boolean
        get() = run {
            val lat = selectedAddress?.coordinate?.latitude
            val lon = selectedAddress?.coordinate?.longitude
            (lat == null && lon == null) || (lat == 0.0 && lon == 0.0)
        } && selectedAddress != null || addressesListVisible

    fun isFromMain(): Boolean = navigateToMain

    /**
     * Mutates the shared PlaceDetails in place, so a caller already holding getPointState() sees
     * the change. A null point gives id -1 and empty strings, and getCityId then falls back to the
     * user's city.
     */
    fun setPointState(point: RouteAddress?) {
        pointState.id = point?.cityID ?: -1
        pointState.name = point?.placeName.orEmpty()
        pointState.description = point?.placeDescription.orEmpty()
    }

    fun setSelectedAddress(point: RouteAddress?) {
        selectedAddress = point
    }

    fun cancelTextSearch() {
        textSearchJob?.cancel()
        textSearchJob = null
    }

    /**
     * Runs only for the pickup point, with showTelbeVex set and an address selected; otherwise it
     * returns without touching telbeVexState. If the coordinates are missing or zero, an empty
     * list is set synchronously through value, so this branch needs the main thread.
     */
    @SuppressWarnings("LongMethod")
    fun startGettingTelbeVex() {
        val pointCoordinate = getSelectedAddress() ?: return
        if (!showTelbeVex || pointIndex != 0) return

        val lat = pointCoordinate.coordinate?.latitude
        val lon = pointCoordinate.coordinate?.longitude

        if (lat != null && lon != null && lat != 0.0 && lon != 0.0) {
            // Cancelling first keeps a single poller alive. It runs until stopGettingTelbeVex or
            // until the scope is cancelled.
            telbeVexJob?.cancel()
            telbeVexJob = launch(Dispatchers.Default) {
                while (isActive) {
                    val driversInfo = getTelbeVexUseCase.fetchTelbeVex(lat, lon, extraTariffIds)
                    telbeVexLiveData.postValue(driversInfo)
                    // The period is read on every cycle, so a changed debug option takes effect
                    // after the current wait; the default is 10 seconds.
                    val period = debugManager.readOption(DebugOption.RefreshPeriodSecondsOption)
                        ?: DEFAULT_NEAR_DRIVERS_PERIOD
                    delay(TimeUnit.SECONDS.toMillis(period))
                }
            }
        } else {
            telbeVexLiveData.value = emptyList()
        }
    }

    fun stopGettingTelbeVex() {
        telbeVexJob?.cancel()
        telbeVexJob = null
    }

    @SuppressWarnings("TooGenericExceptionCaught")
    fun searchText(
        query: String?,
        needShowResult: Boolean,
        voiceSearch: Boolean,
        delayMillis: Long
    ) {
        // Cancelling the previous job means a call arriving within delayMillis of the last one
        // discards it during its delay, which acts as a debounce.
        textSearchJob?.cancel()
        textSearchJob = launch {
            try {
                delay(delayMillis)
                val addresses = getAddressesByTextUseCase(
                    getPointIndex(),
                    query,
                    getPointState().id,
                    getPoiCategory()
                ).let { if (it is Result.Success<List<RouteAddress>>) it.data else null } ?: emptyList()
                val previousQuery = lastSearch?.first
                lastSearch = query to addresses
                // Refinement means both queries are non-empty and the new one contains the old.
                // Example: "Main" then "Main St". In that case, only the new results not already
                // cached are appended. If the new search found nothing, the whole cache is shown;
                // otherwise only the new results are shown.
                if (previousQuery != null && query != null && query.contains(previousQuery) &&
                    query.isNotEmpty() && previousQuery.isNotEmpty()
                ) {
                    // The query was refined: keep the results found so far
                    cachedAddresses.addAll(excludeDuplicates(addresses, cachedAddresses.toCollection(ArrayList())))
                    val items = if (addresses.isEmpty()) {
                        applySearchResult(
                            AddressSearchType.ByQuery(query),
                            cachedAddresses.toCollection(ArrayList())
                        )
                    } else {
                        applySearchResult(AddressSearchType.ByQuery(query), addresses)
                    }
                    searchResultLiveData.postValue(
                        AddressSearchResultData(
                            items,
                            needShowResult,
                            voiceSearch,
                            query,
                            null,
                            items.firstOrNull()?.traceResponse ?: ""
                        )
                    )
                    return@launch
                }
                // Any query that is not a refinement, including a shorter or unrelated one,
                // restarts the cache from this result.
                cachedAddresses.clear()
                cachedAddresses.addAll(addresses)
                // A null query is recorded as an empty ByQuery.
                val items = applySearchResult(AddressSearchType.ByQuery(query ?: ""), addresses)
                searchResultLiveData.postValue(
                    AddressSearchResultData(
                        items,
                        needShowResult,
                        voiceSearch,
                        query,
                        null,
                        items.firstOrNull()?.traceResponse ?: ""
                    )
                )
            } catch (cancellation: CancellationException) {
                // Rethrowing lets a superseded search end silently instead of posting an empty
                // result and an error.
                throw cancellation
            } catch (error: Throwable) {
                // On failure the list is cleared first, then the error is delivered separately.
                searchResultLiveData.postValue(
                    AddressSearchResultData(emptyList(), needShowResult, voiceSearch, query, null, "")
                )
                errorLiveData.postValue(error)
            }
        }
    }

    @Throws(RegionNotAvailableException::class)
    @SuppressWarnings("TooGenericExceptionCaught")
    fun searchByMap(
        geoPoint: MapLocation,
        needShowResult: Boolean,
        closestObject: TileObject?,
        delayMillis: Long,
        zoom: Int
    ) {
        textSearchJob?.cancel()
        textSearchJob = launch {
            try {
                delay(delayMillis)
                // Lookup and the stored search type use the projected point, but the posted result
                // carries the original geoPoint.
                val normalizedGeoPoint = geoPoint.toProjected()
                val tags = closestObject?.toTagMap() ?: emptyMap()

                when (val searchAddressResult = getAddressByMapUseCase(getPointIndex(), normalizedGeoPoint.latitude, normalizedGeoPoint.longitude, tags, getPoiCategory(), SearchEntryPoint.Map, zoom)) {
                    is Result.Success<RouteAddress?> -> {
                        // A successful result with null data becomes an empty list. An address
                        // matching a neighbour is filtered out here too.
                        val addresses = applySearchResult(AddressSearchType.ByLocation(normalizedGeoPoint), listOfNotNull(searchAddressResult.data))
                        // firstAddress can be null after filtering, and carrierId is null when
                        // there are no tariff ids or no carrier matches.
                        if (allowRequestPointDeliveryTime) {
                            val firstAddress = addresses.firstOrNull()
                            val carrierId = tariffsInteractor.findCarrierById(extraTariffIds.firstOrNull())?.id
                            updateRoutePointDeliveryTimeUseCase.invoke(firstAddress, carrierId)
                        }
                        searchResultLiveData.postValue(
                            AddressSearchResultData(
                                addresses,
                                needShowResult,
                                false,
                                null,
                                geoPoint,
                                addresses.firstOrNull()?.traceResponse ?: ""
                            )
                        )
                    }
                    else -> {
                        // If the failure maps to a region-not-available exception, it is thrown,
                        // lands in the catch below (unless it is a cancellation), and reaches
                        // errorState along with an empty list. Other failures simply post an empty
                        // location result.
                        createRegionNotAvailableExceptionUseCase.mapRegionNotAvailable(
                            (searchAddressResult as? Result.Failure)?.exception
                        )?.let { throw it } ?: run {
                            val addresses = applySearchResult(AddressSearchType.ByLocation(normalizedGeoPoint), emptyList())
                            searchResultLiveData.postValue(
                                AddressSearchResultData(
                                    addresses,
                                    needShowResult,
                                    false,
                                    null,
                                    geoPoint,
                                    addresses.firstOrNull()?.traceResponse ?: ""
                                )
                            )
                        }
                    }
                }
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: Throwable) {
                searchResultLiveData.postValue(
                    AddressSearchResultData(emptyList(), needShowResult, false, null, geoPoint, "")
                )
                errorLiveData.postValue(error)
            }
        }
    }

    /**
     * Resolves the city from pointState's id against the fetched countries; it suspends on both
     * lookups.
     */
    suspend fun getSelectedCity(): City? {
        return findCityByPlaceIdUseCase.findByPlaceId(
            getPointState().id,
            fetchCountriesUseCase(true)
        )
    }

    fun onAddressSelected(address: RouteAddress, listPosition: Int?) {
        // Reports the currently stored results and city, so it reflects the latest completed
        // search, not necessarily the list the user tapped.
        addressSearchAnalytics.trackSelectAddress(address, getCityId(), getSearchResult().addresses, listPosition)
    }

    companion object {
        /**
         * Polling period in seconds; the text search delay below is in milliseconds.
         */
        private const val DEFAULT_NEAR_DRIVERS_PERIOD = 10L
        private const val DEFAULT_TEXT_SEARCH_DELAY = 2000L

        private const val EXTRA_NEIGHBOUR_ADDRESSES = "extraNeighbourAddresses"
        private const val EXTRA_ADDRESSES_LIST_VISIBLE = "extraAddressesListVisible"

        private const val DEFAULT_MAP_ZOOM = 17.0
    }

    /**
     * Only a positive id counts as a chosen city. An id of 0 or -1 falls back to the user's
     * location city, which may also be null.
     */
    private fun getCityId(): Int? =
        pointState.id.takeIf { it > 0 } ?: getUserUseCase.getUser().location?.id

    /**
     * The camera targets the previous address, otherwise the user's city location. A null point or
     * one at the origin gives UnknownTarget, and the zoom comes from a system parameter defaulting
     * to 17.
     */
    private fun getMapOptions(): MapOptions {
        val mapSettings = legacyLoginDataHolder.authData?.tileSourceInfo
        val point = previousAddress?.toLatLng()?.toMapLocation()
            ?: getUserUseCase.getUser().location?.let { MapLocation(it.lat, it.lon) }
        val position = if (point != null && !point.isNullOrOrigin()) {
            MapOptions.CameraTarget.PointTarget(point, getStartZoom())
        } else {
            MapOptions.CameraTarget.UnknownTarget
        }
        return MapOptions(mapSettings?.dayStyleUrl ?: "", mapSettings?.nightStyleUrl ?: "", position)
    }

    private fun applySearchResult(
        searchType: AddressSearchType,
        items: List<RouteAddress>
    ): List<RouteAddress> {
        // Cleared first, so a reader on another thread during the rebuild gets an Empty result
        // rather than the stale one. searchItems and searchResult are still assigned in two
        // separate steps.
        searchResult = null
        val addresses = excludeDuplicates(items, neighbourAddresses.toMutableList())
        searchItems = buildSearchItems(addresses)
        searchResult = LastAddresses(searchType, addresses)
        return addresses
    }

    @SuppressWarnings("TooGenericExceptionCaught")
    private fun buildSearchItems(addresses: List<RouteAddress>): List<AddressSearchResultItem> {
        // Read once, so every item's distance is measured from the same location.
        val lastLocation = locationCenter.lastLocation
        return addresses.map { item ->
            AddressSearchResultItem(
                title = item.getFormattedAddress(getCityId()) ?: "",
                subTitle = item.getDisplayText(true),
                markerColor = runCatching {
                    // An absent or unparseable colour becomes 0.
                    item.markerColor?.let { Color.parseColor(it) }
                }.getOrNull() ?: 0,
                distanceFromUser = runCatching {
                    if (lastLocation != null) {
                        item.toLatLng()?.let { lastLocation.distanceBetween(it).roundToInt() } ?: 0
                    } else {
                        0
                    }
                }.getOrDefault(0),
                routePointResponse = item
            )
        }
    }

    /**
     * Keeps the order of items, dropping each one that isSamePlace with any entry of exclude.
     * Duplicates within items themselves are kept. Example: items [A, B] with exclude [C], where B
     * matches C, gives [A]; an empty exclude returns all items.
     */
    private fun excludeDuplicates(items: List<RouteAddress>, exclude: List<RouteAddress>): List<RouteAddress> =
        buildList {
            for (item in items) {
                when {
                    exclude.isNotEmpty() -> if (exclude.find {
                            item.isSamePlace(it)
                        } == null) {
                        add(item)
                    }
                    else -> add(item)
                }
            }
        }
}
