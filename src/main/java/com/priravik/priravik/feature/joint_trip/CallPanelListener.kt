/*
 * Connects the call methods panel to the joint trip activity; only contact selection does
 * anything, while query changes return false and show or dismiss do nothing.
 */
package com.priravik.priravik.feature.joint_trip

import com.priravik.priravik.feature.trip.call.CallMethodsPanel
import contacts.Contact

class CallPanelListener(private val activity: JointTripInfoActivity) : CallMethodsPanel.Listener {
    override fun onQueryChanged(query: String?): Boolean = false

    override fun onShow() {}

    override fun onContactSelected(contact: Contact, tryContactDriver: Boolean) {
        // The call controller records the contact before the activity starts contacting it, with
        // tryContactDriver passed through unchanged.
        activity.getCallController().selectContact(contact)
        activity.startContact(contact, tryContactDriver)
    }

    override fun onDismiss() {}
}
