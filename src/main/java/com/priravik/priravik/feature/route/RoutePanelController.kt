package com.priravik.priravik.feature.route

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import app.data.local.StateHolder
import app.location.RouteAddressDto
import app.mapping3.toDto
import app.mapping3.toModel
import app.place.RouteAddress
import app.route.FromRoutePointContent
import app.route.RoutePointsViewModel
import app.route.ToRoutePointContent
import app.ride.model.OrderStatus
import app.routepoint.RoutePoint
import app.settings2.BooleanParameters
import app.settings2.IntParameters
import auth.login.IsAuthorizedUseCase
import com.priravik.priravik.feature.address_search.AddressSearchArgs
import com.priravik.priravik.feature.delivery.DeliveryOptionsPanel
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import com.priravik.priravik.struct.EditRoutePanelConfig
import com.priravik.priravik.struct.ServiceRoutePoint
import com.priravik.priravik.struct.TypedTripItem
import route.RouteAdapterItem

/**
 * The trip-editing screen's route: the points of the edited trip in its holder, which the screen saves.
 */
class RoutePanelController(
    getBooleanSystemParameterUseCase: BooleanParameters,
    getIntSystemParameterUseCase: IntParameters,
    private val isAuthorizedUseCase: IsAuthorizedUseCase,
    private val editableTripRepository: StateHolder,
) : RoutePointsViewModel(getBooleanSystemParameterUseCase, getIntSystemParameterUseCase) {

    private val points: LiveData<List<RouteAddress?>> = editableTripRepository.get().asLiveData().map { routeOf(it) }
    private val servicePoints = mutableMapOf<Int, ServiceRoutePoint>()

    private val route: List<RouteAddress?> get() = routeOf(editableTripRepository.get().value)

    private fun routeOf(trip: TypedTripItem?): List<RouteAddress?> = (trip as? OrderStatus)?.routeEx?.map { it?.toModel() }.orEmpty()

    /** Changes the edited trip's points and puts the trip back in its holder (the screen's price and save read it there). */
    private suspend fun editRoute(edit: ArrayList<RouteAddressDto?>.() -> Unit) {
        val trip = (editableTripRepository.get().value as? OrderStatus)?.clone() ?: return
        trip.routeEx.edit()
        editableTripRepository.update(trip)
    }

    suspend fun setPointAddress(index: Int, address: RouteAddress) {
        servicePoints.remove(index)
        editRoute {
            while (size <= index) add(null)
            set(index, address.toDto())
        }
    }

    suspend fun setServicePoint(index: Int, servicePoint: ServiceRoutePoint) {
        servicePoints[index] = servicePoint
        setPointTitle(index, servicePoint.title)
    }

    private suspend fun setPointTitle(index: Int, title: String?) {
        editRoute {
            while (size <= index) add(null)
            set(index, RouteAddress(title = title).toDto())
        }
    }

    override fun isFromRoutePointVisible(): LiveData<Boolean> = points.map { true }

    override val fromRoutePointContent: LiveData<FromRoutePointContent> = points.map { route ->
        val point = route.firstOrNull()
        FromRoutePointContent(point?.title ?: point?.name ?: "", point?.subtitle ?: "", "", point == null, false)
    }

    override fun getFromRoutePointHints(): LiveData<Pair<CharSequence?, CharSequence?>> = points.map { null to null }

    override fun isFromRoutePointLoading(): LiveData<Boolean> = points.map { false }

    override val isMeetPointsVisible: LiveData<Boolean> = points.map { false }

    override fun getRoutePointHints(): LiveData<Pair<CharSequence?, CharSequence?>> = points.map { null to null }

    override val isDeliveryVisible: LiveData<Boolean> = points.map { false }

    override suspend fun createMeetPointsPanel(
        index: Int,
        defaultMeetHint: String,
        routePointHint: String?,
        callbacks: MeetPointsPanel.BrariTixSelectListener
    ): MeetPointsPanel? = null

    override val isToRoutePointVisible: LiveData<Boolean> = points.map { it.isNotEmpty() }

    override val toRoutePointContent: LiveData<ToRoutePointContent> = points.map { route ->
        val point = route.getOrNull(1)
        // The points the route holds (an empty slot for the next stop is none): two points show both, three read "3 stops".
        ToRoutePointContent(point?.title ?: point?.name ?: "", point?.subtitle ?: "", "", route.count { it != null }, false,
            servicePoints.containsKey(1))
    }

    /** The stops after the pickup as they are now (the route helpers read its value, and nothing observes it). */
    override val pointsCount: LiveData<Int> get() = MutableLiveData(route.drop(1).count { it != null })

    override suspend fun isServicePointAvailable(): Boolean = isAuthorizedUseCase.isAuthorized()

    override fun isRouteEditable(): Boolean = true

    override suspend fun swapRoutePoints(fromIndex: Int, toIndex: Int) {
        editRoute { add(toIndex, removeAt(fromIndex)) }
    }

    override suspend fun removeRoutePoint(index: Int) {
        servicePoints.remove(index)
        editRoute { if (index in indices) removeAt(index) }
    }

    override suspend fun setRoutePointText(index: Int, text: String?) {
        editRoute { getOrNull(index)?.let { set(index, it.copy(comment = text)) } }
    }

    override suspend fun setRoutePointContact(index: Int, name: String?, phone: String?) {
    }

    override suspend fun getCurrentAddress(context: Context?): String? = route.firstOrNull()?.title

    override suspend fun getRoutePointTitle(index: Int?): CharSequence? = index?.let { route.getOrNull(it) }?.title

    override suspend fun createDeliveryOptionsPanel(point: RoutePoint?): DeliveryOptionsPanel? = null

    override suspend fun createEditRoutePanel(): EditRoutePanel? =
        EditRoutePanel.newInstance(EditRoutePanelConfig(), ArrayList(route.filterNotNull()))

    override suspend fun getSearchAddressDataBundle(context: Context?, position: Int, item: RouteAdapterItem?): Bundle? =
        bundleOf(AddressSearchArgs.ARGS_ADDRESS_POINT_INDEX to position)
}
