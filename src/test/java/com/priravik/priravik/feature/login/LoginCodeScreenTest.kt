package com.priravik.priravik.feature.login

import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import app.auth.usecase.SendAuthCodeUseCase
import app.linkitems.Result
import app.user.GetUserCityParamUseCase
import app.user.GetUserParamsUseCase
import app.user2.AuthCodeType
import auth.model.AuthCodeTypeResult
import auth3.RegistrationRepositoryImpl
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import dagger.Lazy
import kotlinx.coroutines.runBlocking
import mapping.toDataProfile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
    /**
     * A registration repository of its own, used only to request the first code.
     */
    private val registration = RegistrationRepositoryImpl(Lazy { appTransport() }, Lazy { hosts })
    private val userParams = GetUserParamsUseCase { GetUserCityParamUseCase() }

    @After
    fun tearDown() = backend.stop()

    private fun viewModel() = CodeStep(context, backend).viewModel()

    /** The code step as the phone step hands it over: the number, the SMS channel and the server's answer. */
    private fun codeStep(vm: LoginCodeViewModel) {
        // runBlocking waits for the send, so the backend has issued a code before the view model
        // is initialised.
        val sent = runBlocking {
            SendAuthCodeUseCase({ registration }, { userParams })
                .sendAuthCode(phone, AuthCodeTypeResult.AuthCodeType.Sms, null, "en", null, false, null, null)
        }
        // If the send did not succeed, this cast throws and ends the test here.
        val response = (sent as Result.Success).data.toDataProfile()
        val sms = AuthCodeType(true, true, AuthCodeType.AuthCodeChannel.Sms, "SMS")
        // These keys must match what initFromBundle reads: the phone, the chosen channel, the
        // available channels and the server's response.
        vm.initFromBundle(context, Bundle().apply {
            putString("extraPhone", phone)
            putParcelable("extraSendCodeType", sms)
            putParcelableArrayList("extraSendCodeTypes", arrayListOf(sms))
            putParcelable("extraCodeResponse", response)
        })
    }


    @Test
    fun aWrongCodeShowsTheServersErrorAndTheRightCodeSignsTheUserIn() {
        val vm = viewModel()
        var signIn: Pair<User, String>? = null
        // observeForever keeps the LiveData active without a lifecycle owner, so its values reach
        // these local variables.
        vm.authParamsLiveData.observeForever { signIn = it }
        var error: String? = null
        vm.errorTextLiveData.observeForever { error = it }
        codeStep(vm)
        settle(300) { false }
        assertEquals(4, vm.codeLengthLiveData.value)
        val issued = backend.state.codes.getValue(phone)

        // Picks a code that cannot be the issued one: 0000, or 1111 if the issued code happens to
        // be 0000.
        vm.checkCode(if (issued.code == "0000") "1111" else "0000")
        settle { error != null }
        assertEquals("Wrong code", error)
        assertNull(signIn)

        vm.checkCode(issued.code)
        settle { signIn != null }
        assertEquals(phone, signIn?.first?.phone)
        assertEquals(issued.authKey, signIn?.first?.authKey)
        assertEquals("manual", signIn?.second)
        // The backend now maps the issued key to the phone.
        assertEquals(phone, backend.state.phoneFor(issued.authKey))
    }
}
