/*
 * Backs a map screen where the user picks an address for one route point by moving the camera. On
 * creation it picks a starting camera position, publishes map options, then either reports the
 * passed-in address or looks up the address at that position. getAddress is called for each new
 * position: it cancels the previous lookup, runs the new one on the IO dispatcher and posts the
 * address together with any region error through error. A separate loop polls for a list of Driver
 * items near the position last set by updateMapLocation. onCleared cancels both jobs.
 */
package com.priravik.priravik.feature.address_text_search

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.priravik.priravik.feature.core.BaseViewModel
import debugconfig.DebugOption
import debugconfig.EventLogger
import app.driver.Driver
import geo.GeoLocation
import usecase.address.GetAddressByMapUseCase
import app.trips2.AuthInteractor
import app.trips2.OrderInteractor
import app.trips2.TariffsInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import location.LocationCenter
import app.logging3.logSevereError
import auth.login.LoginSession
import app.map2.MapLocation
import app.map2.MapOptions
import app.map2.TileObject
import app.map2.toLatLng as toMapLocation
import app.linkitems.Result
import app.telbevex.TelbeVexUseCase
import app.settings2.DoubleParameters
import app.place.PlaceType
import app.place.RouteAddress
import app.place.SearchEntryPoint
import app.place.isSettlement
import app.domain.notifications.RegionNotAvailableMapper
import res.StringRes
import app.routepoint.toLatLng
import settings.GetSettingsUseCase
import app.strings.StringManager
import app.user.GetUserUseCase
import java.util.concurrent.TimeUnit

class AddressMapSearchViewModel(
    private val authInteractor: AuthInteractor,
    private val legacyLoginDataHolder: LoginSession,
    private val orderInteractor: OrderInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val getDoubleSystemParameterUseCase: DoubleParameters,
    private val getUserUseCase: GetUserUseCase,
    private val getTelbeVexUseCase: TelbeVexUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val createRegionNotAvailableExceptionUseCase: RegionNotAvailableMapper,
    private val getAddressByMapUseCase: GetAddressByMapUseCase,
    private val stringManager: StringManager,
    private val debugManager: EventLogger,
    locationCenter: LocationCenter,
    args: Bundle,
) : BaseViewModel() {
    /**
     * getInt returns 0 when the key is absent, so a missing argument is treated as the first
     * point.
     */
    private val pointNumber = args.getInt("point")

    /**
     * Evaluated once at construction, so setting the order date later does not change whether
     * getTelbeVex polls.
     */
    private val isFirstPointAndDateEmpty = pointNumber == 0 && orderInteractor.order.date.isNullOrBlank()

    /**
     * Holds the Job of the latest getAddress IO block, so that a newer call or cancelAddressSearch
     * can cancel it.
     */
    private var searchAddressJob: Job? = null
    /**
     * Written by updateMapLocation and read on every iteration of the polling loop.
     */
    private var mapLocation: MapLocation? = null

    /**
     * Read once at construction. Missing settings give false.
     */
    val highlightMapObjects: Boolean = getSettingsUseCase.getSettings()?.highlightMapObjects == true
    /**
     * The getter re-reads the settings on each access and falls back to 300 when they or the value
     * are missing.
     */
    val nearMapObjectRadius: Int get() = getSettingsUseCase.getSettings()?.nearMapObjectRadius ?: 300
    val currentPlaceId: Int? get() = getUserUseCase.getUser().location?.placeId

    private val mapStartZoom: Float
        get() {
            // Falls back to 17.0 when the system parameter is absent, then narrows it to Float for
            // the camera.
            return getDoubleSystemParameterUseCase.getDouble("MAP_START_ZOOM", 17.0)
                .toFloat()
        }

    private fun getTariffClassIds(): IntArray {
        // The class ids of the tariffs in the current order flow, or an empty array when it has no
        // tariffs.
        return (orderInteractor.orderFlow.value.tariffs?.map { it.classId } ?: emptyList())
            .toIntArray()
    }

    fun updateMapLocation(mapLocation: MapLocation?) {
        this.mapLocation = mapLocation
    }

    /**
     * Posted for every lookup outcome, not only failures: the first value is the address, which
     * may be null, and the second is a region error, which is usually null.
     */
    private val mutableError = MutableLiveData<Pair<RouteAddress?, Throwable?>>()
    val error: LiveData<Pair<RouteAddress?, Throwable?>> = mutableError

    private val mutableTelbeVex = MutableLiveData<List<Driver>>()
    val telbeVex: LiveData<List<Driver>> = mutableTelbeVex

    private val mutableSnowEffect = MutableLiveData<Boolean>()
    val snowEffect: LiveData<Boolean> = mutableSnowEffect

    private var telbeVexJob: Job? = null

    fun cancelTelbeVexJob() {
        telbeVexJob?.cancel()
        telbeVexJob = null
    }

    /**
     * Without auth data or tile source info, both style URLs become empty strings.
     */
    private fun buildMapOptions(location: MapLocation, mapStartZoom: Float): MapOptions {
        val tileSourceInfo = legacyLoginDataHolder.authData?.tileSourceInfo
        return MapOptions(
            dayStyleUrl = tileSourceInfo?.dayStyleUrl ?: "",
            nightStyleUrl = tileSourceInfo?.nightStyleUrl ?: "",
            initialPosition = MapOptions.CameraTarget.PointTarget(
                location = location,
                zoom = mapStartZoom
            )
        )
    }

    private val mutableMapOptions = MutableLiveData<MapOptions>()
    val mapOptions: LiveData<MapOptions> = mutableMapOptions

    init {
        launch {
            val initAddress = BundleCompat.getParcelable(args, "address", RouteAddress::class.java)
            // A street address gives no camera position, so the choice falls through to the user
            // or device location.
            val addressLocation = initAddress
                ?.takeIf { it.addressKind != PlaceType.Street }
                ?.toLatLng()
                ?.toMapLocation()

            val lastLocation = locationCenter.lastLocation
            // The user's location is skipped when it is not required and a last known location exists
            val userLocation = getUserUseCase.getUser().location
                ?.takeIf { authInteractor.isLoginRequired() || lastLocation == null }
                ?.let { GeoLocation(it.lat, it.lon) }

            // The first non-null source wins. For example, with no usable address, login not
            // required and a known last location, the camera starts at the last location.
            val location = addressLocation
                ?: userLocation?.toMapLocation()
                ?: lastLocation?.toMapLocation()
                ?: MapLocation()
            mutableMapOptions.value = buildMapOptions(location, mapStartZoom)

            mutableSnowEffect.value = legacyLoginDataHolder.authData?.mapFlags?.isSnowEffect == true
            // A passed address that is neither a street nor a settlement is reported as it is,
            // without a lookup. Streets and settlements are looked up again at the chosen camera
            // position.
            if (initAddress != null && initAddress.addressKind != PlaceType.Street && !initAddress.isSettlement) {
                mutableError.postValue(Pair(initAddress, null))
            } else {
                getAddress(location, mapStartZoom, null)
            }
        }
    }

    fun cancelAddressSearch() {
        searchAddressJob?.cancel()
        searchAddressJob = null
    }

    suspend fun getAddress(point: MapLocation?, zoom: Float?, tile: TileObject?) {
        // Cancels the previous lookup before the null check, so calling with a null point still
        // stops a pending search.
        searchAddressJob?.cancel()

        point ?: return

        withContext(Dispatchers.IO) {
            // Stores the Job of this withContext block, so a later call or cancelAddressSearch
            // cancels exactly this lookup.
            searchAddressJob = coroutineContext[Job]

            val order = orderInteractor.order

            // A var captured by the runCatching lambda, so the region error survives alongside a
            // null address.
            var regionNotAvailableException: Throwable? = null
            val result = runCatching {
                val response = getAddressByMapUseCase(
                    pointIndex = pointNumber,
                    latitude = point.latitude,
                    longitude = point.longitude,
                    additionalSearchOptions = tile?.toTagMap() ?: emptyMap(),
                    poiCategory = order.tariffs?.firstOrNull()?.routeMeta?.points?.getOrNull(pointNumber)?.poiCategory,
                    localSource = SearchEntryPoint.Map,
                    localZoom = zoom?.toInt() ?: 0
                )
                if (response is Result.Success) {
                    response.data
                } else {
                    // The safe cast means a result that is neither Success nor Failure passes null
                    // to the mapper.
                    regionNotAvailableException =
                        createRegionNotAvailableExceptionUseCase.mapRegionNotAvailable((response as? Result.Failure)?.exception)
                    null
                }
            }.onFailure { if (it is CancellationException) throw it; logSevereError(it) }

            // A thrown failure other than cancellation is logged and yields a null address, posted
            // like any other outcome.
            result.getOrNull()
                ?.let { route ->
                    if (route.addressKind == PlaceType.Coordinates) {
                        // A coordinates-only address keeps its own text when the formatted address
                        // is non-blank. Otherwise it gets the localized coordinates label as its
                        // pattern name.
                        route.takeIf { address -> !address.getFormattedAddress().isNullOrBlank() }
                            ?: route.copy(patternName = stringManager.getString(StringRes.coordinatesAddress))
                    } else {
                        route
                    }
                }
                .also { address ->
                    ensureActive()
                    // Runs after ensureActive, so a lookup cancelled by a newer call throws
                    // instead of posting a stale address.
                    mutableError.postValue(Pair(address, regionNotAvailableException))
                }
        }
    }

    fun getTelbeVex() {
        telbeVexJob?.cancel()
        // The previous job is cancelled even when polling is not started again here.
        if (isFirstPointAndDateEmpty) {
            telbeVexJob = launch(Dispatchers.IO) {
                while (isActive) {
                    val location = mapLocation
                    // Without a map position or carriers, the loop posts an empty list and retries
                    // every second.
                    if (location != null && tariffsInteractor.hasCarriers()) {
                        getTelbeVexUseCase.fetchTelbeVex(
                            lat = location.latitude,
                            lon = location.longitude,
                            tariffIds = getTariffClassIds()
                        ).also { list ->
                            mutableTelbeVex.postValue(list)
                        }
                        // The debug option overrides the 10-second default. For example, a value
                        // of 10 gives 10,000 ms between fetches.
                        val refreshPeriod = debugManager.readOption(
                            DebugOption.RefreshPeriodSecondsOption
                        ) ?: 10L
                        delay(TimeUnit.SECONDS.toMillis(refreshPeriod))
                    } else {
                        mutableTelbeVex.postValue(emptyList())
                        delay(1_000L)
                    }
                }
            }
        }
    }

    /**
     * Stops any running address lookup and the polling loop together with the view model.
     */
    override fun onCleared() {
        super.onCleared()
        cancelAddressSearch()
        cancelTelbeVexJob()
    }
}
