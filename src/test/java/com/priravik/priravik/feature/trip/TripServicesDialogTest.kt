/*
 * Drives the trip screen's service buttons, which are built from the servicesDialogs list a
 * searching order carries in the backend state. The first test clicks the single offered button,
 * confirms its only option in the dialog tagged service_dialog, and checks the options the backend
 * then records for the order. The second goes through the cancel button, the cancel reasons panel
 * and its offer button to reach the speed-up dialog. Both find fragments by tag through the
 * activity's supportFragmentManager and wait for them with settle before reading them.
 */
package com.priravik.priravik.feature.trip

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import app.res.ResourceIds
import backend.BackendState
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel
import com.priravik.priravik.ui.fragments.ServicesDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** A service the server offers for the trip: its button opens its dialog, and the option confirmed there reaches the order;
 * the cancel panel's offer to raise the price opens the speed-up service's dialog. */
@RunWith(RobolectricTestRunner::class)
class TripServicesDialogTest {
    private val backend = StandInBackend(stepSeconds = 3600).start()
    private val phone = "79990008888"
    private var controller: ActivityController<TripActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    @Test
    fun anOfferedServiceConfirmedInItsDialogReachesTheOrder() {
        backend.startSignedIn(phone)
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.SEARCHING, 0.0, 0.0, null, cityId = 1,
            servicesDialogs = listOf(mapOf("DialogCode" to "child_seat", "ButtonName" to "Add a child seat", "Title" to "Child seat",
                "Services" to listOf(mapOf("ID" to 7, "Name" to "Child seat", "Type" to "boolean")))))
            .also { backend.state.orders[it.id] = it }
        controller = Robolectric.buildActivity(TripActivity::class.java,
            TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)).setup()
        val screen = controller!!.get()
        val buttons = screen.findViewById<LinearLayout>(R.id.tripServices)
        // The first child is read only after settle sees at least one button.
        settle { buttons.childCount > 0 }
        assertEquals("Add a child seat", (buttons.getChildAt(0) as Button).text.toString())

        buttons.getChildAt(0).performClick()
        settle { (screen.supportFragmentManager.findFragmentByTag("service_dialog") as? ServicesDialogFragment)?.dialog != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("service_dialog") as ServicesDialogFragment
        assertTrue(dialog.isCancelable)
        // Option 0 is set to "1" directly on the fragment, not through its views; the confirm
        // button then sends it.
        dialog.onOptionChanged(dialog.options[0], "1")
        dialog.dialog!!.findViewById<View>(ResourceIds.button_standart).performClick()
        settle { backend.state.orderExtras[order.id]?.get("options") != null }

        // The option is sent as a pair of strings: service ID 7 becomes key "7", and the chosen
        // value "1" stays "1".
        assertEquals(listOf(mapOf("key" to "7", "value" to "1")), backend.state.orderExtras[order.id]!!["options"])
    }

    @Test
    fun theCancelPanelsOfferToRaiseThePriceOpensTheSpeedUpDialog() {
        backend.startSignedIn(phone)
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61)),
            "economy", 180.0, BackendState.SEARCHING, 55.76, 37.62, null, cityId = 1,
            servicesDialogs = listOf(mapOf("DialogCode" to "SPEED_UP_SEARCH", "ButtonName" to "Speed up", "Title" to "Raise the price",
                "Services" to listOf(mapOf("ID" to 9, "Name" to "+50", "Type" to "boolean")))))
            .also { backend.state.orders[it.id] = it }
        controller = Robolectric.buildActivity(TripActivity::class.java,
            TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)).setup()
        val screen = controller!!.get()
        settle { screen.findViewById<LinearLayout>(R.id.tripServices).childCount > 0 }

        screen.findViewById<View>(R.id.tripCancel).performClick()
        // The panel and its button are looked up anew on each call, so no settle pass holds a view
        // found before the panel existed.
        fun offer() = (screen.supportFragmentManager.findFragmentByTag("cancel_reasons") as? CancelReasonsPanel)
            ?.view?.findViewById<Button>(R.id.button)
        settle { offer()?.text?.toString() == "Raise the price" }
        offer()!!.performClick()
        settle { (screen.supportFragmentManager.findFragmentByTag("service_dialog") as? ServicesDialogFragment)?.dialog != null }

        // The dialog opened is the speed-up one: its first option carries the service name "+50".
        assertEquals("+50", (screen.supportFragmentManager.findFragmentByTag("service_dialog") as ServicesDialogFragment).options[0].name)
    }
}
