package com.priravik.priravik.feature.trip

import android.os.Bundle
import android.view.View
import android.widget.Button
import app.ride.model.OrderStatus
import app.trip3.RideIntentHelper
import com.priravik.priravik.R
import com.priravik.priravik.feature.chat.ChatActivity
import com.priravik.priravik.feature.edittrip.EditTripActivity
import com.priravik.priravik.feature.trip.pay.Pay2DriverPanel
import com.priravik.priravik.feature.trip.pay.PayCommandListener
import com.priravik.priravik.feature.voip.VoIpCallActivity
import contacts.Contact

/*
 * The trip's own actions on its screen: the chat with its driver (the contacts' chat method), the in-app call with
 * its driver (the contacts' sip method), paying the driver
 * of a finished ride (the server's Pay2Driver), and its edit screen's entries (route, tariff, payment), which the
 * links editpayment/edittariff open too.
 */

private const val PAY_TO_DRIVER_TAG = "pay_to_driver"
private const val CHAT_METHOD = "chat"
private const val SIP_METHOD = "sip"

/** Sets the actions' buttons up; a link to edit the trip's payment or tariff opens its edit screen (once). */
internal fun TripActivity.setupTripActions(savedInstanceState: Bundle?) {
    val payCommands = PayCommandListener(this) { tripViewModel.pay2DriverPaid() }
    // A panel restored with the screen has lost its listener.
    (supportFragmentManager.findFragmentByTag(PAY_TO_DRIVER_TAG) as? Pay2DriverPanel)?.setCommandListener(payCommands)
    findViewById<View>(R.id.tripPay2Driver).setOnClickListener {
        val pay2Driver = tripViewModel.trip.pay2Driver ?: return@setOnClickListener
        tripAnalytics.trackPay2Driver(pay2Driver)
        Pay2DriverPanel.newInstance(pay2Driver, payCommands).show(supportFragmentManager, PAY_TO_DRIVER_TAG)
    }
    findViewById<View>(R.id.tripEditRoute).setOnClickListener {
        tripAnalytics.trackRouteOpened()
        editTrip(tripViewModel.trip.id, null, false)
    }
    findViewById<View>(R.id.tripEditTariff).setOnClickListener {
        tripAnalytics.trackTariffsOpened()
        editTrip(tripViewModel.trip.id, tripViewModel.trip.tariffCategoryCode, false)
    }
    findViewById<View>(R.id.tripEditPayment).setOnClickListener {
        tripAnalytics.trackPaymentOpened()
        editTrip(tripViewModel.trip.id, null, true)
    }
    val link = intent.data?.takeIf { savedInstanceState == null && it.isHierarchical } ?: return
    when (link.getQueryParameter("action")) {
        "editpayment" -> editTrip(RideIntentHelper.getRideId(intent), null, true)
        "edittariff" -> editTrip(RideIntentHelper.getRideId(intent), link.getQueryParameter("category"), false)
    }
}

/** The pay button of a ride the server asks to pay to its driver, the edit entries of what the server lets change. */
internal fun TripActivity.showTripActions(trip: OrderStatus) {
    findViewById<Button>(R.id.tripPay2Driver).apply {
        text = trip.pay2Driver?.buttonName
        visibility = if (trip.pay2Driver?.payCommands.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    val changes = trip.allowedChangesResponse?.takeIf { !trip.isClosed }
    findViewById<View>(R.id.tripEdit).visibility = if (changes?.isChangeAllowed == true) View.VISIBLE else View.GONE
    findViewById<View>(R.id.tripEditTariff).visibility = if (changes?.isTariffChangeAllowed == true) View.VISIBLE else View.GONE
}

/** A contact's chat method opens the chat with the trip's driver; false for any other method. */
internal fun TripActivity.openDriverChat(contact: Contact): Boolean {
    if (contact.items.firstOrNull()?.type != CHAT_METHOD) return false
    tripAnalytics.trackChatOpened()
    ChatActivity.startChat(this, tripViewModel.trip.id)
    return true
}

/** A contact's sip method opens the in-app call with the trip's driver; false for any other method. */
internal fun TripActivity.openVoipCall(contact: Contact): Boolean {
    if (contact.items.firstOrNull()?.type != SIP_METHOD) return false
    VoIpCallActivity.start(this, tripViewModel.trip.id, contact.title)
    return true
}

private fun TripActivity.editTrip(tripId: Long, tariffCategory: String?, openPayments: Boolean) =
    editTripLauncher.launch(EditTripActivity.createTripIntent(this, tripId, tariffCategory, openPayments))
