/*
 * Declares what a joint-trip screen's logic offers its view: getters and flags describing the
 * trip, driver, price, seats and route, plus commands for attaching a view, handling intents,
 * running trip updates, reserving and cancelling, sharing, and setting passenger details.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Context
import android.content.Intent
import app.linkitems.KeyValue
import app.map2.MapLocation
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.JointTripPoint

interface JointTripScreen {

    fun getTripId(): Long?
    fun getTripInfo(): JointTripInfo?
    fun getDriverId(): String?
    fun getTitleText(): CharSequence?
    fun getPriceText(): CharSequence?
    fun getDateText(): CharSequence?
    fun getTimeText(): CharSequence?
    fun getSeatsLimit(): Int
    fun getSeatsTotal(): Int
    fun getDriverName(): String?
    fun getDriverPhone(): String?
    fun getDriverNumber(): String?
    fun getDriverComment(): String?
    fun getPoints(): List<JointTripPoint>
    fun isPriceVisible(): Boolean
    fun isDriverSet(): Boolean
    fun isEditable(): Boolean
    fun hasDriver(): Boolean
    fun freeSeatsCount(): Int
    fun canSaveRoute(): Boolean
    fun isRouteSaved(): Boolean
    fun isLoggedIn(): Boolean
    fun isReservation(): Boolean
    fun selectedLocations(): List<MapLocation>
    fun routeLocations(): List<MapLocation>

    /**
     * attachView takes an Intent alongside the view, while handleIntent takes one on its own, and
     * both accept null.
     */
    fun attachView(view: JointTripView, intent: Intent?)
    fun handleIntent(intent: Intent?)
    /**
     * forceUpdate defaults to false, so callers may omit it.
     */
    fun startTripUpdates(forceUpdate: Boolean = false)
    fun stopTripUpdates()
    /**
     * Distance and time text are handed back through the callback rather than returned.
     */
    fun requestPriceDetails(result: (distance: CharSequence, time: CharSequence) -> Unit)
    fun showTicket(context: Context?, ticket: KeyValue)

    fun trackContact(typeContact: String, typeMethod: String)

    fun share(context: Context?)

    fun cancelReservation()
    fun confirmReservation()

    fun setSeatsCount(count: Int)
    fun setPassengerName(name: String?, surname: String?, patronymic: String?, withoutPatronymic: Boolean)

    fun clearData()
    fun destroy()
}
