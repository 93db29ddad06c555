/*
 * Sends joint-trip analytics events through an EventHandler, one event per tracker call. Most
 * calls build their parameters from the trip info: oid from its id, count from its free seats and
 * o_status from resolveStatus, and a null id or free-seat value becomes an empty key and value
 * while a null status becomes an empty value. A single flag links the reservation dialog calls:
 * trackReservDialogOpen sets it, and trackCancelReservation reports only while it is set.
 */
package com.priravik.priravik.feature.joint_trip

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import com.priravik.priravik.struct.JointTripInfo
import contacts.Contact

class JointTripTrackerImpl(
    private val analytics: EventHandler
) : JointTripTracker {

    // Set while the reservation dialog is shown, so its cancel is tracked only once
    private var cancelDialogOpen = false

    /**
     * When the item or its id is null, the oid pair becomes "" to "", so the map carries an empty
     * key in place of oid.
     */
    override fun trackProceed(item: JointTripInfo?) {
        val params = mapOf(
            item?.getId()?.let { "oid" to it.toString() } ?: ("" to ""),
            "o_status" to (resolveStatus(item) ?: "")
        )
        analytics.onEvent(AnalyticsEvent2("GDriveProceedClk", params))
    }

    override fun trackCancelReservation(item: JointTripInfo?) {
        // If trackReservDialogOpen was not called first, or a cancel or OK click has already
        // cleared the flag, the call returns without sending anything.
        if (!cancelDialogOpen) return
        cancelDialogOpen = false
        val params = mapOf(
            item?.getId()?.let { "oid" to it.toString() } ?: ("" to ""),
            "o_status" to (resolveStatus(item) ?: "")
        )
        analytics.onEvent(AnalyticsEvent2("GDriveDlgReservCancelClk", params))
    }

    override fun trackCancelDialogBack(item: JointTripInfo?) {
        val params = mapOf(
            item?.getId()?.let { "oid" to it.toString() } ?: ("" to ""),
            "o_status" to (resolveStatus(item) ?: "")
        )
        analytics.onEvent(AnalyticsEvent2("GDriveDlgCancelDlgBack", params))
    }

    /**
     * count holds the trip's current free seats and count_drop the seats passed in. If both the id
     * and the free seats are null, their two empty pairs merge into one map entry.
     */
    override fun trackCancelApproved(item: JointTripInfo?, seatsCount: Int) {
        val params = mapOf(
            item?.getId()?.let { "oid" to it.toString() } ?: ("" to ""),
            item?.getFreeSeats()?.let { "count" to it.toString() } ?: ("" to ""),
            "count_drop" to seatsCount.toString(),
            "o_status" to (resolveStatus(item) ?: "")
        )
        analytics.onEvent(AnalyticsEvent2("GDriveCancelApr", params))
    }

    override fun trackReservGd(item: JointTripInfo?, seatsCount: Int) {
        val params = mapOf(
            item?.getId()?.let { "oid" to it.toString() } ?: ("" to ""),
            item?.getFreeSeats()?.let { "count" to it.toString() } ?: ("" to ""),
            "count_my" to seatsCount.toString(),
            "o_status" to (resolveStatus(item) ?: "")
        )
        analytics.onEvent(AnalyticsEvent2("GDriveReservGd", params))
    }

    override fun trackReservDialogOpen(item: JointTripInfo?) {
        // Sets the flag so that the next trackCancelReservation is reported.
        cancelDialogOpen = true
        val params = mapOf(
            item?.getId()?.let { "oid" to it.toString() } ?: ("" to ""),
            "o_status" to (resolveStatus(item) ?: "")
        )
        analytics.onEvent(AnalyticsEvent2("GDriveDlgReservOpen", params))
    }

    override fun trackCallApr(contact: Contact?) {
        // method is the type of the contact's first item, or empty when the contact is null or has
        // no items.
        val params = mapOf("method" to (contact?.items?.firstOrNull()?.type ?: ""))
        analytics.onEvent(AnalyticsEvent2("GDriveCallApr", params))
    }

    override fun trackOpen(item: JointTripInfo?) {
        val params = mapOf(
            item?.getId()?.let { "oid" to it.toString() } ?: ("" to ""),
            "o_status" to (resolveStatus(item) ?: "")
        )
        analytics.onEvent(AnalyticsEvent2("GDriveOpen", params))
    }

    override fun trackCallClick() {
        analytics.onEvent(AnalyticsEvent2("GDriveCallClk"))
    }

    override fun trackCancelClick(item: JointTripInfo?, seatsCount: Int) {
        val params = mapOf(
            item?.getId()?.let { "oid" to it.toString() } ?: ("" to ""),
            item?.getFreeSeats()?.let { "count" to it.toString() } ?: ("" to ""),
            "count_my" to seatsCount.toString(),
            "o_status" to (resolveStatus(item) ?: "")
        )
        analytics.onEvent(AnalyticsEvent2("GDriveCancelClk", params))
    }

    /**
     * count_my and count_drop both receive the same seatsCount.
     */
    override fun trackCancelOkClick(item: JointTripInfo?, seatsCount: Int) {
        val params = mapOf(
            item?.getId()?.let { "oid" to it.toString() } ?: ("" to ""),
            item?.getFreeSeats()?.let { "count" to it.toString() } ?: ("" to ""),
            "count_my" to seatsCount.toString(),
            "count_drop" to seatsCount.toString(),
            "o_status" to (resolveStatus(item) ?: "")
        )
        analytics.onEvent(AnalyticsEvent2("GDriveDlgCancelOkClk", params))
    }

    override fun trackReservOkClick(item: JointTripInfo?, seatsCount: Int) {
        // Clears the flag, so a cancel tracked after confirming is dropped.
        cancelDialogOpen = false
        val params = mapOf(
            item?.getId()?.let { "oid" to it.toString() } ?: ("" to ""),
            item?.getFreeSeats()?.let { "count" to it.toString() } ?: ("" to ""),
            "count_my" to seatsCount.toString(),
            "o_status" to (resolveStatus(item) ?: "")
        )
        analytics.onEvent(AnalyticsEvent2("GDriveDlgReservOkClk", params))
    }

    // Maps the trip state to the analytics status code
    private fun resolveStatus(item: JointTripInfo?): String? {
        // Checks run in this order and the first match wins, so a trip with three free seats for
        // which isDoing is also true reports 2, not 3. A null item fails every check because its
        // free seats count as 0, and callers then send an empty o_status.
        if (item?.isClientAccepted() == true) return "1"
        if (item?.getCanEnter() == true) return "0"
        if ((item?.getFreeSeats() ?: 0) > 0) return "2"
        if (item?.isDoing() == true) return "3"
        if (item?.isClosed() == true) return "4"
        return null
    }

}
