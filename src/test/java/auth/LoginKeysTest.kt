/*
 * Exercises the login key rules kept by the auth preferences through the use cases built on them.
 * A key comes back only for the phone and datacenter it was saved with. A mismatch returns an
 * empty string and wipes the key. A different phone also clears the PIN, and saving a blank key
 * clears the session. Every use case gets the same preferences instance through a lambda, so what
 * one writes the next reads.
 */
package auth

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.auth3.AuthPreferences
import app.user.GetUserCityParamUseCase
import app.user.GetUserParamsUseCase
import app.user.GetUserUseCase
import app.user.SetUserUseCase
import http.Request2
import kotlinx.coroutines.runBlocking
import network.UserParamsRequestProcessor
import users.User
import app.user.RequestCodeUseCase
import app.user.SaveUserAuthUseCase
import app.user.SetPinUseCase
import dagger.Lazy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sharedpreferences.PreferenceStorage

@RunWith(RobolectricTestRunner::class)
class LoginKeysTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The preferences sit on two named PreferenceStorage files; all tests in this class share them
     * through this one instance.
     */
    private val prefs = AuthPreferences(
        Lazy { PreferenceStorage(context, "test_account") },
        Lazy { PreferenceStorage(context, "test_account_long_term") },
    )
    private val save = SaveUserAuthUseCase { prefs }
    private val request = RequestCodeUseCase { prefs }

    @Test
    fun storedKeyIsReturnedOnlyForTheSamePhoneAndDatacenter() {
        save.saveUserAuth("79001234567", "msk", "KEY-1")

        // Same phone and same "msk" datacenter, so the saved key is returned.
        assertEquals("KEY-1", request.requestCode("79001234567", "msk"))
        assertEquals("", request.requestCode("79001234567", "spb"))
        // The blank answer wiped the stored key.
        assertEquals("", request.requestCode("79001234567", "msk"))
    }

    @Test
    fun anotherPhoneClearsThePinAndForgetsTheKey() {
        save.saveUserAuth("79001234567", "msk", "KEY-1")
        SetPinUseCase { prefs }.setPin("1234")
        assertEquals("1234", GetUserUseCase { prefs }.getUser().pin)

        // A different phone gets an empty answer, and the next line's check shows the PIN went
        // with it.
        assertEquals("", request.requestCode("79007654321", "msk"))

        assertEquals("", GetUserUseCase { prefs }.getUser().pin)
    }

    @Test
    fun storedKeysGoWithLaterRequestsWithoutOverridingTheirOwnParams() = runBlocking {
        // Only the phone, given first, and the key "KEY-1", given third, are needed here; the
        // processor must add both to the request.
        SetUserUseCase { prefs }.setUser(
            User("79001234567", 5, "KEY-1", "", User.UserLocation("dc", 42, 7, "Town", 0.0, 0.0), "", false, false)
        )
        val processor = UserParamsRequestProcessor(GetUserUseCase { prefs }, GetUserParamsUseCase { GetUserCityParamUseCase() })

        val sent = processor.intercept(Request2(Request2.Method.Get, "http://host/Hello", queryParams = mapOf("city" to "1")))

        // The request's own city=1 is kept unchanged, and only phone and authKey are added beside
        // it.
        assertEquals(mapOf("city" to "1", "phone" to "79001234567", "authKey" to "KEY-1"), sent.queryParams)
    }

    @Test
    fun savingWithABlankKeyClearsTheSession() {
        SetPinUseCase { prefs }.setPin("1234")
        save.saveUserAuth("79001234567", "msk", "")

        assertEquals("", GetUserUseCase { prefs }.getUser().pin)
    }
}
