/*
 * Turns calls on a JointTripView2 into analytics events and reports them through the given
 * EventHandler, drawing nothing itself. Each override sends one event with a name fixed by that
 * method, and overrides that receive a point, route, date or driver id attach them as string
 * parameters; only the analytics field is held between calls.
 */
package com.priravik.priravik.feature.joint_trip

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.routepoint.RoutePoint
import app.place.RouteAddress
import java.util.Date

class GDriveSearchAnalytics(
    private val analytics: EventHandler
) : JointTripView2 {

    override fun showDatePicker() {
        analytics.onEvent(AnalyticsEvent2("GDriveSearchOpen"))
    }

    override fun openPointSelection() {
        analytics.onEvent(AnalyticsEvent2("GDriveSearchWhereClk"))
    }

    override fun clearRoute() {
        analytics.onEvent(AnalyticsEvent2("GDriveSearchWhenceClk"))
    }

    override fun saveRoute() {
        analytics.onEvent(AnalyticsEvent2("GDriveSearchTimeClk"))
    }

    /**
     * A null point, or one whose cityID is null, still sends the event, with cityFrom set to an
     * empty string.
     */
    override fun onPointSelected(point: RouteAddress?) {
        val params = mapOf("cityFrom" to (point?.cityID?.toString() ?: ""))
        analytics.onEvent(AnalyticsEvent2("GDriveSearchWhenceGd", params))
    }

    override fun onPointRemoved(point: RouteAddress?) {
        val params = mapOf("cityTo" to (point?.cityID?.toString() ?: ""))
        analytics.onEvent(AnalyticsEvent2("GDriveSearchWhereGd", params))
    }

    /**
     * Index 0 supplies cityFrom and index 1 supplies cityTo, later points are ignored, and the
     * date is sent as epoch milliseconds. Because mapOf keeps the last value for a repeated key,
     * several missing values collapse into a single empty entry: a one-point route with no date
     * yields {cityFrom=id, ""=""}.
     */
    override fun showRoute(route: List<RoutePoint>, date: Date?) {
        // Missing values are sent as an empty key/value pair
        val params = mapOf(
            route.getOrNull(0)?.pointData?.cityID?.let { "cityFrom" to it.toString() } ?: ("" to ""),
            route.getOrNull(1)?.pointData?.cityID?.let { "cityTo" to it.toString() } ?: ("" to ""),
            if (date != null) "toDatetime" to date.time.toString() else "" to ""
        )
        analytics.onEvent(AnalyticsEvent2("GDriveSearchBtnSearchClk", params))
    }

    override fun showLoading() {
        analytics.onEvent(AnalyticsEvent2("GDriveSearchTimeGd"))
    }

    /**
     * openDriver and removeDriver send the same event name, and only the action value, site or
     * app, tells them apart.
     */
    override fun openDriver(udid: String) {
        val params = mapOf("action" to "site", "udid" to udid)
        analytics.onEvent(AnalyticsEvent2("bGDriveDriver", params))
    }

    override fun removeDriver(udid: String) {
        val params = mapOf("action" to "app", "udid" to udid)
        analytics.onEvent(AnalyticsEvent2("bGDriveDriver", params))
    }
}
