/*
 * Single-method listener for chosen route points and a date, both nullable.
 */
package com.priravik.priravik.feature.joint_trip

import app.routepoint.RoutePoint
import java.util.Date

fun interface PointsSelectionListener {
    fun onRoutePointsSelected(points: List<RoutePoint?>?, date: Date?)
}
