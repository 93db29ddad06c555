/*
 * Declares the callbacks for editing a route: opening, editing, saving, clearing and closing it,
 * changes to single points addressed by index, the date, price and comment, and the screens opened
 * from the editor.
 */
package app.analytics

import app.place.RouteAddress
import java.util.Date

interface RouteEditorView {

    fun onTripRouteOpened(tripId: Long?)
    fun onRouteEdit(fromPanel: Boolean, mode: String?)
    fun onDateChanged(date: Date?)
    fun onRouteSaved()
    fun onNoteOpened()
    fun onRouteCleared()
    fun onPointsPicked(points: MutableList<RouteAddress>, position: Int)
    fun onRouteShown()
    fun onAddPoint()
    fun onPriceChanged(tripId: Long?, price: String)
    fun onTariffOpened()
    fun onMapOpened()
    fun onTimeOpened()
    fun onPointRemove(index: Int)
    fun onPointClick(index: Int)
    fun setComment(comment: String)
    fun onRouteClosed()
    fun onSearchOpened()
    fun onPointChanged(index: Int, point: RouteAddress, mode: String?, route: List<RouteAddress>)
    fun onPointsReordered()
}
