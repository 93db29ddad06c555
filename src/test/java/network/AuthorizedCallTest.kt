package network

import account.StorageFactory
import androidx.test.core.app.ApplicationProvider
import app.account.AuthSession
import app.api3.ApiEndpoint
import app.auth3.AuthPreferences
import app.identity2.MiveTecRepositoryImpl
import app.user.GetUserCityParamUseCase
import app.user.GetUserParamsUseCase
import app.user.GetUserUseCase
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import http.Request2
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rider's stored session rides on every call as query parameters (the transport as DI builds it). */
@RunWith(RobolectricTestRunner::class)
class AuthorizedCallTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val backend = StandInBackend().start()
    private val root = backend.baseUrl + "Services/Public.svc/"
    /**
     * Both storages are opened lazily from the application context.
     */
    private val auth = AuthPreferences({ StorageFactory.accountStorage(context) }, { StorageFactory.longTermAccountStorage(context) })
    private val transport = appTransport(setOf(UserParamsRequestProcessor(GetUserUseCase { auth }, GetUserParamsUseCase { GetUserCityParamUseCase() })))
    private val hosts = backend.hosts()
    private val miveTec = MiveTecRepositoryImpl({ transport }, { hosts })

    @After
    fun tearDown() = backend.stop()

    private fun signIn(phone: String) {
        // The code is confirmed on the backend before the session is stored, so the auth key the
        // transport sends is the one the backend issued for this phone.
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        auth.setUser(AuthSession(phone, 1, pending.authKey, "", null, "", true, false))
    }

    @Test
    fun requiredInfoCheckReachesTheBackendAsTheStoredRider() = runBlocking {
        signIn("+99990002233")
        // Just after sign-in the rider has no identity card on file, so the backend reports that
        // one is required and cannot be skipped.
        val before = miveTec.getMiveTec("order")!!
        assertEquals(true, before.success)
        assertEquals(true, before.identityCardRequired)
        assertEquals(false, before.allowSkipRequiredInfo)

        // CheckCpf goes through the same transport and stores the card for this rider, so the next
        // check no longer requires one.
        transport.execute(Request2(Request2.Method.Get, root + ApiEndpoint.CheckCpf.action,
            queryParams = mapOf("identityCard" to "123.456.789-01", "birthDate" to "1990-01-01")))
        assertEquals(false, miveTec.getMiveTec("order")!!.identityCardRequired)
    }

    @Test
    fun withoutASessionOrWithAnotherPhoneTheCallIsRefused() = runBlocking {
        // No session is stored here, so success must not be true; the == true comparison also
        // covers a null success.
        assertFalse(miveTec.getMiveTec("register")!!.success == true)

        signIn("+99990003344")
        // a value the request carries itself wins over the stored rider's
        val other = transport.execute(Request2(Request2.Method.Get, root + ApiEndpoint.GetMiveTec.action,
            queryParams = mapOf("phone" to "+99990009999")))
        // The request's own phone differs from the signed-in rider's and is refused with 401,
        // which shows the stored phone did not replace it.
        assertEquals(401, other.code)
        // Status2 still succeeds for the signed-in rider after that refusal.
        assertTrue(transport.execute(Request2(Request2.Method.Get, root + ApiEndpoint.Status2.action)).isSuccessful)
    }
}
