/*
 * Declares what the trip screen calls on its presenter: lifecycle calls, getters the screen reads
 * to draw itself, availability checks for its actions, and the actions themselves. The screen
 * pulls its data through getters, except for the status, which arrives through the callback passed
 * to observeStatus.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Context
import android.content.Intent
import app.linkitems.KeyValue
import app.map2.MapLocation
import com.priravik.priravik.struct.JointTripInfo
import com.priravik.priravik.struct.JointTripPoint

/**
 * The shared trip screen's presenter, as [JointTripInfoActivity] calls it.
 */
interface JointTripInfoPresenter {
    /**
     * Takes the view to drive and an intent that may be null.
     */
    fun load(view: JointTripInfoView, intent: Intent?)
    fun handleNewIntent(intent: Intent?)
    fun start(forceUpdate: Boolean)
    fun stop()
    fun destroy()

    /**
     * Nullable: callers handle a missing trip.
     */
    fun getTripInfoValue(): JointTripInfo?
    fun callTripId(): Long?
    fun markerPoints(): List<MapLocation>
    fun routePoints(): List<MapLocation>
    fun tripPoints(): List<JointTripPoint>
    fun summary(): CharSequence?
    fun subSummary(): CharSequence?
    fun comment(): CharSequence?
    fun infoMessage(): CharSequence?
    fun noticeText(): CharSequence?
    fun observeStatus(result: (CharSequence?, CharSequence?) -> Unit)
    /**
     * Counts of seats. The free-seat count is the kind the view's showSeatsSelection takes.
     */
    fun freeSeats(): Int
    fun seatsLimit(): Int
    fun driverName(): String?
    fun driverPhotoUrl(): String?
    fun driverPhotoThumbnailUrl(): String?
    fun hasDriverPhoto(): Boolean
    fun isDriverVerified(): Boolean
    fun shareUrl(): String?
    fun unreadMessagesCount(): Int

    /**
     * Checks the screen can use to decide which actions to offer, apart from the actions
     * themselves.
     */
    fun isBookingAvailable(): Boolean
    fun isCallAvailable(): Boolean
    fun isChatAvailable(): Boolean
    fun isCancelAvailable(): Boolean
    fun isFeedbackAvailable(): Boolean
    fun isExtraInfoVisible(): Boolean

    fun bookTrip()
    fun bookSeats(seats: Int)
    /**
     * Three name parts, each of them nullable, plus the state of a switch.
     */
    fun saveFio(firstName: String?, lastName: String?, patronymic: String?, isSwitchedOn: Boolean)
    fun cancelTrip()
    /**
     * context is nullable, so an implementation has to cope without one.
     */
    fun requestFeedback(context: Context?)
    fun openTicket(context: Context?, ticket: KeyValue)
    fun onContactMethodSelected(typeContact: String, typeMethod: String)
    fun markDriverContacted()
}
