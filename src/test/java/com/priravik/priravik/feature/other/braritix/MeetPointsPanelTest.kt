/*
 * Opens the favourite-address editor for a new address and waits for its route loading to end. It
 * then answers the point picker it starts with address 101 for point 0. Opening the comment field
 * brings up the meet-points panel. The test taps the offered meet point, names the favourite and
 * saves. Finally it checks that the backend's stored favourite for this phone carries the meet
 * point's text. The buttons helper finds the panel's choices by their labels, whatever layout
 * wraps them.
 */
package com.priravik.priravik.feature.other.braritix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import app.place.RouteAddress
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.feature.widget.RoutePointView
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.template.EditFavoriteAddressActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The meet-point panel as the favourite editor opens it: the backend's meet points of the address are offered. */
@RunWith(RobolectricTestRunner::class)
class MeetPointsPanelTest {
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * This phone both signs in and keys the backend's favourites when the result is read.
     */
    private val phone = "+99990007813"

    @After
    fun tearDown() = backend.stop()

    /**
     * Walks the view tree depth first and collects every Button in tree order. Views that are
     * neither a Button nor a ViewGroup add nothing.
     */
    private fun View.buttons(): List<Button> = when (this) {
        is Button -> listOf(this)
        is ViewGroup -> children.flatMap { it.buttons() }.toList()
        else -> emptyList()
    }

    @Test
    fun anOfferedMeetPointIsSavedWithTheFavourite() {
        backend.startSignedIn(phone)
        val screen = Robolectric.buildActivity(EditFavoriteAddressActivity::class.java,
            EditFavoriteAddressActivity.createIntent(context, null)).setup().get()
        // The progress bar turning INVISIBLE is taken as the sign that the editor's loading has
        // ended.
        settle { screen.findViewById<View>(R.id.routeProgressBar).visibility == View.INVISIBLE }
        screen.findViewById<RoutePointView>(R.id.routePointView).performPointClick()
        settle { shadowOf(screen).peekNextStartedActivityForResult() != null }
        // The result is given to the same intent the editor started, so it reaches the editor's
        // pending request with the picked address and point index 0.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
            .putExtra("address", RouteAddress(addressID = 101, name = "Harbour Street", house = "1")).putExtra("point", 0))
        // Idling the main looper lets the editor handle the result before the comment field is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle()

        screen.findViewById<View>(R.id.cComment).performClick()
        // The panel appears asynchronously. The safe-call chain yields null while the fragment or
        // its view is missing, which counts as not yet.
        settle { (screen.supportFragmentManager.findFragmentByTag("meet_points") as? MeetPointsPanel)
            ?.view?.buttons()?.any { it.text == "Harbour Street 1, entrance 1" } == true }
        val panel = screen.supportFragmentManager.findFragmentByTag("meet_points") as MeetPointsPanel
        // single() also fails if the same label is offered twice.
        panel.requireView().buttons().single { it.text == "Harbour Street 1, entrance 1" }.performClick()
        screen.findViewById<EditText>(R.id.etName).setText("Home")
        shadowOf(Looper.getMainLooper()).idle()

        screen.findViewById<TextAccentButton>(R.id.actionButton).performSectionClick(0)
        settle { screen.isFinishing }
        // The stored favourite's text doubles as the assertion message, so a failure shows what
        // was saved.
        val saved = backend.state.favorites[phone]?.single().toString()
        assertTrue(saved, saved.contains("Harbour Street 1, entrance 1"))
    }
}
