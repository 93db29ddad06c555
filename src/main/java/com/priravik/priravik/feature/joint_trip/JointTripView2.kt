/*
 * Lists the actions the joint-trip route screen exposes: editing route points, showing or saving a
 * route, handling drivers, loading and pickers.
 */
package com.priravik.priravik.feature.joint_trip

import app.place.RouteAddress
import app.routepoint.RoutePoint
import java.util.Date

interface JointTripView2 {
    fun onPointSelected(point: RouteAddress?)
    fun onPointRemoved(point: RouteAddress?)
    fun showRoute(route: List<RoutePoint>, date: Date?)
    fun saveRoute()
    fun openDriver(udid: String)
    fun removeDriver(udid: String)
    fun clearRoute()
    fun showLoading()
    fun openPointSelection()
    fun showDatePicker()
}
