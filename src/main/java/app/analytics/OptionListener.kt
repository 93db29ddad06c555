/*
 * Callbacks for an option panel: a nullable option chosen, dismissal, closing, and a route point
 * picked by index.
 */
package app.analytics

import com.priravik.priravik.struct.Option
import app.place.RouteAddress
import app.routepoint.RoutePoint

interface OptionListener {
    fun onOptionSelected(option: Option?)
    fun onDismiss()
    fun onPanelClosed(fromPanel: Boolean)
    fun onPointSelected(position: Int, address: RouteAddress?, allPoints: List<RoutePoint>?)
}
