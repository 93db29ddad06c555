/*
 * Runs JointTripInfoActivity on a backend that each test starts, opening it with the trip id as an
 * extra. Tests 501 and 502 rely on trips held in the backend state. For 501 the test checks the
 * shown route, price, time and free seats, books seats through the footer and the seat dialog, and
 * waits for the page's poll to show the booking. For 502 it puts the rider on the trip first and
 * gives the seats back through the confirm dialog. Id 999 must close the page. tearDown destroys
 * the last opened screen, then stops the backend.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.ui.fragments.SelectSeatsDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** A shared trip's page on the stand-in backend: the trip shown, seats taken and given back, an unknown trip closed. */
@RunWith(RobolectricTestRunner::class)
class JointTripInfoActivityTest {
    private val backend = StandInBackend().start()
    /**
     * Only the last opened screen is kept for tearDown.
     */
    private var controller: ActivityController<JointTripInfoActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    private fun open(tripId: Long): JointTripInfoActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), JointTripInfoActivity::class.java)
            .putExtra("extraJointTripId", tripId)
        return Robolectric.buildActivity(JointTripInfoActivity::class.java, intent).also { controller = it }.setup().get()
    }

    /**
     * Returns the view itself if it has a click listener or has no children; otherwise it searches
     * every child and takes the first result with a listener, and first throws if there is none.
     */
    private fun clickable(view: View): View =
        if (view.hasOnClickListeners() || view !is ViewGroup) view
        else (0 until view.childCount).map { clickable(view.getChildAt(it)) }.first { it.hasOnClickListeners() }

    private fun JointTripInfoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theTripIsShownAndTheChosenSeatsPutTheRiderOnItAsThePageThenShows() {
        val phone = "79990007811"
        // The session is started with no city.
        backend.startSignedIn(phone, city = null)
        val screen = open(501)
        val points = screen.findViewById<LinearLayout>(R.id.llRoutePoints)
        // The page is ready once its two route point rows are added.
        settle { points.childCount == 2 }

        assertEquals(listOf("Northport", "Southbay"), (0 until 2).map { points.getChildAt(it).findViewById<TextView>(R.id.textView_Title).text.toString() })
        assertEquals("3", screen.text(R.id.chipFreeSeats))
        assertEquals("25.00 USD", screen.text(R.id.tvSummary))
        // The status line shows the trip's departure.
        assertEquals("2030-06-01 08:00", screen.text(R.id.tvStatus))

        // The footer spans the sheet once the sheet is aligned to the map (it was drawn at its text's width).
        settle(1000) { false }
        assertEquals(screen.findViewById<View>(R.id.bottomSheet).width, screen.findViewById<View>(R.id.bFooter).width)
        // The footer itself may not hold the listener, so clickable finds the view that does.
        clickable(screen.findViewById(R.id.bFooter)).performClick()
        settle { screen.supportFragmentManager.fragments.any { it is SelectSeatsDialogFragment } }
        val dialog = (screen.supportFragmentManager.fragments.first { it is SelectSeatsDialogFragment } as DialogFragment).dialog!!
        // One tap on increase makes the booking 2 seats, as the wait below checks.
        dialog.findViewById<View>(R.id.increaseSeatsButton).performClick()
        val confirm = arrayListOf<View>()
        // The dialog's buttons are found by their visible text.
        dialog.window!!.decorView.findViewsWithText(confirm, screen.getString(R.string.confirmButtonText), View.FIND_VIEWS_WITH_TEXT)
        confirm.first().performClick()
        settle { backend.state.jointTrips.getValue(501).passengers[phone] == 2 }

        // Of 3 free seats, 2 are taken, leaving 1.
        assertEquals(1, backend.state.jointTrips.getValue(501).freeSeats)
        // The page polls the trip: the booking replaces the free seats and the footer with the way to give them back.
        settle(15_000) { screen.findViewById<View>(R.id.tvCancel).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvCancel).visibility)
        assertTrue(screen.findViewById<View>(R.id.chipFreeSeats).visibility != View.VISIBLE)
        assertEquals("2 seats taken", screen.text(R.id.tvInfoMessage))
    }

    @Test
    fun aRiderOnTheTripGivesBackTheSeatsAfterConfirming() {
        val phone = "79990007812"
        backend.startSignedIn(phone, city = null)
        // The rider holds 2 seats before the page opens, so it shows the cancel button.
        backend.state.jointTrips.getValue(502).passengers[phone] = 2
        val screen = open(502)
        val cancel = screen.findViewById<View>(R.id.fabCancel)
        settle { cancel.visibility == View.VISIBLE }

        cancel.performClick()
        settle { screen.supportFragmentManager.fragments.any { (it as? DialogFragment)?.dialog?.isShowing == true } }
        val dialog = (screen.supportFragmentManager.fragments.first { it is DialogFragment } as DialogFragment).dialog!!
        val giveBack = arrayListOf<View>()
        // The give-back button is matched by the cancel string.
        dialog.window!!.decorView.findViewsWithText(giveBack, screen.getString(R.string.joint_trip_cancel), View.FIND_VIEWS_WITH_TEXT)
        giveBack.first().performClick()
        // Giving back removes the rider's phone from the passengers.
        settle { !backend.state.jointTrips.getValue(502).passengers.containsKey(phone) }

        // Once the seats are returned, the trip reads 4 free seats.
        assertEquals(4, backend.state.jointTrips.getValue(502).freeSeats)
    }

    @Test
    fun aTripTheServerDoesNotHaveClosesThePage() {
        backend.startSignedIn("79990007813", city = null)
        // 999 is an id with no trip in the backend state.
        val screen = open(999)
        settle { screen.isFinishing }

        assertTrue(screen.isFinishing)
    }
}
