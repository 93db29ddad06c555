/*
 * Builds CPFViewModel by hand from the use cases and providers the app's component exposes, after
 * signing a phone in directly through the backend's code flow, so the real API and the profile
 * edit queue run. A number that is too short must come back as a failure pair carrying the
 * server's message, and a valid one must land in the backend's profile as digits, together with
 * the birthday.
 */
package com.priravik.priravik.feature.cpf

import app.account.AuthSession
import app.actions.ActionQueue
import app.actions.FlowController
import app.api2.PriravikApi
import app.auth2.AuthStorage
import app.domain.notifications.CheckCpfUseCase
import app.profile4.BirthdayUpdateUseCase
import app.profile4.ChangeIdentityCardUseCase
import app.profile4.GetCachedProfileInfoUseCase
import app.profile4.GetProfileInfoUseCase
import app.profile4.SaveProfileInfoUseCase
import auth.login.GetLoginUseCase
import auth2.AuthRepository
import backend.StandInBackend
import backend.provided
import com.priravik.priravik.feature.login.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart

/** The tax id step's view model over the profile and the app API the component provides, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class CPFViewModelTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aWrongNumberShowsTheServersReasonAndAValidOneIsStoredWithTheBirthday() {
        AppStart(backend.baseUrl).start()
        // Issuing a code and confirming it gives an auth key the backend accepts; setUser then
        // stores the session that the API calls use.
        val pending = backend.state.issueCode("79990003344", 4)
        backend.state.confirm("79990003344", pending.code)
        provided<AuthStorage>("authStorageProvider").setUser(AuthSession("79990003344", 1, pending.authKey, "", null, "", true, false))
        // The same profiles and edits objects go into every use case, so cached reads and saves
        // share one repository and one edit queue.
        val profiles = provided<FlowController>("profileRepositoryProvider")
        val edits = provided<ActionQueue>("profileEditQueueProvider")
        val login = GetLoginUseCase { provided<AuthRepository>("authRepositoryProvider") }
        val viewModel = CPFViewModel(
            GetProfileInfoUseCase({ profiles }, { login }), GetCachedProfileInfoUseCase({ profiles }, { edits }, { login }),
            CheckCpfUseCase(provided<PriravikApi>("priravikApiProvider"), ChangeIdentityCardUseCase(edits),
                BirthdayUpdateUseCase(edits), SaveProfileInfoUseCase({ profiles }, { edits })),
        )

        // Four digits against the eleven the server requires.
        viewModel.confirmCpf("1234", "01.02.1990")
        settle { viewModel.confirmResultLiveData.value != null }
        // The result is a pair of success flag and message.
        assertEquals(false to "Identity card number must have 11 digits", viewModel.confirmResultLiveData.value)

        viewModel.confirmCpf("123.456.789-01", "01.02.1990")
        // Waits for success in particular: the LiveData still holds the earlier failure, so
        // waiting for non-null would return at once.
        settle { viewModel.confirmResultLiveData.value?.first == true }
        assertEquals(true, viewModel.confirmResultLiveData.value?.first)
        // The dotted form is stored as its eleven digits.
        assertEquals("12345678901", backend.state.profiles["79990003344"]?.get("IdentityCard"))
        assertEquals("01.02.1990", backend.state.profiles["79990003344"]?.get("BirthDate"))
    }
}
