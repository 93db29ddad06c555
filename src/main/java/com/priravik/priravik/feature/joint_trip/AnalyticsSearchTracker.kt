/*
 * Sends analytics events for the joint-trip search results screen through the given EventHandler:
 * one when the results open, one per result click, one per result scrolled into view, and one for
 * the create button. trackResultsShown keeps a cursor of positions already reported, so within one
 * instance each position is reported at most once. Values absent from the bundle or item list are
 * replaced by an empty placeholder pair, not by their named key.
 */
package com.priravik.priravik.feature.joint_trip

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.os.Bundle
import androidx.core.os.BundleCompat
import com.priravik.priravik.struct.SearchResultJointTrip
import app.routepoint.RoutePoint
import java.util.Date

/**
 * Stateful only through the shown-position cursor, so a new instance is needed to report the same
 * positions again.
 */
class AnalyticsSearchTracker(private val analytics: EventHandler) : SearchTracker {

    /**
     * Next position not yet reported by this tracker instance. It starts at the first result.
     */
    private var lastVisiblePosition = 0

    /**
     * Reads the route points from "extraPoints" and the date from "extraDate". The first point
     * gives the departure city, the second gives the arrival city, and the date is sent as epoch
     * milliseconds. With a null bundle, only the count is sent.
     */
    override fun trackResultsOpen(bundle: Bundle?, count: Int) {
        val points = bundle?.let {
            BundleCompat.getParcelableArrayList(it, "extraPoints", RoutePoint::class.java)
        }

        val date = bundle?.let {
            BundleCompat.getSerializable(it, "extraDate", Date::class.java) }

        analytics.onEvent(AnalyticsEvent2(
            "GDriveSearchResultsOpen", mapOf(
                points?.getOrNull(0)?.pointData?.cityID?.let { "cityFrom" to it.toString() } ?: ("" to ""),
                points?.getOrNull(1)?.pointData?.cityID?.let { "cityTo" to it.toString() } ?: ("" to ""),
                date?.let { "toDatetime" to it.time.toString() } ?: ("" to ""),
                "count" to count.toString()
            )
        ))
    }

    /**
     * Reports one tap with the tapped position, the total result count and the result id.
     */
    override fun trackResultClick(position: Int, count: Int, id: Long) {
        analytics.onEvent(AnalyticsEvent2(
            "SearchGDriveClk", mapOf(
                "position" to position.toString(),
                "count" to count.toString(),
                "oid" to id.toString()
            )
        ))
    }

    /**
     * The cursor only moves forward. Starting at 0, a call with 2 sends positions 0, 1 and 2 and
     * moves the cursor to 3. A second call with 2 sends nothing, and a call with 4 sends 3 and 4.
     */
    override fun trackResultsShown(visiblePosition: Int, items: List<SearchResultJointTrip>?) {
        // Reports each result from the next unreported position up to the visible one
        if (lastVisiblePosition < visiblePosition + 1) {
            var i = lastVisiblePosition
            if (i <= visiblePosition) {
                do {
                    // Negative positions are skipped, but the loop still walks up to the visible
                    // position.
                    if (i >= 0) {
                        analytics.onEvent(AnalyticsEvent2(
                            "SearchGDriveShw", mapOf<String, String>(
                                "position" to i.toString(),
                                items?.let { "count" to it.size.toString() } ?: ("" to ""),
                                items?.getOrNull(i)?.id?.let { "oid" to it.toString() } ?: ("" to "")
                            )
                        ))
                    }
                    // Breaks before incrementing, so the visible position itself is included and
                    // the loop stops there.
                    if (i == visiblePosition) break
                    i++
                } while (true)
            }
            // Points past the last reported position, so the next call resumes without repeats.
            lastVisiblePosition = visiblePosition + 1
        }
    }

    override fun trackCreateClick() {
        analytics.onEvent(AnalyticsEvent2("GDriveSearchResultsCrtBtn"))
    }
}
