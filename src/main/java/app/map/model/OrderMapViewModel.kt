/*
 * Runs the order map screen. It picks the first camera target, turns a map position into the
 * pickup address, and keeps the route, the button visibilities and the nearby drivers in
 * OrderMapData. It also posts camera moves for the view. The order, calculation, loading and login
 * flows are collected from init for the life of the view model. The drivers loop, the location
 * listener and a collector that cancels the address lookup on each order emission run only between
 * onStart and onStop. One address lookup is tracked in addressJob; a new lookup, any login
 * emission and, while that collector runs, any order emission cancel it.
 */
package app.map.model

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import app.user.GetUserUseCase
import usecase.address.GetAddressByMapUseCase
import app.applinks.AppUtils
import app.calculate.GetCalculateFlowUseCase
import domain.model.CalculateResponse
import usecase.city.CheckPointAndChangeCityUseCase
import debugconfig.DebugOption
import debugconfig.EventLogger
import app.domain.notifications.RegionNotAvailableMapper
import geo.GeoLocation
import geo.PathParser
import app.linkitems.Result
import location.LocationCenter
import location.LocationCenterListener
import location.TrackingState
import app.logging3.logSevereError
import app.login4.LoadResult
import app.login4.LoginData
import app.login4.successData
import app.map2.MapOptions.CameraTarget
import app.map2.MapLocation
import app.map2.MapOptions
import app.map2.TileObject
import app.map2.toProjected
import app.map2.boundingBox
import app.map2.isNullOrOrigin
import app.map2.toLatLng
import app.mapping3.toLocation
import app.mapping3.toModel
import app.telbevex.TelbeVexUseCase
import app.place.PlaceType
import app.place.RouteAddress
import app.place.SearchEntryPoint
import settings.GetSettingsUseCase
import strings.StringRes
import app.routepoint.toLatLng
import app.settings2.BooleanParameters
import app.settings2.DoubleParameters
import app.strings.StringManager
import state.ViewState
import app.theme.DarkModeChecker as ThemeChecker
import app.trip3.RouteToDestinationData
import app.trips2.AuthInteractor
import app.trips2.OrderInteractor
import app.trips2.TariffsInteractor
import auth.login.GetLoginUseCase
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.OrderRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import session.TrackingSession

class OrderMapViewModel(
    private val context: Context,
    private val stringManager: StringManager,
    private val debugManager: EventLogger,
    private val locationCenter: LocationCenter,
    private val orderInteractor: OrderInteractor,
    private val authInteractor: AuthInteractor,
    private val getLoginUseCase: GetLoginUseCase,
    private val belroMexManager: TrackingSession,
    private val tariffsInteractor: TariffsInteractor,
    private val getUserUseCase: GetUserUseCase,
    private val getCalculateFlowUseCase: GetCalculateFlowUseCase,
    private val getTelbeVexUseCase: TelbeVexUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val checkPointAndChangeCityUseCase: CheckPointAndChangeCityUseCase,
    private val getBooleanSystemParameterUseCase: BooleanParameters,
    private val getDoubleSystemParameterUseCase: DoubleParameters,
    private val createRegionNotAvailableExceptionUseCase: RegionNotAvailableMapper,
    private val getAddressByMapUseCase: GetAddressByMapUseCase,
    private val isDarkThemeUseCase: ThemeChecker
) : BaseViewModel(), LocationCenterListener, DefaultLifecycleObserver {

    /**
     * Holds the Job of the running lookup's IO block so it can be cancelled. requestAddress sets
     * it and only cancelAddressJob clears it, so after a lookup completes it stays non-null until
     * the next cancel.
     */
    internal var addressJob: Job? = null
    /**
     * The nearby-drivers polling loop. At most one runs, because startTelbeVexUpdates cancels the
     * previous loop first.
     */
    private var telbeVexJob: Job? = null
    /**
     * Collector launched in onStart that cancels the address lookup on each order emission. onStop
     * and showLoading cancel it.
     */
    private var orderFlowJob: Job? = null

    /**
     * Map centre from setLocation, with MapLocation() standing in for null. The drivers loop falls
     * back to it when the order has fewer than two addresses.
     */
    private val locationState = MutableStateFlow(MapLocation())
    /**
     * Zoom from setLocation. The address lookup receives it truncated to Int, so 15.7 is sent as
     * 15.
     */
    private val zoomState = MutableStateFlow(0f)
    /**
     * While true, handleOrder hides the location, route and reset buttons.
     */
    internal val loadingState = MutableStateFlow(false)
    internal val orderMapDataState = MutableStateFlow(OrderMapData())
    private val visibleHeightState = MutableStateFlow(0f)
    /**
     * Last tracking state, kept only so onLocationCenterStateChanged can pass the previous one to
     * handleTrackingState.
     */
    private val addressStateFlow = MutableStateFlow<TrackingState?>(null)
    private val mapOptionsLiveData = MutableLiveData<MapOptions>()
    val mapOptionsLive: LiveData<MapOptions> = mapOptionsLiveData
    /**
     * distinctUntilChanged drops an OrderMapData equal to the last one, for example when
     * handleOrder rebuilds an identical copy.
     */
    val orderMapDataLive: LiveData<OrderMapData> = orderMapDataState.asLiveData().distinctUntilChanged()
    val visibleHeightLive: LiveData<Float> = visibleHeightState.asLiveData().distinctUntilChanged()
    /**
     * Every camera move the view should perform. It is posted with postValue, so it can be sent
     * from the IO dispatcher.
     */
    internal val mapEventsLiveData = MutableLiveData<CameraMove?>()
    val mapEventsLive: LiveData<CameraMove?> = mapEventsLiveData
    private val selectedOrderLiveData = MutableLiveData<RouteAddress?>()
    val selectedOrderLive: LiveData<RouteAddress?> = selectedOrderLiveData
    private val addressState = MutableStateFlow(defaultMapState())
    /**
     * Exposes the mutable flow itself, so callers can also write the address state.
     */
    val addressStateLive: MutableStateFlow<MapState> = addressState
    private val errorsLiveData = MutableLiveData<Throwable>()
    val errorsLive: LiveData<Throwable> = errorsLiveData

    init {
        // Map options are built asynchronously, because getMapOptions suspends on the login,
        // calculation and location flows.
        launch {
            tryToInitMap()
        }
        // The order, calculation and loading collectors live as long as the view model scope. Null
        // calculations are filtered out before the handler sees them.
        orderInteractor.orderFlow
            .onEach(HandleOrderReference(this))
            .launchIn(this)
        getCalculateFlowUseCase.observe()
            .filterNotNull()
            .onEach(HandleCalculateReference(this))
            .launchIn(this)
        loadingState
            .onEach(HandleMapInteractionReference(this))
            .launchIn(this)
        getLoginUseCase.observeLogin().onEach { result ->
            if (result is LoadResult.Idle) {
                cancelAddressRequest()
            } else if (result is LoadResult.Success) {
                onLoginData(result.data)
            }
            // Runs for every login emission, including right after onLoginData, so a login change
            // always drops a pending lookup. For Idle it runs a second time with no further
            // effect.
            cancelAddressRequest()
        }.launchIn(this)
    }

    fun setLocation(location: MapLocation?, zoom: Float) {
        locationState.value = location ?: MapLocation()
        zoomState.value = zoom
    }

    fun setVisibleHeight(visibleHeightPx: Float) {
        visibleHeightState.update { visibleHeightPx }
    }

    override fun onLocationCenterStateChanged(state: TrackingState, additionalData: Any?) {
        val orderMapData = orderMapDataState.value
        // The orderMapData snapshot is taken before the update. The lambda returns the new state,
        // so previousState is the state from the previous callback, or null on the first one.
        addressStateFlow.update { previousState ->
            handleTrackingState(orderMapData, previousState, state)
            state
        }
    }

    /**
     * Does nothing without a known device location. With at most one route point it also resolves
     * the address under that location, without finders, so no map object tags are sent.
     */
    suspend fun zoomToLocation() {
        val orderMapLocationData = orderMapDataState.value.currentLocation ?: return
        mapEventsLiveData.postValue(
            CameraMove.Point(
                point = orderMapLocationData,
                zoom = mapStartZoom().toFloat(),
                durationMillis = 300L
            )
        )

        if (orderMapDataState.value.routePoints.size <= 1) {
            requestAddress(orderMapLocationData)
        }
    }

    fun emitRouteZoom() {
        // Frames the calculated route path. When boundingBox returns null, nothing is posted.
        val visibleLatLngBounds =
            orderMapDataState.value.routeData.points.boundingBox() ?: return
        mapEventsLiveData.postValue(CameraMove.Box(visibleLatLngBounds, 1000L))
    }

    override fun onLocationChanged(location: GeoLocation?) {
        // A null location is ignored, so the last known currentLocation stays.
        if (location != null) {
            location.toLatLng().let {
                orderMapDataState.update { state ->
                    state.copy(currentLocation = it)
                }
            }
        }
    }

    private suspend fun tryToInitMap() {
        // Map options are built at most once: once mapOptionsLiveData holds a value, later calls
        // return early.
        if (mapOptionsLiveData.value != null) {
            return
        }
        val mapOptions = getMapOptions()
        applyMapOptions(mapOptions)
    }

    /**
     * Turning loading on cancels the lookup. Any change of the loading flag re-applies the current
     * order, so the button visibilities pick up the new loading flag.
     */
    internal suspend fun onOrderActive(isActive: Boolean) {
        if (isActive) {
            cancelAddressJob()
        }
        handleOrder(orderInteractor.orderFlow.value)
    }

    /**
     * With no order addresses, the camera goes to the user's stored location or the authorization
     * place at zoom 12. With exactly one address it goes there at the start zoom. With two or more
     * addresses, or with neither addresses nor a place, the camera is left alone.
     */
    private fun onLoginData(loginData: LoginData) {

        val selectedRegion = getInitialLocation(loginData)
        val tripEntryPoints = getOrderAddresses(orderInteractor.orderFlow.value)
        if (tripEntryPoints.isEmpty() && selectedRegion != null) {
            mapEventsLiveData.postValue(
                CameraMove.Point(
                    point = selectedRegion,
                    zoom = 12f,
                    durationMillis = 300L
                )
            )
            return
        }

        if (tripEntryPoints.size == 1) {
            val location = tripEntryPoints.firstOrNull()?.toLatLng()?.toLatLng()
            if (location != null) {
                mapEventsLiveData.postValue(
                    CameraMove.Point(
                        point = location,
                        zoom = mapStartZoom().toFloat(),
                        durationMillis = 300L
                    )
                )
            }
        }
    }

    internal fun mapStartZoom(): Double {
        // Start zoom from the system parameter, with 17.0 passed as the default.
        return getDoubleSystemParameterUseCase.getDouble("MAP_START_ZOOM", 17.0)
    }

    private suspend fun applyMapOptions(mapOptions: MapOptions) {
        mapOptionsLiveData.postValue(mapOptions)
        val location = mapOptions.initialPosition
        // getMapOptions gives zoom 12 to the fallback built from the user's profile location. For
        // a point target at that zoom, and only while the tracking session is not in progress, a
        // system parameter decides the next step: look up the address at that point, or ask the
        // user to specify one.
        if (location is CameraTarget.PointTarget
            && location.zoom == 12f
            && belroMexManager.current != ViewState.InProgress
        ) {
            val needSearchAddressCenterCityWhenLocationDisabled =
                getBooleanSystemParameterUseCase.getBoolean(
                    "NEED_SEARCH_ADDRESS_ON_CENTER_CITY_WHEN_LOCATION_DISABLED",
                    false
                )
            if (needSearchAddressCenterCityWhenLocationDisabled) {
                requestAddress(location.location)
            } else {
                setAddressMessage(stringManager.getString(StringRes.specifyAddress))
            }
        }
    }

    private suspend fun getMapOptions(): MapOptions {
        // firstOrNull suspends until the login flow emits. A non-success result leaves loginData
        // null, so both style URLs become empty.
        val loginData = getLoginUseCase.observeLogin().firstOrNull()?.successData
        val tileSourceInfo = loginData?.tileSourceInfo
        val userLocation = getUserUseCase.getUser().location
        val order = orderInteractor.orderFlow.value

        val startLocation = getOrderAddresses(order).firstOrNull()?.toLatLng()?.toLatLng()

        // Если точек маршрута несколько, показываем маршрут целиком
        val routeBounds =
            getOrderAddresses(order).takeIf { it.size > 1 }?.let { routeAddresses ->
                val allEntries = routeAddresses.mapNotNull { it.toLatLng()?.toLatLng() }
                // Waits for the first calculation. Its parsed path points are added to the box
                // along with the address coordinates, so the box covers the whole drawn route.
                val routePoints = getCalculateFlowUseCase.observe().firstOrNull()
                    ?.let { calculate -> buildRoute(order, calculate) }
                    ?.points
                (allEntries + routePoints.orEmpty()).boundingBox()
            }

        // Precedence: a box around two or more addresses, then the first address at the start
        // zoom, then UnknownTarget when the user has no stored location, then the device or
        // profile location.
        val target = when {
            routeBounds != null -> CameraTarget.BoxTarget(routeBounds)
            startLocation != null -> CameraTarget.PointTarget(
                location = startLocation,
                zoom = mapStartZoom().toFloat()
            )
            userLocation == null -> CameraTarget.UnknownTarget
            else -> {
                // Waits for the device location. It is used at zoom 17 only when login is not
                // required; otherwise the profile location at zoom 12 is used.
                val photonAddress = locationCenter.awaitLocation()
                if (photonAddress != null && !authInteractor.isLoginRequired()) {
                    CameraTarget.PointTarget(
                        location = MapLocation(photonAddress.latitude, photonAddress.longitude),
                        zoom = 17f
                    )
                } else {
                    CameraTarget.PointTarget(
                        location = MapLocation(userLocation.lat, userLocation.lon),
                        zoom = 12f
                    )
                }
            }
        }

        return MapOptions(
            dayStyleUrl = tileSourceInfo?.dayStyleUrl.orEmpty(),
            nightStyleUrl = tileSourceInfo?.nightStyleUrl.orEmpty(),
            initialPosition = target
        )
    }

    private fun getStopIds(): IntArray {
        // Class ids of the order's tariffs, sent with the drivers request. The array is empty when
        // the order has no tariffs.
        val tariffs = orderInteractor.orderFlow.value.tariffs.orEmpty()
        return tariffs.map { it.classId }.toIntArray()
    }

    /**
     * The map's settled move looks up its pickup apart from the map's events: the lookup is cancelled by the
     * order's change it makes (or by the next move), which ended the events' collection when run in it.
     */
    fun resolvePickupPoint(
        location: MapLocation?,
        findInSector: (suspend (Int) -> Pair<TileObject?, Double?>)?,
        findInRadius: (suspend (Int) -> Pair<TileObject?, Double?>)?
    ) = launch { requestAddress(location, findInSector, findInRadius) }

    suspend fun requestAddress(
        location: MapLocation?,
        findInSector: (suspend (Int) -> Pair<TileObject?, Double?>)? = null,
        findInRadius: (suspend (Int) -> Pair<TileObject?, Double?>)? = null
    ) {
        // Each call cancels the previous lookup first, so only the latest one can set pickup point
        // 0. A null location only cancels.
        cancelAddressJob()

        if (location == null) {
            return
        }

        withContext(Dispatchers.IO) {
            // Records this IO block's job so the next lookup, login emission or order emission can
            // cancel it mid-search.
            addressJob = coroutineContext[Job]

            // Сначала ищем объект в секторе, если не нашли - в радиусе
            val sectorObject = if (findInSector != null) {
                val loginData = getLoginUseCase.observeLogin().firstOrNull()?.successData
                findInSector(loginData?.flags?.pinSectorRadius ?: 0)
            } else {
                null
            }
            val sectorTileObject = sectorObject?.first
            val sectorDistance = sectorObject?.second
            // The sector result is kept only with a found object and a positive distance. A hit at
            // distance 0.0, or no hit, falls back to the radius search with the settings radius,
            // 300 by default. With no finders, foundObject ends up null.
            val foundObject = if (sectorTileObject != null && (sectorDistance ?: 0.0) > 0.0) {
                sectorObject
            } else {
                findInRadius?.invoke(getSettingsUseCase.getSettings()?.nearMapObjectRadius ?: 300)
            }

            val order = orderInteractor.orderFlow.value
            val geoLocation = location.toProjected()
            // A thrown exception other than cancellation is logged and yields no point. A
            // cancellation ends this lookup. A non-success result yields no
            // point too, and posts an error only when the mapper turns it into a
            // region-not-available error.
            val routePoint = runCatching {
                // Any null along this chain sends a null POI category.
                val tariffCode = order.tariffs?.firstOrNull()?.routeMeta?.points?.getOrNull(0)?.poiCategory
                // Point index 0, the projected coordinates, the found object's tags and the
                // current map zoom are sent.
                val result = getAddressByMapUseCase(
                    0,
                    geoLocation.latitude,
                    geoLocation.longitude,
                    foundObject?.first?.toTagMap() ?: emptyMap(),
                    tariffCode,
                    SearchEntryPoint.Map_Main,
                    zoomState.value.toInt()
                )
                if (result is Result.Success<*>) {
                    result.data as RouteAddress?
                } else {
                    val f = createRegionNotAvailableExceptionUseCase.mapRegionNotAvailable(
                        (result as? Result.Failure)?.exception
                    )
                    if (f != null) {
                        errorsLiveData.postValue(f)
                    }
                    null
                }
            }.onFailure {
                if (it is CancellationException) throw it
                logSevereError(it)
            }.map { address ->
                if (address != null && address.addressKind == PlaceType.Coordinates) {
                    // Для координат без текста подставляем текст по умолчанию
                    val text = address.getDisplayText(false)
                    if (text.isNullOrBlank()) {
                        address.copy(subtitle = stringManager.getString(StringRes.pointOnMap))
                    } else {
                        address
                    }
                } else {
                    address
                }
            }.getOrNull()

            // The selected address and the message are posted even when null. In that case the
            // message falls back to the specify-address text.
            selectedOrderLiveData.postValue(routePoint)
            setAddressMessage(routePoint?.getDisplayText(false))

            // A found address becomes pickup point 0 and may switch the city by its city id, base
            // id and coordinate. No address clears point 0.
            if (routePoint != null) {
                orderInteractor.setPoint(0, routePoint)
                checkPointAndChangeCityUseCase(
                    routePoint.cityID,
                    routePoint.baseID,
                    routePoint.coordinate?.latitude,
                    routePoint.coordinate?.longitude
                )
            } else {
                orderInteractor.setPoint(0, null)
            }
        }
    }

    private fun canShowLocation(): Boolean {
        // Needs both the fine location permission and enabled location services.
        return AppUtils.hasFineLocationPermission(context)
                && AppUtils.isLocationEnabled(context, debugManager)
    }

    internal fun setAddressMessage(text: String?) {
        val errorMessage = stringManager.getString(StringRes.specifyAddress)
        // A null text shows the specify-address prompt.
        addressState.update { MapState.Address(text ?: errorMessage) }
    }

    private fun getInitialLocation(loginData: LoginData): MapLocation? {
        // Prefers the user's stored location, then the authorization place. A location that
        // isNullOrOrigin matches is skipped, so the result may be null.
        val me =
            getUserUseCase.getUser().location?.let { MapLocation(it.lat, it.lon) }?.takeIf { !it.isNullOrOrigin() }
        if (me != null) {
            return me
        }
        return loginData.authorizePlace
            ?.let { MapLocation(it.lat, it.lon) }
            ?.takeIf { !it.isNullOrOrigin() }
    }

    private fun cancelAddressJob() {
        addressJob?.cancel()
        addressJob = null
    }

    private fun cancelAddressRequest() {
        // Delegates to cancelAddressJob; the login and order collectors use it.
        cancelAddressJob()
    }

    private fun handleTrackingState(
        orderMapData: OrderMapData,
        previousState: TrackingState?,
        newState: TrackingState
    ): Job {
        return launch {
            // Recentres on the device location at the start zoom only when three things hold: the
            // tracking state actually changed, no lookup job is recorded, and the order has at
            // most one route point. So it neither moves under a lookup nor hides a route.
            if (previousState != newState && addressJob == null && orderMapData.routePoints.size <= 1) {
                orderMapData.currentLocation?.let { location ->
                    mapEventsLiveData.postValue(
                        CameraMove.Point(
                            point = location,
                            zoom = mapStartZoom().toFloat(),
                            durationMillis = 300L
                        )
                    )
                }
            }
        }
    }

    internal suspend fun handleOrder(order: OrderRequest) {
        // Route point coordinates from before this update. They tell a first point apart from a
        // moved one below.
        val props = orderMapDataState.value.routePoints
        val routePoints = getOrderAddresses(order)
        val entryPoints =
            routePoints.mapNotNull { it.toLatLng()?.toLatLng() }
        val serviceRoutePoints = order.serviceRoutePoints.values.filterNotNull()
        // A highlight is set only with the highlight setting on and at most one address. The
        // highlight coordinate wins over the address coordinate.
        val validEntries =
            if (getSettingsUseCase.getSettings()?.highlightMapObjects == true) {
                val firstAddress = routePoints.firstOrNull()
                firstAddress?.highlightCoordinate?.toLocation()?.toLatLng()
                    ?: firstAddress?.toLatLng()?.toLatLng()
            } else {
                null
            }?.takeIf { routePoints.size <= 1 }
        // An address counts as set with two or more coordinates, or with one coordinate plus at
        // least one non-null service route point. A set address shows the reset button and turns
        // the search marker off.
        val isAddressExists = entryPoints.size > 1 || entryPoints.size == 1 && serviceRoutePoints.isNotEmpty()
        val loginData = getLoginUseCase.observeLogin().firstOrNull()?.successData

        orderMapDataState.update { state ->
            state.copy(
                routePoints = entryPoints,
                highlightLocation = validEntries,
                isCurrentLocationVisible = entryPoints.size <= 1,
                buttonLocationVisibility = !loadingState.value && entryPoints.size <= 1,
                buttonRouteVisibility = !loadingState.value && entryPoints.size > 1,
                buttonResetVisibility = !loadingState.value && isAddressExists,
                isSearchMarkerActive = !isAddressExists,
                isDarkTheme = isDarkThemeUseCase.isDarkMode(),
                isShowSnow = loginData?.mapFlags?.isSnowEffect ?: false
            )
        }

        // A first point appearing zooms to it at the start zoom. For example, props [] and
        // entryPoints [P] post Point(P, 17) when the parameter is unset.
        if (props.isEmpty() && entryPoints.size == 1) {
            val entrance = entryPoints.firstOrNull()
            if (entrance != null) {
                mapEventsLiveData.postValue(
                    CameraMove.Point(
                        point = entrance,
                        zoom = mapStartZoom().toFloat(),
                        durationMillis = 300L
                    )
                )
            }
        } else if (entryPoints.size == 1) {
            // A single point that differs from the previous first point is followed without a zoom
            // change, passing the login's sector radius. An unchanged point posts nothing.
            val location = props.firstOrNull()
            val entrance = entryPoints.firstOrNull()
            if (location != null && entrance != null && location != entrance) {
                mapEventsLiveData.postValue(
                    CameraMove.Point(
                        point = entrance,
                        durationMillis = 300L,
                        closestEntranceRadius = loginData?.flags?.pinSectorRadius
                    )
                )
            }
        }
    }

    internal fun updateCalculate(calculate: CalculateResponse) {
        val orderSnapshot = orderInteractor.orderFlow.value

        val realRoutePoints = getOrderAddresses(orderSnapshot)

        val routeData = buildRoute(orderSnapshot, calculate)
        // Number of non-null service route points.
        val hasServiceRoutePoints = orderSnapshot.serviceRoutePoints.values.filterNotNull().count()
        // Counts addresses here, not coordinates as handleOrder does, so an address without
        // coordinates still counts.
        val isAddressExists = realRoutePoints.size > 1 || realRoutePoints.size == 1 && hasServiceRoutePoints > 0

        orderMapDataState.update { state ->
            state.copy(
                routeData = routeData,
                feedTimeData = if (isAddressExists) {
                    // Feed time is shown at the first address only when an address is set. A
                    // missing value or unit becomes an empty string.
                    OrderMapData.FeedTimeData(
                        location = realRoutePoints
                            .firstOrNull()
                            ?.toLatLng()
                            ?.toLatLng(),
                        title = calculate.feedTimeValue ?: "",
                        subtitle = calculate.feedTimeUnit ?: ""
                    )
                } else null
            )
        }

        val points = routeData.points
        // No path means no camera move. More than two path points frame the path together with the
        // route points. One or two path points centre on the first one at the start zoom.
        if (points.isEmpty()) {
            return
        } else if (points.size > 2) {
            val boundingBox =
                (points + orderMapDataState.value.routePoints).boundingBox()
            if (boundingBox != null) {
                mapEventsLiveData.postValue(
                    CameraMove.Box(
                        box = boundingBox,
                        durationMillis = 1000L
                    )
                )
            }
        } else {
            val entrance = points.firstOrNull()
            if (entrance != null) {
                mapEventsLiveData.postValue(
                    CameraMove.Point(
                        point = entrance,
                        zoom = mapStartZoom().toFloat(),
                        durationMillis = 300L,
                    )
                )
            }
        }
    }

    private fun startTelbeVexUpdates() {
        cancelTelbeVexUpdates()
        // The previous loop is always cancelled; a new one starts only when the system parameter
        // is on.
        if (!getBooleanSystemParameterUseCase.getBoolean(
                "SHOW_NEAR_DRIVERS_ON_CREATE_ORDER_MAP",
                false
            )
        ) {
            return
        }
        telbeVexJob = launch(Dispatchers.IO) {
            while (isActive) {
                // Первая точка маршрута, если точек несколько, иначе центр карты
                val entrance =
                    getOrderAddresses(orderInteractor.orderFlow.value)
                        .takeIf { it.size > 1 }
                        ?.firstOrNull()
                        ?.toLatLng()
                        ?: locationState.value.takeIf { !it.isNullOrOrigin() }?.toProjected()
                // When there is a point, carriers are available and the session is not in
                // progress, drivers are fetched and the loop waits the debug refresh period, 10 s
                // by default (an option of 5 waits 5000 ms). Otherwise the drivers are cleared and
                // the loop checks again after 1 s.
                if (entrance != null
                    && tariffsInteractor.hasCarriers()
                    && belroMexManager.current != ViewState.InProgress
                ) {
                    val telbeVex =
                        getTelbeVexUseCase.fetchTelbeVex(
                            entrance.latitude,
                            entrance.longitude,
                            getStopIds()
                        )
                    orderMapDataState.update { state ->
                        state.copy(driversPositions = telbeVex)
                    }
                    val seconds =
                        debugManager.readOption(DebugOption.RefreshPeriodSecondsOption) ?: 10L
                    delay(seconds * 1000L)
                } else {
                    orderMapDataState.update { state ->
                        state.copy(driversPositions = emptyList())
                    }
                    delay(1000L)
                }
            }
        }
    }

    private fun cancelTelbeVexUpdates() {
        telbeVexJob?.cancel()
        telbeVexJob = null
    }

    /**
     * The listener is registered before tracking starts so that the state callbacks are
     * received. The order job cancels the address lookup on each order emission, and its earlier
     * instance is cancelled so that only one collector runs.
     */
    override fun onStart(owner: LifecycleOwner) {
        startTelbeVexUpdates()
        launch {
            locationCenter.addListener(this@OrderMapViewModel)
            // Waits for the location result before reading the location, then stores it as the
            // current location.
            locationCenter.awaitLocationResult()
            val location = locationCenter.awaitLocation()
            onLocationChanged(location)
        }
        orderFlowJob?.cancel()
        orderFlowJob = launch {
            orderInteractor.orderFlow.collectLatest {
                cancelAddressRequest()
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        // Undoes onStart: removes the listener, then cancels the drivers loop and the order
        // collector.
        locationCenter.removeListener(this)
        cancelTelbeVexUpdates()
        orderFlowJob?.cancel()
    }

    private fun buildRoute(order: OrderRequest, calculate: CalculateResponse): RouteToDestinationData {
        // A null route track is parsed as an empty string, and a parse failure gives an empty
        // path. The start connector joins the first address to the first path point, and the end
        // connector joins the last path point to the last address, with nulls dropped. With no
        // path, each connector holds just its address point.
        val path = runCatching {
            PathParser.parse(calculate.routeTrack ?: "").map { it.toLatLng() }
        }.getOrDefault(emptyList())
        val start = getOrderAddresses(order).firstOrNull()?.toLatLng()?.toLatLng()
        val dest = getOrderAddresses(order).lastOrNull()?.toLatLng()?.toLatLng()

        return RouteToDestinationData(
            listOf(start, path.firstOrNull()).filterNotNull(),
            listOf(path.lastOrNull(), dest).filterNotNull(),
            points = path
        )
    }

    internal fun getOrderAddresses(order: OrderRequest?): List<RouteAddress> {
        // A null order or route point list gives an empty list. Null entries and entries that
        // toModel maps to null are dropped.
        return order?.routePoints?.mapNotNull { it?.toModel() } ?: emptyList()
    }

    fun resetState() {
        // Clears the order and the session, clears the route and feed time through updateCalculate
        // with an empty calculation, then restores the first address prompt.
        orderInteractor.clearOrder()
        belroMexManager.reset()
        updateCalculate(CalculateResponse.empty())
        addressState.update { defaultMapState() }
    }

    private fun defaultMapState(): MapState {
        // Shows "searching location" when location can be shown; otherwise it asks the user to
        // specify an address.
        return if (canShowLocation()) {
            MapState.Init(stringManager.getString(StringRes.searchingLocation))
        } else {
            MapState.Address(stringManager.getString(StringRes.specifyAddress))
        }
    }

    fun showLoading() {
        // Setting the flag reaches the loading collector from init. Cancelling orderFlowJob stops
        // order emissions from cancelling the lookup until the next onStart.
        loadingState.update { true }
        orderFlowJob?.cancel()
        addressState.update { MapState.Determine }
    }

    fun hideLoading() {
        // Only clears the flag; the order collector stopped by showLoading stays stopped until
        // onStart.
        loadingState.update { false }
    }
}
