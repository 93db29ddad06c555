/*
 * Callback contract for the joint-trip feature, receiving selected route points with a date,
 * received trip info and forwarded intents.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Intent
import com.priravik.priravik.struct.JointTripInfo
import app.routepoint.RoutePoint
import java.util.Date

interface JointTripCallback {
    fun onRoutePointsSelected(points: List<RoutePoint?>?, date: Date?)

    fun onTripInfoReceived(info: JointTripInfo)

    fun onIntentReceived(intent: Intent?)
}
