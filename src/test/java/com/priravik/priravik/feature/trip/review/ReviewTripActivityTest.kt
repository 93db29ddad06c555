/*
 * Signs a rider in by hand and sends a dislike review for a completed order. It starts the app
 * against the backend's base URL itself and reads providers from the app component by reflection.
 * The rider comes from issueCode and confirm, is stored with SetUserUseCase, and is then
 * authenticated through AuthInteractor. The review screen, opened with like set to false, lists
 * three rows. Picking the first reason, typing a comment in the third row and pressing the action
 * button sends the review and finishes the screen.
 */
package com.priravik.priravik.feature.trip.review

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.auth2.AuthStorage
import app.trips2.AuthInteractor
import app.user.SetUserUseCase
import backend.BackendState
import backend.StandInBackend
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import start.AppStart
import users.User

/** The review screen of a finished ride: the login's reasons for a dislike, a pick and a comment sent. */
@RunWith(RobolectricTestRunner::class)
class ReviewTripActivityTest {
    /**
     * AppStart gets the backend's baseUrl as soon as the backend starts, before the component is
     * read in the next initializer.
     */
    private val backend = StandInBackend().start().also { AppStart(it.baseUrl).start() }
    private val component = PriravikApplication.getAppComponent()

    @After
    fun tearDown() = backend.stop()

    /**
     * Reads a private Provider field of the component by name through reflection and calls get on
     * it; a wrong name throws NoSuchFieldException.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> provided(name: String): T =
        (component.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(component) as Provider<T>).get()

    @Test
    fun aDislikeWithAPickedReasonAndACommentIsSentAndClosesTheScreen() {
        val phone = "79990007766"
        // The issued code is confirmed right away, and its authKey goes into the stored User.
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        runBlocking { SetUserUseCase { provided<AuthStorage>("authStorageProvider") }.setUser(User(phone, 0, pending.authKey, "", null, "", false, false)) }
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        settle(20_000) { login.isCompleted }
        val order = BackendState.Order(backend.state.nextId(), phone, emptyList(), "economy", 120.0,
            BackendState.COMPLETED, 55.75, 37.61, null).also { backend.state.orders[it.id] = it }

        val intent = Intent(ApplicationProvider.getApplicationContext(), ReviewTripActivity::class.java)
            .putExtra("extraTripId", order.id).putExtra("extraLike", false)
        val screen = Robolectric.buildActivity(ReviewTripActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.coordinatorList)
        // The list has three rows: position 0 is a reason, and position 2 holds the comment input.
        settle { list.adapter?.itemCount == 3 }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)

        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("The driver was late", first.findViewById<TextView>(R.id.optionTitle).text)
        first.performClick()
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<EditText>(R.id.commentInput).setText("Waited ten minutes")
        screen.findViewById<TextAccentButton>(R.id.actionButton).performSectionClick(0)
        settle { screen.isFinishing }

        assertTrue(screen.isFinishing)
        // The review reaches the backend as strings: like is "0" for the dislike, keys is "late"
        // for the picked reason, and comment is the typed text.
        assertEquals(mapOf("like" to "0", "keys" to "late", "comment" to "Waited ten minutes"), backend.state.orderExtras[order.id]?.get("Review"))
    }
}
