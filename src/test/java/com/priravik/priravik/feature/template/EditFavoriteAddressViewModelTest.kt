/*
 * Tests the favourite editor's view model, hosted by the main screen's activity rather than its
 * own screen. await polls a read, idling the main looper every 20 ms until the value is not null,
 * and fails after ten seconds. The test loads favourite -1 and waits for the title and for
 * contentVisible to turn false. It checks that saving without a name sets an error, then gives an
 * address and a name and waits for finishRequested before checking the backend.
 */
package com.priravik.priravik.feature.template

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.place.RouteAddress
import backend.StandInBackend
import backend.startSignedIn
import com.priravik.priravik.feature.main.MainActivityV2Test
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The favourite address editor's view model from the view-model map, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class EditFavoriteAddressViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = StandInBackend().start()
    private val phone = "+99990007811"

    /**
     * Every main screen started is kept here so that tearDown can pause, stop and destroy it.
     */
    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>>()

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    private fun <T> await(read: () -> T?): T = runBlocking {
        // Returns the first non-null value read, while withTimeout ends the wait with an exception
        // after ten seconds.
        withTimeout(10_000) { var value = read(); while (value == null) { shadowOf(Looper.getMainLooper()).idle(); delay(20); value = read() }; value }
    }

    @Test
    fun aNewFavouriteNeedsANameAndIsSavedOnTheServerWithItsAddress() {
        backend.startSignedIn(phone)
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreens += it }.setup().get()
        val model = ViewModelProvider(screen)[EditFavoriteAddressViewModel::class.java]

        // -1L asks for a new favourite, which is why the title awaited is New favourite.
        model.loadFavorite(-1L)
        assertEquals("New favourite", await { model.toolbarTitle.value })
        // takeIf turns true into null, so await keeps waiting until the content flag is false.
        await { model.contentVisible.value?.takeIf { !it } }

        // With no name set, the click must only set the error. The final single() also shows that
        // this click stored nothing.
        runBlocking { model.onActionClick(context) }
        assertEquals("Enter a name", model.errorMessage.value)

        runBlocking {
            model.onAddressSelected(RouteAddress(name = "Harbour street", house = "1"))
            model.updateName("Home")
            model.onActionClick(context)
        }
        // finishRequested is awaited before the backend is read, so the save has completed by
        // then.
        await { model.finishRequested.value }
        assertEquals("Home", backend.state.favorites[phone]?.single()?.get("Name"))
    }
}
