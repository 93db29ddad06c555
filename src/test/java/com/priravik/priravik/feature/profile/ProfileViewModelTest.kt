package com.priravik.priravik.feature.profile

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.account.AuthSession
import app.auth2.AuthStorage
import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.main.MainActivityV2Test
import javax.inject.Provider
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
import start.AppStart

/** The profile page's view model from the app's view-model map, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class ProfileViewModelTest {
    private val backend = StandInBackend().start()
    private val phone = "+99990007799"

    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>>()

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    /**
     * Polls until non-null, idling the main looper and pausing 20 ms between reads; withTimeout
     * fails the test after ten seconds.
     */
    private fun <T> await(read: () -> T?): T = runBlocking {
        withTimeout(10_000) { var value = read(); while (value == null) { shadowOf(Looper.getMainLooper()).idle(); delay(20); value = read() }; value }
    }

    /**
     * AppStart runs before the component is read so the component is set up for this backend; the
     * code is confirmed before the session is stored so the stored key is one the backend accepts.
     */
    private fun signedIn(): MainActivityV2Test.Screen {
        AppStart(backend.baseUrl).start()
        val component = PriravikApplication.getAppComponent()
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        @Suppress("UNCHECKED_CAST")
        (component.javaClass.getDeclaredField("authStorageProvider").apply { isAccessible = true }.get(component) as Provider<AuthStorage>)
            .get().setUser(AuthSession(phone, 1, pending.authKey, "", null, "", true, false))
        return Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreens += it }.setup().get()
    }

    /**
     * ViewModelProvider keyed on the activity returns the same instance on repeated calls for one
     * screen.
     */
    private fun profileOf(screen: MainActivityV2Test.Screen) = ViewModelProvider(screen)[ProfileViewModel::class.java]

    @Test
    fun theProfileIsShownAndAnEditedEmailIsSaved() {
        backend.state.profiles[phone] = mutableMapOf("Name" to "Ann", "Surname" to "Lee", "Email" to "")
        val profile = profileOf(signedIn())

        // init(null) starts the load; nothing is read until profileFields gets a value.
        profile.init(null)
        assertEquals("Ann" to "Lee", await { profile.profileFields.value }.let { it.name.text to it.surname.text })

        profile.setEmail("ann@example.org")
        assertEquals(true, await { profile.confirmation.value }.first)
        assertEquals("ann@example.org", backend.state.profiles[phone]?.get("Email"))
        // The email LiveData may first hold the seeded empty email, so only a non-empty one ends
        // the wait.
        assertEquals("ann@example.org", await { profile.email.value?.takeIf { it.email.isNotEmpty() } }.email)
    }
}
