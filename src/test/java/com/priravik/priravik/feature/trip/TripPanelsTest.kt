/*
 * Opens TripActivity on orders made by order(), which builds a searching two-point order with
 * optional options, service dialogs and tariff class. open() stores that order in the backend and
 * keeps the controller for tearDown. Each test taps a trip-screen control and finds the resulting
 * panel by fragment tag through the panel helper. It then drives the panel's views and waits until
 * the change shows on the backend's order or its extras. One test recreates the activity while the
 * options dialog is open, to check that the restored dialog still saves.
 */
package com.priravik.priravik.feature.trip

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.trips2.TariffsInteractor
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.options.EditTextOptionPanel
import com.priravik.priravik.feature.options.recreate.RecreateOptionsDialog
import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import com.priravik.priravik.ui.fragments.SuggestCardPaymentPanel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** The panels the trip screen opens: the options' editors, the meet point, the card to pay by. */
@RunWith(RobolectricTestRunner::class)
class TripPanelsTest {
    private val backend = StandInBackend(stepSeconds = 3600).start()
    private val phone = "79990008872"
    private var controller: ActivityController<TripActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    /**
     * The order is registered before the screen is built, so the first load finds it.
     */
    private fun open(order: BackendState.Order): TripActivity {
        backend.state.orders[order.id] = order
        controller = Robolectric.buildActivity(TripActivity::class.java,
            TripActivity.createIntent(ApplicationProvider.getApplicationContext(), order.id)).setup()
        return controller!!.get()
    }

    /**
     * With the defaults, the order has no options, no service dialogs and no tariff class. Only
     * the first route point carries a title.
     */
    private fun order(options: List<MutableMap<String, Any?>> = emptyList(), dialogs: List<Map<String, Any?>> = emptyList(),
                      tariffClass: Int? = null) = BackendState.Order(backend.state.nextId(), phone,
        listOf(mapOf("lat" to 55.731, "lon" to 37.603, "Title" to "Park Avenue, 22"), mapOf("lat" to 55.753, "lon" to 37.621)),
        "economy", 180.0, BackendState.SEARCHING, 55.74, 37.61, null, cityId = 1, servicesDialogs = dialogs, options = options,
        tariffClass = tariffClass)

    /**
     * Returns null while the fragment is missing or of another type, so settle lambdas can poll it
     * safely until it appears.
     */
    private inline fun <reified F> TripActivity.panel(tag: String): F? = supportFragmentManager.findFragmentByTag(tag) as? F

    @Test
    fun aServiceDialogOfOneTextOptionOpensItsEditorAndTheTextReachesTheOrder() {
        backend.startSignedIn(phone)
        val order = order(dialogs = listOf(mapOf("DialogCode" to "note", "ButtonName" to "Note for the driver",
            "Title" to "Note for the driver", "Services" to listOf(mapOf("ID" to 11, "Name" to "Note", "Type" to "text")))))
        val screen = open(order)
        val buttons = screen.findViewById<LinearLayout>(R.id.tripServices)
        // The tripServices row gains a button once the trip's service dialogs have loaded.
        settle { buttons.childCount > 0 }

        buttons.getChildAt(0).performClick()
        // The test waits for the dialog itself, not just the fragment, so the editor's views exist
        // before they are used.
        settle { screen.panel<EditTextOptionPanel>("edit_text_option")?.dialog != null }
        val editor = screen.panel<EditTextOptionPanel>("edit_text_option")!!
        editor.binding.amountInput.setText("Blue gate")
        editor.binding.confirmButton.performSectionClick(0)
        settle { backend.state.orderExtras[order.id]?.get("options") != null }

        // The option's numeric ID is sent as a string key, paired with the typed text.
        assertEquals(listOf(mapOf("key" to "11", "value" to "Blue gate")), backend.state.orderExtras[order.id]!!["options"])
    }

    @Test
    fun theTripsOptionsChangedInTheirDialogReachTheOrder() {
        backend.startSignedIn(phone)
        // A boolean option stored as "0"; tapping its row and then Done should turn it to "1" on
        // the backend.
        val order = order(options = listOf(mutableMapOf("ID" to 7, "Name" to "Child seat", "Type" to "boolean", "Value" to "0")))
        val screen = open(order)
        val optionsButton = screen.findViewById<View>(R.id.tripOptions)
        settle { optionsButton.visibility == View.VISIBLE }

        optionsButton.performClick()
        settle { screen.panel<RecreateOptionsDialog>("recreate_options")?.view != null }
        val dialog = screen.panel<RecreateOptionsDialog>("recreate_options")!!.requireView()
        dialog.findViewById<LinearLayout>(R.id.recreateOptionsList).getChildAt(0).performClick()
        dialog.findViewById<View>(R.id.recreateOptionsDone).performClick()
        // order.options is the backend's own list, so the wait ends when the save request has
        // changed it.
        settle { order.options.single()["Value"] == "1" }

        assertEquals("1", order.options.single()["Value"])
    }

    @Test
    fun theTripsOptionsChangedInTheirDialogAfterTheScreenIsRecreatedReachTheOrder() {
        backend.startSignedIn(phone)
        // A driver on the way: a search's endless status fade would keep recreate()'s idling of the looper from ending.
        val order = order(options = listOf(mutableMapOf("ID" to 7, "Name" to "Child seat", "Type" to "boolean", "Value" to "0")))
            .apply { status = BackendState.DRIVER_ASSIGNED }
        val optionsButton = open(order).findViewById<View>(R.id.tripOptions)
        settle { optionsButton.visibility == View.VISIBLE }

        optionsButton.performClick()
        settle { controller!!.get().panel<RecreateOptionsDialog>("recreate_options")?.view != null }
        // recreate() destroys and rebuilds the activity and returns a new instance, so views and
        // panels must be looked up again from it.
        val screen = controller!!.recreate().get()
        // The fragment manager restores the dialog under the same tag, with a new view.
        settle { screen.panel<RecreateOptionsDialog>("recreate_options")?.view != null }
        val dialog = screen.panel<RecreateOptionsDialog>("recreate_options")!!.requireView()
        dialog.findViewById<LinearLayout>(R.id.recreateOptionsList).getChildAt(0).performClick()
        dialog.findViewById<View>(R.id.recreateOptionsDone).performClick()
        settle { order.options.single()["Value"] == "1" }

        assertEquals("1", order.options.single()["Value"])
    }

    @Test
    fun aMeetingPlaceTheTariffNeedsIsAskedForAndReachesTheOrder() {
        backend.startSignedIn(phone)
        // The first tariff's route metadata marks the first point as needing a meeting place; the
        // second point's empty map asks for nothing.
        backend.state.tariffs.first().routeMeta = mapOf("Points" to listOf(mapOf("BrariTix" to mapOf("isRequired" to true)), mapOf<String, Any>()))
        // Tariffs are reloaded through the app's interactor and awaited, so the changed metadata
        // is in the app before the screen opens. The callback's Throwable or null is only awaited,
        // not checked.
        val loaded = CompletableDeferred<Throwable?>()
        provided<TariffsInteractor>("tariffsInteractorProvider").loadTariffs { loaded.complete(it) }
        runBlocking { loaded.await() }
        val order = order(tariffClass = 1)
        val screen = open(order)
        fun snackButton() = screen.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
        // The request appears as a snackbar whose action button reads Specify.
        settle { snackButton()?.text?.toString() == "Specify" }

        snackButton().performClick()
        settle { screen.panel<MeetPointsPanel>("meet_point")?.view != null }
        // The panel's root is taken to be a LinearLayout with the text field first and the save
        // button second.
        val panel = screen.panel<MeetPointsPanel>("meet_point")!!.requireView() as LinearLayout
        (panel.getChildAt(0) as EditText).setText("At the blue gate")
        (panel.getChildAt(1) as Button).performClick()
        // The wait ends once the comment is stored on the first point and the snackbar is gone.
        settle { order.pointComments[0] != null && snackButton() == null }

        assertEquals("At the blue gate", order.pointComments[0])
    }

    @Test
    fun aCardPickedToPayByBecomesTheTripsPayment() {
        backend.startSignedIn(phone)
        // The rider has one saved card, so the card list should show exactly one row.
        backend.state.cards[phone] = mutableListOf(BackendState.Card("4242", "**** 4242", true))
        val order = order()
        val screen = open(order)
        val payByCard = screen.findViewById<View>(R.id.tripPayByCard)
        settle { payByCard.visibility == View.VISIBLE }

        payByCard.performClick()
        fun cards() = screen.panel<SuggestCardPaymentPanel>("pay_by_card")?.view?.findViewById<RecyclerView>(R.id.rvCards)
        settle { (cards()?.childCount ?: 0) == 1 }
        cards()!!.getChildAt(0).performClick()
        val confirm = screen.panel<SuggestCardPaymentPanel>("pay_by_card")!!.requireView().findViewById<Button>(R.id.btnConfirm)
        // Confirm is clicked only after it turns enabled following the pick.
        settle { confirm.isEnabled }
        confirm.performClick()
        // The pay-by-card button is expected to hide once the trip's payment is set.
        settle { order.paymentType != null && payByCard.visibility == View.GONE }

        assertEquals("Card", order.paymentType)
    }
}
