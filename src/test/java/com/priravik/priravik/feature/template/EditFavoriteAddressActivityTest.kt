/*
 * Drives the favourite address editor, opened with a null favourite, through the address search
 * and the save. Once the title is set and the progress is hidden, a point click must start
 * AddressSearchActivity for a result. The test answers it with an address for point 0, types a
 * name and taps the action button. The activity must then finish, and the backend must hold one
 * favourite named Home for the phone. The stored analytics must show the pick event before the
 * ready event.
 */
package com.priravik.priravik.feature.template

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import analytics.waitForStoredEvent
import app.place.RouteAddress
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.feature.widget.RoutePointView
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.login.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The favourite address editor as the favourites' add panel opens it: the address comes from the address search it
 * opens, and the named favourite is saved on the stand-in backend.
 */
@RunWith(RobolectricTestRunner::class)
class EditFavoriteAddressActivityTest {
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val phone = "+99990007812"

    @After
    fun tearDown() = backend.stop()

    @Test
    fun thePickedAddressAndTheNameAreSavedAsANewFavourite() {
        backend.startSignedIn(phone)
        // createIntent with null opens the editor for a new favourite, which is why the title
        // awaited next is New favourite.
        val screen = Robolectric.buildActivity(EditFavoriteAddressActivity::class.java,
            EditFavoriteAddressActivity.createIntent(context, null)).setup().get()
        // Loaded once the title is set and the progress is hidden again.
        settle { screen.supportActionBar?.title == "New favourite" &&
            screen.findViewById<View>(R.id.routeProgressBar).visibility == View.INVISIBLE }

        screen.findViewById<RoutePointView>(R.id.routePointView).performPointClick()
        settle { shadowOf(screen).peekNextStartedActivityForResult() != null }
        // The started request is taken off the queue and later passed to receiveResult, so the
        // activity handles the reply as the search's answer to that very request.
        val search = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AddressSearchActivity::class.java.name, search.intent.component?.className)
        // The reply carries a RouteAddress under address and the index 0 under point.
        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, Intent()
            .putExtra("address", RouteAddress(name = "Harbour Street", house = "1")).putExtra("point", 0))
        screen.findViewById<EditText>(R.id.etName).setText("Home")
        // Idling lets the received result and the typed name reach the screen before the button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle()

        // performSectionClick(0) presses the first section of the action button.
        screen.findViewById<TextAccentButton>(R.id.actionButton).performSectionClick(0)
        settle { screen.isFinishing }
        assertTrue(screen.isFinishing)
        assertEquals("Home", backend.state.favorites[phone]?.single()?.get("Name"))
        // the favourites' analytics (TemplateTracker): the picked point on the new favourite's screen, then the save
        val events = waitForStoredEvent(context, "sAddTemplateReady")
        // first throws if no sWhenceOk event was stored. Its JSON parameters must name
        // CreateTripFavorites, and the assertion message prints them when they do not.
        val picked = events.first { it.name == "sWhenceOk" }
        assertTrue(picked.jsonParams, "CreateTripFavorites" in picked.jsonParams.orEmpty())
        // The pick event must sit before the first sAddTemplateReady in the stored list, so the
        // save is recorded after the pick.
        assertTrue(events.indexOf(picked) < events.indexOfFirst { it.name == "sAddTemplateReady" })
    }
}
