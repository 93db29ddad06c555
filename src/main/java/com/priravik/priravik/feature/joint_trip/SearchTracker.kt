/*
 * Defines the analytics calls the search results screen makes: opening, clicking a result, showing
 * results and tapping create.
 */
package com.priravik.priravik.feature.joint_trip

import android.os.Bundle
import com.priravik.priravik.struct.SearchResultJointTrip

interface SearchTracker {
    fun trackResultsOpen(bundle: Bundle?, count: Int)
    fun trackResultClick(position: Int, count: Int, id: Long)
    fun trackResultsShown(visiblePosition: Int, items: List<SearchResultJointTrip>?)
    fun trackCreateClick()
}
