/*
 * Declares the analytics calls a joint-trip screen makes when it is opened and when the user
 * proceeds, calls, or reserves or cancels seats. Ten of the twelve take the trip info, which may
 * be null, and five of them also take a seat count.
 */
package com.priravik.priravik.feature.joint_trip

import com.priravik.priravik.struct.JointTripInfo
import contacts.Contact

interface JointTripTracker {

    fun trackProceed(item: JointTripInfo?)
    fun trackCancelReservation(item: JointTripInfo?)
    fun trackCancelDialogBack(item: JointTripInfo?)
    fun trackCancelApproved(item: JointTripInfo?, seatsCount: Int)
    fun trackReservGd(item: JointTripInfo?, seatsCount: Int)
    fun trackReservDialogOpen(item: JointTripInfo?)
    fun trackCallApr(contact: Contact?)
    fun trackOpen(item: JointTripInfo?)
    fun trackCallClick()
    fun trackCancelClick(item: JointTripInfo?, seatsCount: Int)
    fun trackCancelOkClick(item: JointTripInfo?, seatsCount: Int)
    fun trackReservOkClick(item: JointTripInfo?, seatsCount: Int)

}
