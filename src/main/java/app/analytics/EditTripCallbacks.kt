/*
 * Declares the edit-trip screen's analytics callbacks: point comments, marks, time choice,
 * calculation warnings, price updates, order edit confirmation or error, and address taps and
 * selections.
 */
package app.analytics

import app.place.RouteAddress
import java.util.Date

/** The edit-trip screen's analytics (EditTripTracker), as the screen and its helpers call it. */
interface EditTripCallbacks {
    fun onPointComment(comment: String)
    fun onMarksClicked()
    fun onBrariTixScreenOpened(index: Int)
    fun onDeliverClicked()
    fun onClearBrariTixClicked(index: Int)
    fun onTimeNoClicked()
    fun onTimeClicked()
    fun onDelMarkClicked()
    fun onCalculationWarningShown()
    fun onShiftMarksClicked()
    fun onCalculationWarningReset()
    fun onTimeChosen(date: Date?)
    fun onCalculationWarningButtonClicked()
    fun onPriceUpdated(tripId: Long?, price: String)
    fun onOrderEditOkClicked()
    fun onAddressClicked(points: List<RouteAddress>, position: Int)
    fun onOrderEditErrorShown()
    fun onAddAddressClicked(fromPanel: Boolean, mode: String?)
    /**
     * route may contain null entries, while the selected point itself is non-null.
     */
    fun onAddressSelected(index: Int, point: RouteAddress, mode: String?, route: List<RouteAddress?>)
    fun onScreenOpened(tripId: Long?)
}
