package com.priravik.priravik.feature.login

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.analytics.LoginAnalyticsTracker
import app.auth.StubAuthGateway
import app.auth.usecase.ConfirmAuthCodeUseCase
import app.auth.usecase.GetAuthCodeTypesUseCase
import app.auth.usecase.SendAuthCodeUseCase
import app.auth3.AuthPreferences
import app.city.model.City
import app.domain.notifications.BiometricRequirementUseCase
import app.domain.notifications.LoginCompletenessChecker
import app.linkitems.Result
import app.login4.Flags
import app.login4.LoginData
import app.profile4.RecoverProfileUseCase
import app.settings2.ObjectParameters
import app.strings.StringManagerImpl
import app.trips2.AuthInteractor
import app.trips2.AuthLogout
import app.trips2.OrderUiCallbacks
import app.user.GetUserCityParamUseCase
import app.user.GetUserParamsUseCase
import app.user.GetUserUseCase
import app.user2.AuthCodeType
import auth.login.GetLoginUseCase
import auth.login.IsAuthorizedUseCase
import auth.login.LoginSession
import auth.model.AuthCodeTypeResult
import auth3.LoginRepositoryImpl
import auth3.RegistrationRepositoryImpl
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import buildconfig.BuildConfiguration
import cache.ObjectCache
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.tools.MobileCellHelper
import connectivity.ConnectivityObserver
import dagger.Lazy
import device.DeviceManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import language.LanguageHandlerImpl
import mapping.toDataProfile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sharedpreferences.PreferenceStorage
import users.User

/**
 * The code step of login against the stand-in backend: the code it issued for the number is typed
 * in; a wrong one shows the server's error, the right one hands the keyed user on to sign in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginCodeScreenTest {
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val phone = "99990001122"

    private val hosts = backend.hosts()
    private val transport = appTransport()
    private val keys = AuthPreferences(
        Lazy { PreferenceStorage(context, "phone_account") },
        Lazy { PreferenceStorage(context, "phone_account_long_term") },
    )
    private val registration = RegistrationRepositoryImpl(Lazy { transport }, Lazy { hosts })
    private val userParams = GetUserParamsUseCase { GetUserCityParamUseCase() }
    private val getUser = GetUserUseCase { keys }

    @After
    fun tearDown() = backend.stop()

    private val authInteractor = object : AuthInteractor {
        override fun subscribe(listener: OrderUiCallbacks, notifyWhenSubscription: Boolean) {}
        override fun unsubscribe(listener: OrderUiCallbacks) {}
        override suspend fun suggestChangeCity(city: City, fromPoint: Boolean) {}
        override fun getActiveJob(): Job? = null
        override fun getCity(): City? = null
        override suspend fun isLoginRequired() = true
        override fun isAuthorized() = false
        override fun handleDeepLink(action: String, uri: Uri?) {}
        override suspend fun registerPushToken(token: String?) {}
        override suspend fun verifyCode(code: String) = ActivatePromoCodeResponse()
        override fun restoreSession() {}
        override suspend fun loadCityById(cityId: Int?): Job? = null
        override suspend fun fetchCity(city: City?): Job? = null
        override suspend fun auth(account: User?, reason: String?): Job? = null
        override suspend fun logout(forgotUser: Boolean, clearCountries: Boolean) {}
    }

    private fun viewModel(): LoginCodeViewModel {
        val languageHandler = LanguageHandlerImpl(context)
        val deviceManager = DeviceManager(context)
        val loginRepository = LoginRepositoryImpl(context, Lazy { BuildConfiguration() }, Lazy { deviceManager },
            Lazy { transport }, Lazy { hosts })
        val analytics = analytics2.EventHandler { }
        return LoginCodeViewModel(
            StubAuthGateway(), MobileCellHelper(context),
            object : ConnectivityObserver {
                override fun getConnectionState() = true
                override fun isConnected() = MutableStateFlow(true)
            },
            authInteractor,
            object : LoginSession {
                override val authData: LoginData? = null
                override val userInfo: Flags? = null
            },
            object : AuthLogout {
                override suspend fun logout(clearLongTermAuthData: Boolean) {}
            },
            LoginAnalyticsTracker(analytics), getUser,
            RecoverProfileUseCase { error("no profile recovery in this test") },
            BiometricRequirementUseCase(LoginCompletenessChecker(getUser, ObjectCache()), getUser, ObjectParameters { emptySet() }),
            ConfirmAuthCodeUseCase({ registration }, { GetUserCityParamUseCase() }),
            SendAuthCodeUseCase({ registration }, { userParams }),
            GetAuthCodeTypesUseCase({ registration }, { userParams }),
            StringManagerImpl({ languageHandler }, { error("no remote strings") }, context),
            deviceManager, languageHandler,
            IsAuthorizedUseCase({ GetLoginUseCase { loginRepository } }, { getUser }),
        )
    }

    /** The code step as the phone step hands it over: the number, the SMS channel and the server's answer. */
    private fun codeStep(vm: LoginCodeViewModel) {
        val sent = runBlocking {
            SendAuthCodeUseCase({ registration }, { userParams })
                .sendAuthCode(phone, AuthCodeTypeResult.AuthCodeType.Sms, null, "en", null, false, null, null)
        }
        val response = (sent as Result.Success).data.toDataProfile()
        val sms = AuthCodeType(true, true, AuthCodeType.AuthCodeChannel.Sms, "SMS")
        vm.initFromBundle(context, Bundle().apply {
            putString("extraPhone", phone)
            putParcelable("extraSendCodeType", sms)
            putParcelableArrayList("extraSendCodeTypes", arrayListOf(sms))
            putParcelable("extraCodeResponse", response)
        })
    }

    private fun settle(millis: Long = 10_000, until: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        } while (!until() && System.currentTimeMillis() < end)
    }

    @Test
    fun aWrongCodeShowsTheServersErrorAndTheRightCodeSignsTheUserIn() {
        val vm = viewModel()
        var signIn: Pair<User, String>? = null
        vm.authParamsLiveData.observeForever { signIn = it }
        var error: String? = null
        vm.errorTextLiveData.observeForever { error = it }
        codeStep(vm)
        settle(300) { false }
        assertEquals(4, vm.codeLengthLiveData.value)
        val issued = backend.state.codes.getValue(phone)

        vm.checkCode(if (issued.code == "0000") "1111" else "0000")
        settle { error != null }
        assertEquals("Wrong code", error)
        assertNull(signIn)

        vm.checkCode(issued.code)
        settle { signIn != null }
        assertEquals(phone, signIn?.first?.phone)
        assertEquals(issued.authKey, signIn?.first?.authKey)
        assertEquals("manual", signIn?.second)
        assertEquals(phone, backend.state.phoneFor(issued.authKey))
    }
}
