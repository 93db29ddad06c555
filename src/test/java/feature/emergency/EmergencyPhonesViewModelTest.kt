/*
 * Drives EmergencyPhonesViewModel, taken from the main screen's view-model provider, against
 * StandInBackend. The user is signed in by issuing and confirming a code on the backend state and
 * storing the session through AuthPreferences. One contact is seeded on the server before the
 * screen is set up, and the first list then arrives with no explicit load call. The test then adds
 * and deletes contacts, checking both the view model's LiveData and the server's stored list.
 */
package feature.emergency

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import account.StorageFactory
import app.account.AuthSession
import app.auth3.AuthPreferences
import backend.StandInBackend
import com.priravik.priravik.feature.main.MainActivityV2Test
import dagger.Lazy
import emergency.EmergencyPhone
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

/** The emergency contacts page's view model from the app's view-model map, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class EmergencyPhonesViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = StandInBackend().start()
    private val phone = "+99990007755"

    private var mainScreen: org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>? = null

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        // The screen is taken through pause, stop and destroy in lifecycle order; the safe calls
        // skip this when no screen was built.
        mainScreen?.pause()?.stop()?.destroy()
        backend.stop()
    }

    /**
     * Polls `read` until it gives a non-null value, idling the main looper and suspending 20 ms
     * between reads. After 10 s withTimeout throws and fails the test; otherwise the non-null
     * value is returned.
     */
    private fun <T> await(read: () -> T?): T = runBlocking {
        withTimeout(10_000) { var value = read(); while (value == null) { shadowOf(Looper.getMainLooper()).idle(); delay(20); value = read() }; value }
    }

    @Test
    fun contactsAreListedAddedAndDeletedOnTheServer() {
        AppStart(backend.baseUrl).start()
        // Issuing and then confirming a code makes pending.authKey one the backend accepts for
        // this phone.
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        AuthPreferences(Lazy { StorageFactory.accountStorage(context) }, Lazy { StorageFactory.longTermAccountStorage(context) })
            .setUser(AuthSession(phone, 1, pending.authKey, "", null, "", true, false))
        // The server keeps contacts per phone as maps with id, name and phone; this seeds one
        // contact before the screen loads.
        backend.state.emergencyPhones[phone] = mutableListOf(mutableMapOf("id" to 7, "name" to "Mum", "phone" to "+1555"))
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreen = it }.setup().get()
        val contacts = ViewModelProvider(screen)[EmergencyPhonesViewModel::class.java]

        val shown = await { contacts.addResultLiveData.value }
        assertEquals(listOf(EmergencyPhone(7, "Mum", "+1555")), shown.emergencyPhones)

        contacts.add("Dad", "+1666")
        // The pair true and an empty string is what the view model reports after a successful add.
        assertEquals(true to "", await { contacts.message.value })
        // takeIf keeps await polling until the list holds two entries, since the LiveData may
        // still hold the earlier one-entry list.
        assertEquals(listOf("Mum", "Dad"), await { contacts.addResultLiveData.value?.takeIf { it.emergencyPhones.size == 2 } }
            .emergencyPhones.map { it.name })

        // The contact must be selected before confirmDelete, which removes the selected one, here
        // "Mum".
        contacts.selectPhone(shown.emergencyPhones.single())
        contacts.confirmDelete()
        assertEquals(listOf("Dad"), await { contacts.addResultLiveData.value?.takeIf { it.emergencyPhones.size == 1 } }
            .emergencyPhones.map { it.name })
        // The deletion also reached the server's stored list.
        assertEquals(listOf("Dad"), backend.state.emergencyPhones[phone]?.map { it["name"] })
    }
}
