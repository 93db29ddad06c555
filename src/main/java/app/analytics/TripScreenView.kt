package app.analytics

import domain.model.CalculateResponse
import app.linkitems.Result
import app.place.RouteAddress
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.PanelState
import com.priravik.priravik.struct.ServiceRoutePoint
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import java.util.Date

/**
 * Trip screen view interface.
 */
interface TripScreenView {

    /** Open order screen */
    fun openOrderScreen()

    /** Open payment options screen */
    fun openPaymentScreen()

    /** Open car options screen */
    fun openCarSelection()

    /** Open address search screen */
    fun openAddressSearch()

    /** Open tariffs list screen */
    fun openTariffs()

    /** Close screen */
    fun closeScreen()

    fun showRouteCount(count: Int)

    /**
     * @param startDirection true for the start direction
     */
    fun setStartDirection(startDirection: Boolean)

    /**
     * Takes the same true-for-start flag as setStartDirection.
     */
    fun selectDirection(startDirection: Boolean)

    /** Hide route */
    fun hideRoute()

    /**
     * Remove address by position [index]
     */
    fun removePoint(index: Int)

    /**
     * Hide on-screen keyboard
     */
    fun hideKeyboard()

    /** Called on start order request */
    fun showProgress()

    /** Called on order request finish */
    fun hideProgress() {}

    /** Called when pre-order date has changed */
    fun setPreorderDate(date: Date?)

    /**
     * Takes a single on/off flag.
     */
    fun setSoundEnabled(value: Boolean)

    /**
     * index is a tab position.
     */
    fun selectTab(index: Int)

    /** Called when address at [position] was changed */
    fun onAddressChanged(position: Int, address: RouteAddress?, screenName: String)

    /**
     * Unlike onAddressChanged, the address must be non-null and no screen name is passed.
     */
    fun setAddress(position: Int, address: RouteAddress)

    /** Called when service route point has changed */
    fun onServiceRoutePointChanged(position: Int, serviceRoutePoint: ServiceRoutePoint?, screenName: String)

    /**
     * Set route [points]
     */
    fun setRoutePoints(points: List<RouteAddress?>, position: Int, source: String?)

    /**
     * Show calculate result
     */
    fun showCalculateResult(calculateResponse: CalculateResponse?)

    /** Called when order check result arrived. */
    fun showOrderCheckResult(orderCheckResult: PanelState?)

    /** Show success status */
    fun showSuccess()

    /** Scroll main screen to top */
    fun scrollToTop()

    /**
     * @param text - message to display
     */
    fun showMessage(text: String)

    /**
     * Called when calculate response arrived.
     */
    fun showCalculateResponse(response: Result<CalculateResponse?>?)

    /** Set order params, tariffs, etc */
    fun showOrderAndTariffs(order: OrderRequest?, tariffs: List<TariffCategory>?)

    /** Orders count has changed */
    fun showOrderCount(count: Int)

    /**
     * The category is a plain String, not a TariffCategory. tariffsId may be empty.
     */
    fun showCategoryTariffs(category: String, tariffsId: List<Int>)

    /**
     * serviceRoutePoints is keyed by Int and may be null. ignorePointComparison is false when
     * omitted.
     */
    fun updateRoute(route: List<RouteAddress?>, serviceRoutePoints: Map<Int, ServiceRoutePoint?>?, screenName: String, ignorePointComparison: Boolean = false)

    /**
     * Takes one independent flag per button.
     */
    fun setDialogButtons(btnYes: Boolean, btnNo: Boolean)

    /** Hide all currently visible dialogs */
    fun dismissDialogs()

    fun showRouteLoading()

    /** Clear route */
    fun clearRoute() {}

    /** Show empty route */
    fun showEmptyRoute()

    /**
     * Click on joint trips button
     */
    fun clickJointTripsButton(count: Int? = null)

    /** Show error dialog */
    fun showErrorDialog()

    fun showOrderCreated()

    /** No internet alert */
    fun showNoInternet()

    /**
     * reason is a plain Int code.
     */
    fun showCancelReason(reason: Int)

    // OrderPresenter logs no event for these three.
    fun week() {}
    fun getScreenName(): String
    fun hideLoading()

    /** The order panel's events (one each); the others it reports are the members above. */
    fun setOrderBlockEnabled(enabled: Boolean)
    fun trackTariff(tariff: Tariff?)
    fun trackTariffsShown(count: Int)
    fun trackNavigation()
    fun trackSwitchChanged(checked: Boolean)
    fun trackLoginRedirect()
    fun trackReversePoints()
    fun trackSwapPoints()
    fun trackClearPoint(points: List<RouteAddress?>, index: Int, screen: String)
    fun trackPointComment(comment: String)
    fun trackPointSelected(index: Int)
    fun trackOrderButtonClick()
    fun trackOrderDenied()
    fun trackDialogShown()
    fun trackOrderOptionChecked()
    fun trackTariffsChanged()
    fun setSelectedPosition(position: Int)
    fun onPanelStateChanged()
}
