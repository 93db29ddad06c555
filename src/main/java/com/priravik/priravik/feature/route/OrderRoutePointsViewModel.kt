package com.priravik.priravik.feature.route

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import app.data.local.OrderDraft
import app.mapping3.toModel
import app.place.RouteAddress
import app.route.FromRoutePointContent
import app.route.RoutePointsViewModel
import app.route.ToRoutePointContent
import app.routepoint.RoutePoint
import app.settings2.BooleanParameters
import app.settings2.IntParameters
import app.strings.StringManager
import app.trips2.OrderInteractor
import auth.login.IsAuthorizedUseCase
import com.priravik.priravik.feature.address_search.AddressSearchArgs
import com.priravik.priravik.feature.delivery.DeliveryOptionsPanel
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import com.priravik.priravik.struct.EditRoutePanelConfig
import com.priravik.priravik.struct.ServiceRoutePoint
import route.RouteAdapterItem
import route.RouteAdapterOptions
import resources.StringRes
import app.order.util.buildOrderItems
import app.orders.screens.filterDeliveryScreen
import braritix.RideRef
import com.priravik.priravik.struct.Option
import com.priravik.priravik.utils.RideTextHelper

/**
 * The order screens' route: the points are the order draft's, read and edited through the
 * order interactor.
 */
class OrderRoutePointsViewModel(
    getBooleanSystemParameterUseCase: BooleanParameters,
    getIntSystemParameterUseCase: IntParameters,
    private val orderInteractor: OrderInteractor,
    private val orderDraft: OrderDraft,
    private val isAuthorizedUseCase: IsAuthorizedUseCase,
    private val stringManager: StringManager,
) : RoutePointsViewModel(getBooleanSystemParameterUseCase, getIntSystemParameterUseCase) {

    private val points: LiveData<List<RouteAddress?>> =
        orderInteractor.orderFlow.asLiveData().map { order -> order.routePoints.map { it?.toModel() } }

    fun setRoutePoint(index: Int, address: RouteAddress) {
        orderInteractor.setPoint(index, address)
    }

    fun replaceRoutePoint(index: Int, servicePoint: ServiceRoutePoint) {
        orderDraft.setRoutePointInfo(index, servicePoint)
    }

    override fun isFromRoutePointVisible(): LiveData<Boolean> = points.map { true }

    override val fromRoutePointContent: LiveData<FromRoutePointContent> = points.map { route ->
        val point = route.firstOrNull()
        FromRoutePointContent(point?.title ?: point?.name ?: "", point?.subtitle ?: "", "", point == null, false)
    }

    /** The pickup's meet point (its comment) on the point's comment part. */
    override fun getFromRoutePointHints(): LiveData<Pair<CharSequence?, CharSequence?>> =
        points.map { stringManager.getString(StringRes.meetPointsTitle) to it.firstOrNull()?.comment }

    override fun isFromRoutePointLoading(): LiveData<Boolean> = points.map { false }

    override val isMeetPointsVisible: LiveData<Boolean> = points.map { false }

    override fun getRoutePointHints(): LiveData<Pair<CharSequence?, CharSequence?>> =
        points.map { stringManager.getString(StringRes.meetPointsTitle) to it.getOrNull(1)?.comment }

    /** A delivery's points take a meet point (their comment parts show). */
    override val isDeliveryVisible: LiveData<Boolean> =
        orderInteractor.orderFlow.asLiveData().map { it.tariffs?.firstOrNull()?.isCourierOrDelivery == true }

    /** The meet point of the point at [index]: typed, or one of the backend's for its address. */
    override suspend fun createMeetPointsPanel(
        index: Int,
        defaultMeetHint: String,
        routePointHint: String?,
        callbacks: MeetPointsPanel.BrariTixSelectListener
    ): MeetPointsPanel? = MeetPointsPanel.newInstance(
        callbacks, RideRef.OrderRef, index, orderInteractor.order.routePoints.getOrNull(index)?.toModel(),
        routePointHint ?: defaultMeetHint, null, allowReorganize = false, startWithEnabledInput = true, hideTitle = false,
        defaultSearchInCurrentCity = true
    )

    /** The route as the list of the order's other points shows it: its typed points (the parcel's) visible. */
    val routeItems: LiveData<Pair<List<RouteAdapterItem>, RouteAdapterOptions>> = orderInteractor.orderFlow.asLiveData().map { order ->
        RideTextHelper.buildRouteItems(null, null, order.buildOrderItems(""), null, order.deliveryInfo, null)
    }

    override val isToRoutePointVisible: LiveData<Boolean> = points.map { it.isNotEmpty() }

    override val toRoutePointContent: LiveData<ToRoutePointContent> = points.map { route ->
        val point = route.getOrNull(1)
        ToRoutePointContent(point?.title ?: point?.name ?: "", point?.subtitle ?: "", "", route.count { it != null }, false, false)
    }

    /**
     * The draft's addresses as they are now, the pickup's included (the route helpers read its value, and
     * nothing observes it): from two on, the destination's tap opens the route editor, where a stop is added.
     */
    override val pointsCount: LiveData<Int> get() = MutableLiveData(orderInteractor.order.routePoints.count { it != null })

    override suspend fun isServicePointAvailable(): Boolean = isAuthorizedUseCase.isAuthorized()

    override fun isRouteEditable(): Boolean = true

    override suspend fun swapRoutePoints(fromIndex: Int, toIndex: Int) {
        orderInteractor.movePoint(fromIndex, toIndex)
    }

    override suspend fun removeRoutePoint(index: Int) {
        orderInteractor.removePoint(index)
    }

    override suspend fun setRoutePointText(index: Int, text: String?) {
        orderInteractor.setPointComment(index, text)
    }

    override suspend fun setRoutePointContact(index: Int, name: String?, phone: String?) {
        orderInteractor.setPointContact(index, name, phone)
    }

    override suspend fun getCurrentAddress(context: Context?): String? =
        orderInteractor.order.routePoints.firstOrNull()?.toModel()?.title

    override suspend fun getRoutePointTitle(index: Int?): CharSequence? =
        index?.let { orderInteractor.order.routePoints.getOrNull(it) }?.toModel()?.title

    /** The parcel's details: what it is (the delivery's info) and its delivery options, back into the order. */
    override suspend fun createDeliveryOptionsPanel(point: RoutePoint?): DeliveryOptionsPanel? {
        val order = orderInteractor.order
        // The order's services, or its tariff's while it has none
        val offered = orderInteractor.optionsForTariff
        return DeliveryOptionsPanel.create(order.deliveryInfo?.info, point?.meta?.title, offered.filterDeliveryScreen(),
            object : DeliveryOptionsPanel.DeliveryOptionsCallback {
                override fun deliveryOptionsFinished(comment: String?, options: List<Option>?) {
                    // The panel also reports its end with nothing chosen.
                    if (comment == null && options == null) return
                    orderInteractor.setNote(comment)
                    if (orderInteractor.order.options.isNullOrEmpty()) orderInteractor.setOptions(offered.map { it.clone() })
                    orderDraft.applyOptions(options, true)
                }
            })
    }

    override suspend fun createEditRoutePanel(): EditRoutePanel? = EditRoutePanel.newInstance(
        EditRoutePanelConfig(),
        ArrayList(orderInteractor.order.routePoints.mapNotNull { it?.toModel() })
    )

    /** The search's arguments as the address search reads them: the draft's points, tariffs and date. */
    override suspend fun getSearchAddressDataBundle(context: Context?, position: Int, item: RouteAdapterItem?): Bundle? {
        val order = orderInteractor.order
        return AddressSearchArgs.createArguments(stringManager, AddressSearchArgs.AddressSource.OrderSource, position,
            item?.routePoint, order.routePoints.mapNotNull { it?.toModel() }, order.tariffs.orEmpty(), order.date)
    }
}
