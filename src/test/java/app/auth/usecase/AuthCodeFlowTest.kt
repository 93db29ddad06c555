/*
 * Walks the sign-in path through the auth use cases against a StandInBackend. It lists the code
 * types, sends an SMS code, confirms it, then opens the session with updateLogin and checks the
 * stored keys and isAuthorized. The use cases share one RegistrationRepositoryImpl, and the
 * session step uses a LoginRepositoryImpl over the same transport and hosts. Keys persist in an
 * AuthPreferences over two PreferenceStorage files. The backend state exposes the issued code, so
 * the test can confirm with the real value and compare its length.
 */
package app.auth.usecase

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.auth3.AuthPreferences
import app.linkitems.Result
import app.user.GetUserCityParamUseCase
import app.user.GetUserParamsUseCase
import app.user.GetUserUseCase
import app.user.RequestCodeUseCase
import app.user.SaveUserAuthUseCase
import app.user.SetUserUseCase
import auth.login.GetLoginUseCase
import auth.login.IsAuthorizedUseCase
import auth.login.UpdateLoginUseCase
import auth.model.AuthCodeResult
import auth.model.AuthCodeTypeResult.AuthCodeType
import auth.model.ConfirmAuthCodeResult
import auth3.LoginRepositoryImpl
import auth3.RegistrationRepositoryImpl
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import buildconfig.BuildConfiguration
import cache.ObjectCache
import dagger.Lazy
import device.DeviceManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sharedpreferences.PreferenceStorage
import users.User

@RunWith(RobolectricTestRunner::class)
class AuthCodeFlowTest {
    /**
     * Started per test instance and stopped in tearDown. hosts below points both repositories at
     * this server.
     */
    private val backend = StandInBackend().start()

    private val hosts = backend.hosts()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val keys = AuthPreferences(
        Lazy { PreferenceStorage(context, "flow_account") },
        Lazy { PreferenceStorage(context, "flow_account_long_term") },
    )
    private val transport = appTransport()
    private val repository = RegistrationRepositoryImpl(Lazy { transport }, Lazy { hosts })
    private val userParams = GetUserParamsUseCase { GetUserCityParamUseCase() }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun codeIsOfferedSentConfirmedAndOpensTheSession() = runBlocking {
        val phone = "99990001122"
        // Empty params, false and null request the types. Only SMS is expected, marked as the
        // default.
        val types = GetAuthCodeTypesUseCase({ repository }, { userParams }).getAuthCodeTypes(emptyMap(), false, null)
        val sms = (types as Result.Success).data.single()
        assertEquals(AuthCodeType.Sms, sms.type)
        assertEquals(true, sms.isDefault)

        val sent = SendAuthCodeUseCase({ repository }, { userParams })
            .sendAuthCode(phone, AuthCodeType.Sms, null, "en", null, true, null, null)
        val code = (sent as Result.Success<AuthCodeResult>).data
        assertEquals(true, code.success)
        // The length in the reply must match the code the backend stored for this phone, and the
        // retry wait is expected as 60 seconds.
        assertEquals(backend.state.codes.getValue(phone).code.length, code.length)
        assertEquals(60, code.nextTryInSeconds)

        // The user carries the auth key from the send reply. Both confirm calls and the later
        // setUser use it.
        val user = User(phone, 0, code.authKey!!, "", null, "", false, false)
        val confirm = ConfirmAuthCodeUseCase({ repository }, { GetUserCityParamUseCase() })
        // A wrong code still comes back as Result.Success; the refusal is carried in data.success
        // and the message.
        val wrong = confirm.confirmAuthCode(user, AuthCodeType.Sms, null, "0000-wrong", "device") as Result.Success<ConfirmAuthCodeResult>
        assertFalse(wrong.data.success)
        assertEquals("Wrong code", wrong.data.message)

        val right = confirm.confirmAuthCode(user, AuthCodeType.Sms, null, backend.state.codes.getValue(phone).code, "device")
        assertTrue((right as Result.Success<ConfirmAuthCodeResult>).data.success)

        // The confirmed key opens the session (Hello); the keys are kept for later requests.
        val loginRepository = LoginRepositoryImpl(context, Lazy { BuildConfiguration() }, Lazy { DeviceManager(context) },
            Lazy { transport }, Lazy { hosts })
        // updateLogin with the confirmed key is expected to succeed with a suggested city and to
        // save the keys through SaveUserAuthUseCase into keys.
        val login = UpdateLoginUseCase(Lazy { loginRepository }, Lazy { ObjectCache() }, Lazy { SaveUserAuthUseCase { keys } })
            .updateLogin(phone, code.authKey!!, null, "", emptyList(), null)
        val data = (login as Result.Success).data
        assertEquals("Northport", data.suggestedCity?.name)
        // requestCode reads back from keys the auth key that updateLogin saved for this phone.
        assertEquals(code.authKey, RequestCodeUseCase { keys }.requestCode(phone, "dc-north"))
        SetUserUseCase { keys }.setUser(user)
        // isAuthorized is checked only after setUser stores the user, because GetUserUseCase reads
        // from the same keys.
        assertTrue(IsAuthorizedUseCase(Lazy { GetLoginUseCase { loginRepository } },
            Lazy { GetUserUseCase { keys } }).isAuthorized())
    }

    @Test
    fun sessionWithAnUnknownKeyIsRefused() = runBlocking {
        val phone = "99990003344"
        val loginRepository = LoginRepositoryImpl(context, Lazy { BuildConfiguration() }, Lazy { DeviceManager(context) },
            Lazy { transport }, Lazy { hosts })
        // An auth key the backend never issued is refused inside Result.Success, not as a Failure.
        val login = UpdateLoginUseCase(Lazy { loginRepository }, Lazy { ObjectCache() }, Lazy { SaveUserAuthUseCase { keys } })
            .updateLogin(phone, "not-issued", null, "", emptyList(), null)

        assertFalse((login as Result.Success).data.success)
        assertEquals("Not authorized", login.data.message)
        // The refused login saves no key for this phone, so requestCode is expected to find none.
        assertEquals("", RequestCodeUseCase { keys }.requestCode(phone, ""))
        // Even with the unissued key stored as the user, isAuthorized must be false.
        SetUserUseCase { keys }.setUser(User(phone, 0, "not-issued", "", null, "", false, false))
        assertFalse(IsAuthorizedUseCase(Lazy { GetLoginUseCase { loginRepository } },
            Lazy { GetUserUseCase { keys } }).isAuthorized())
    }
}
