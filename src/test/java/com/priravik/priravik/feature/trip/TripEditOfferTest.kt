package com.priravik.priravik.feature.trip

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendState
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.edittrip.EditTripActivity
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The trip screen's ways to the edit screen: the cancel panel's offer to add a destination, its own entries and the
 * edit links; a saved edit reloads the trip. */
@RunWith(RobolectricTestRunner::class)
class TripEditOfferTest {
    private val backend = StandInBackend().start()
    private val phone = "79990008812"

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theCancelPanelsOfferToAddADestinationOpensTheEditScreenAndASavedEditReloadsTheTrip() {
        backend.startSignedIn(phone)
        // A single route point means the order has no destination, which is what makes the cancel
        // panel offer to add one.
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.SEARCHING, 55.76, 37.62, null, cityId = 1)
            .also { backend.state.orders[it.id] = it }
        val intent = TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)
        val controller = Robolectric.buildActivity(TripActivity::class.java, intent).setup()
        val screen = controller.get()
        val status = screen.findViewById<TextView>(R.id.tripStatus)
        settle { status.text.isNotEmpty() }

        // An order with no destination: the cancel panel's header offers to add one.
        screen.findViewById<View>(R.id.tripCancel).performClick()
        fun offer() = (screen.supportFragmentManager.findFragmentByTag("cancel_reasons") as? CancelReasonsPanel)
            ?.view?.findViewById<Button>(R.id.button)
        // The button's text identifies the offer. Waiting on it also waits for the panel and its
        // view to exist.
        settle { offer()?.text?.toString() == "Add the destination" }
        offer()!!.performClick()
        val edit = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(EditTripActivity::class.java.name, edit.component?.className)
        // The default of -1 makes a missing extra fail the comparison instead of passing by
        // chance.
        assertEquals(order.id, edit.getLongExtra("extraTripId", -1L))

        // The edit saved, the trip is loaded again as the server has it now.
        order.status = BackendState.DRIVER_ASSIGNED
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, Intent())
        settle { status.text.toString() == "Driver on the way" }
        // This class's tearDown does not touch controllers, so the test ends its screen here.
        controller.pause().stop().destroy()
    }

    @Test
    fun theTripsPaymentEntryOpensItsEditScreenOnThePaymentsAndThePickedOneIsSaved() {
        backend.startSignedIn(phone)
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61),
            mapOf("lat" to 55.77, "lon" to 37.65)), "economy", 180.0, BackendState.SEARCHING, 55.76, 37.62, null, cityId = 1)
            .also { backend.state.orders[it.id] = it }
        val intent = TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)
        val trip = Robolectric.buildActivity(TripActivity::class.java, intent).setup()
        val payment = trip.get().findViewById<View>(R.id.tripEditPayment)
        // isShown is true only when the view and all its ancestors are visible and it is attached
        // to a window.
        settle { payment.isShown }

        payment.performClick()
        val edit = shadowOf(trip.get()).nextStartedActivityForResult.intent
        // Reusing the captured intent opens the edit screen with exactly the extras the trip
        // screen set.
        val editor = Robolectric.buildActivity(EditTripActivity::class.java, edit).setup()
        val screen = editor.get()
        // Reads the payment dialog's list as a plain ViewGroup of TextViews. It returns null while
        // the dialog or its view is missing, so settle can call it repeatedly.
        fun methods() = (screen.supportFragmentManager.findFragmentByTag("payment_methods") as? DialogFragment)
            ?.view?.findViewById<ViewGroup>(R.id.paymentMethodsList)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) as TextView } }
        settle { methods().orEmpty().any { it.text == "Cash" } }
        methods()!!.first { it.text == "Cash" }.performClick()
        // The order button's first section is clicked to submit the edit. The screen finishing is
        // then taken as the sign that the save is done.
        screen.findViewById<PriceTextAccentButton>(R.id.bOrder).performSectionClick(0)
        settle { screen.isFinishing }

        // The saved payment lands in the backend's per-order extras under paymentInfo, a map whose
        // type is the picked method's label.
        assertEquals("Cash", (backend.state.orderExtras[order.id]?.get("paymentInfo") as Map<*, *>)["type"])
        editor.pause().stop().destroy()
        trip.pause().stop().destroy()
    }

    @Test
    fun aLinkToEditTheTripsTariffOpensItsEditScreenOnTheLinksCategory() {
        backend.startSignedIn(phone)
        // No trip id extra is set, so the id and tariff category can only come from the link's
        // query.
        val link = Intent(ApplicationProvider.getApplicationContext(), TripActivity::class.java)
            .setData(Uri.parse("priravik://?action=edittariff&id=1234&category=CAR"))
        val controller = Robolectric.buildActivity(TripActivity::class.java, link).setup()

        // The edit screen is started during setup, with no click.
        val edit = shadowOf(controller.get()).nextStartedActivityForResult.intent
        assertEquals(EditTripActivity::class.java.name, edit.component?.className)
        assertEquals(1234L, edit.getLongExtra("extraTripId", -1L))
        assertEquals("CAR", edit.getStringExtra("extraOpenTariffCategory"))
        controller.pause().stop().destroy()
    }
}
