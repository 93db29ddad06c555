/*
 * Forwards each trip status dataset to the activity for handling; a null dataset throws
 * NullPointerException.
 */
package com.priravik.priravik.feature.trip

import app.trip3.TripStatusDataset

@Suppress("FunctionName")
internal fun tripStateUpdater(
    activity: TripActivity,
    it: TripStatusDataset?
) {
    activity.handleDataset(it!!)
}
