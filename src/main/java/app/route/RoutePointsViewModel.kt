/*
 * Sets the contract a route screen's view model must meet. LiveData members describe the start and
 * destination points, their hints, loading, meet-point and delivery visibility and the point
 * count. Suspend functions edit points by index and build panels, bundles and intents for the
 * screen. Only the design flag, the change warning and the address search intent have behaviour
 * here; subclasses supply the rest.
 */
package app.route

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import app.routepoint.RoutePoint
import app.settings2.BooleanParameters
import app.settings2.IntParameters
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.delivery.DeliveryOptionsPanel
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import com.priravik.priravik.feature.route.EditRoutePanel
import route.RouteAdapterItem

/**
 * The boolean parameter source is protected so subclasses can read further flags; the int source
 * stays private to this class.
 */
abstract class RoutePointsViewModel(
    protected val getBooleanSystemParameterUseCase: BooleanParameters,
    private val getIntSystemParameterUseCase: IntParameters,
) : BaseViewModel() {

    fun isNewDesignOrderScreen(): Boolean {
        // Queries the parameter source on every call and caches nothing, so a changed value is
        // seen on the next call; false is passed as the second argument.
        return getBooleanSystemParameterUseCase.getBoolean(
            "NEW_DESIGN_ORDER_SCREEN",
            false
        )
    }

    abstract fun isFromRoutePointVisible(): LiveData<Boolean>

    abstract val fromRoutePointContent: LiveData<FromRoutePointContent>

    /**
     * The pair holds two hints for the start point, and either element may be null.
     */
    abstract fun getFromRoutePointHints(): LiveData<Pair<CharSequence?, CharSequence?>>

    abstract fun isFromRoutePointLoading(): LiveData<Boolean>

    abstract val isMeetPointsVisible: LiveData<Boolean>

    abstract fun getRoutePointHints(): LiveData<Pair<CharSequence?, CharSequence?>>

    abstract val isDeliveryVisible: LiveData<Boolean>

    /**
     * A null result means no meet-points panel is shown, so callers must handle it; routePointHint
     * may also be null.
     */
    abstract suspend fun createMeetPointsPanel(
        index: Int,
        defaultMeetHint: String,
        routePointHint: String?,
        callbacks: MeetPointsPanel.BrariTixSelectListener
    ): MeetPointsPanel?

    abstract val isToRoutePointVisible: LiveData<Boolean>

    abstract val toRoutePointContent: LiveData<ToRoutePointContent>

    abstract val pointsCount: LiveData<Int>

    abstract suspend fun isServicePointAvailable(): Boolean

    abstract fun isRouteEditable(): Boolean

    /** The prompt shown before the point at [index] is changed; none (null) unless a screen has one. */
    open suspend fun getChangeWarning(index: Int): CharSequence? = null

    /**
     * Edits address points by their position in the route, the same indexing that getChangeWarning
     * takes.
     */
    abstract suspend fun swapRoutePoints(fromIndex: Int, toIndex: Int)

    abstract suspend fun removeRoutePoint(index: Int)

    abstract suspend fun setRoutePointText(index: Int, text: String?)

    abstract suspend fun setRoutePointContact(index: Int, name: String?, phone: String?)

    /**
     * The context is nullable, so an implementation must still return, possibly null, without one.
     */
    abstract suspend fun getCurrentAddress(context: Context?): String?

    abstract suspend fun getRoutePointTitle(index: Int?): CharSequence?

    abstract suspend fun createDeliveryOptionsPanel(point: RoutePoint?): DeliveryOptionsPanel?

    abstract suspend fun createEditRoutePanel(): EditRoutePanel?

    abstract suspend fun getSearchAddressDataBundle(
        context: Context?,
        position: Int,
        item: RouteAdapterItem? = null
    ): Bundle?

    open suspend fun createAddressSearchIntent(context: Context): Intent {
        // By default builds an explicit intent for AddressSearchActivity with no extras;
        // subclasses may override it to attach data or pick another screen.
        return Intent(context, AddressSearchActivity::class.java)
    }
}
