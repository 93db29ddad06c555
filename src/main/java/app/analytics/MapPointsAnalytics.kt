/*
 * These callbacks cover map marks being shown, the panel closing and addresses being added to a
 * route.
 */
package app.analytics

import app.place.RouteAddress
import app.routepoint.RoutePoint

interface MapPointsAnalytics {
    fun onMarksShown()
    fun onPanelClosed()
    fun onAddAddressClicked(fromPanel: Boolean)
    fun onAddressMarkAdded(position: Int, address: RouteAddress?, allPoints: List<RoutePoint>?)
}
