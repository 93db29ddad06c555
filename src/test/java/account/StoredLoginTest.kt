/*
 * Checks under Robolectric that AuthPreferences persists a session and a per-phone auth key. One
 * instance writes both, then a second instance built over the same storages reads them back.
 */
package account

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.account.AuthSession
import app.auth3.AuthPreferences
import dagger.Lazy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoredLoginTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Each call builds a fresh instance over the app context's storages, so a second call acts
     * like a restart that can see only stored data.
     */
    private fun authPreferences() = AuthPreferences(
        Lazy { StorageFactory.accountStorage(context) },
        Lazy { StorageFactory.longTermAccountStorage(context) },
    )

    @Test
    fun loginAndCityAreReadBackByANewInstance() {
        val city = AuthSession.UserLocation(datacenterGuid = "dc", id = 42, placeId = 7, name = "Town")
        authPreferences().run {
            setUser(AuthSession("79001234567", 5L, "KEY-1", "cc", city, "", false, false))
            // The second key is saved by phone and region, "msk" here. The assertions below expect
            // the session's own KEY-1 to stay unchanged after it.
            saveAuthKey("79001234567", "msk", "KEY-2")
        }

        val restarted = authPreferences()
        val session = restarted.get()
        assertEquals("79001234567", session.phone)
        assertEquals("KEY-1", session.authKey)
        assertEquals(city, session.location)
        assertEquals("KEY-2", restarted.getAuthKey("79001234567", "msk"))
    }
}
