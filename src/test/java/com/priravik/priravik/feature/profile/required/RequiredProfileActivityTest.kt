/*
 * Follows a signed-in rider through the start router into the required-profile screen and on to
 * main. The backend profile has an empty email, and the local results source is seeded with one
 * required, editable email field for the main check, so the router's next intent leads to this
 * screen. The test types the email through the field's edit sheet and presses the screen's button.
 * It then expects the backend to hold the email and the main activity to be started as the screen
 * finishes.
 */
package com.priravik.priravik.feature.profile.required

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.actions.ResultsSource
import app.trips2.AuthInteractor
import app.profile.MandatoryProfileFieldDto
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.feature.widget.LogoImageVIew
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.splash.SplashRouter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The required-profile step the start router sends a rider through, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class RequiredProfileActivityTest {
    private val backend = StandInBackend().start()
    private val phone = "79990004411"

    @After
    fun tearDown() = backend.stop()

    @Test
    fun anEmailTypedOnTheRequiredStepIsSavedAndTheStartGoesOnToMain() {
        backend.state.profiles[phone] = mutableMapOf("Name" to "Ann", "Email" to "")
        backend.startSignedIn(phone)
        // The app's own login (the session's hello) loads the rider's profile, as at a real start.
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        // Up to 20 seconds are allowed for the login to complete.
        settle(20_000) { login.isCompleted }
        runBlocking {
            // Saved before the router is asked, since the router's answer below depends on these
            // fields.
            provided<ResultsSource>("mandatoryProfileFieldsProvider").saveResults(listOf(MandatoryProfileFieldDto(
                placeOfCheck = "main", needShowIfFilled = false, title = "Almost there",
                fields = listOf(MandatoryProfileFieldDto.Field(code = "email", name = "Email", isRequired = true, isEditable = true)))))
        }
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The activity is built from the intent the router returns, so the test covers the
        // router's choice as well as the screen.
        val step = runBlocking { provided<SplashRouter>("splashRouterProvider").getNextDestinationIntent(Intent(), context) }
        val screen = Robolectric.buildActivity(RequiredProfileActivity::class.java, step).setup().get()
        // The main app's logo takes the brand tint.
        assertNotNull(screen.findViewById<LogoImageVIew>(app.res.ResourceIds.logo).colorFilter)

        val fields = screen.findViewById<RecyclerView>(R.id.rvFields)
        // One row, for the one field saved above.
        settle { fields.childCount == 1 }
        // The field is tapped with a single ACTION_UP event rather than performClick.
        val now = SystemClock.uptimeMillis()
        fields.getChildAt(0).findViewById<EditText>(R.id.textView)
            .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // The sheet is added to the page fragment's child manager, so it is looked up there and
        // not on the activity.
        val page = screen.supportFragmentManager.findFragmentById(R.id.container)!!
        settle { page.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG")?.view != null }
        val sheet = page.childFragmentManager.findFragmentByTag("FRAGMENT_DIALOG_TAG")!!.requireView()
        sheet.findViewById<EditText>(R.id.input).setText("ann@example.org")
        sheet.findViewById<TextAccentButton>(R.id.button).performSectionClick(0)
        // The row is read again from the list, since the adapter may rebind it after the edit.
        settle { fields.getChildAt(0)?.findViewById<EditText>(R.id.textView)?.text?.toString() == "ann@example.org" }

        screen.findViewById<TextAccentButton>(R.id.btnSections).performSectionClick(0)
        // Finishing marks the end of the step; 20 seconds allow for the save to reach the backend.
        settle(20_000) { screen.isFinishing }

        assertEquals("ann@example.org", backend.state.profiles[phone]?.get("Email"))
        assertEquals(MainActivityV2::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
    }
}
