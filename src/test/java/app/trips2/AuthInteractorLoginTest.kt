package app.trips2

import app.auth2.AuthStorage
import app.user.GetUserUseCase
import app.user.SetUserUseCase
import auth.login.GetLoginUseCase
import auth.login.IsAuthorizedUseCase
import auth2.AuthRepository
import backend.StandInBackend
import backend.provided
import com.priravik.priravik.exceptions.AuthException
import com.priravik.priravik.feature.login.settle
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart
import users.User

/**
 * Logging in through the app component's auth interactor against the stand-in backend: the session
 * (Hello) is opened with the rider's key, the rider is placed in the city the server suggests and the
 * observers hear the result.
 */
@RunWith(RobolectricTestRunner::class)
class AuthInteractorLoginTest {

    /**
     * Property initializers run in order, so AppStart is started with the backend's base URL
     * before the services below are fetched.
     */
    private val backend = StandInBackend().start().also { AppStart(it.baseUrl).start() }

    private val keys = provided<AuthStorage>("authStorageProvider")
    private val getUser = GetUserUseCase { keys }
    private val interactor = provided<AuthInteractor>("authInteractorProvider")

    private val heard = mutableListOf<String>()
    private val observer = object : OrderUiCallbacks {
        override fun onDismiss() { heard += "dismiss" }
        // Each error is recorded as its class name plus the login response message when it is an
        // AuthException, giving strings like "error:AuthException:Not authorized".
        override fun onError(ex: Exception) { heard += "error:" + ex.javaClass.simpleName + ":" + (ex as? AuthException)?.loginResponse?.message }
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aConfirmedKeyLogsInAndPlacesTheRiderInTheSuggestedCity() {
        val phone = "99990007788"
        val pending = backend.state.issueCode(phone, 4)
        // Confirming the issued code on the backend makes its authKey a key the server accepts.
        backend.state.confirm(phone, pending.code)
        runBlocking { SetUserUseCase { keys }.setUser(User(phone, 0, pending.authKey, "", null, "", false, false)) }
        // Subscribing before auth lets the observer hear the outcome.
        interactor.subscribe(observer, false)

        val login = runBlocking { interactor.auth()!! }
        // auth returns a job, so the test waits up to 20 seconds for it to complete before
        // checking.
        settle(20_000) { login.isCompleted }

        assertEquals(listOf("dismiss"), heard)
        assertEquals("Northport", interactor.getCity()?.name)
        val session = GetLoginUseCase { provided<AuthRepository>("authRepositoryProvider") }
        runBlocking {
            assertEquals("Northport", getUser.getUser().location?.name)
            assertEquals(pending.authKey, getUser.getUser().authKey)
            assertTrue(IsAuthorizedUseCase({ session }, { getUser }).isAuthorized())
        }
    }

    @Test
    fun changingTheCityKeepsTheRidersAddressHistory() {
        val phone = "99990006677"
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        runBlocking { SetUserUseCase { keys }.setUser(User(phone, 0, pending.authKey, "", null, "", false, false)) }
        val login = runBlocking { interactor.auth()!! }
        settle(20_000) { login.isCompleted }
        // The history is set on the backend after login, so the check below shows whether the city
        // change touches it.
        backend.state.addressHistory[phone] = mutableListOf(1L)

        val change = runBlocking { interactor.fetchCity(interactor.getCity())!! }
        settle(20_000) { change.isCompleted }

        assertEquals(listOf(1L), backend.state.addressHistory[phone])
    }

    @Test
    fun aKeyTheServerRefusesIsReportedAndDropped() {
        // A key the backend never issued is refused, and the stored key is cleared to an empty
        // string.
        runBlocking { SetUserUseCase { keys }.setUser(User("99990008899", 0, "not-issued", "", null, "", false, false)) }
        interactor.subscribe(observer, false)

        val login = runBlocking { interactor.auth()!! }
        settle(20_000) { login.isCompleted }

        assertEquals(listOf("error:AuthException:Not authorized"), heard)
        assertEquals("", runBlocking { getUser.getUser().authKey })
    }
}
