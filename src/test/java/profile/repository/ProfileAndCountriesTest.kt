/*
 * Runs the app's start against a StandInBackend server and uses repositories looked up by provider
 * name. It checks that the country list is fetched and kept and that the signed-in rider's profile
 * loads. It also checks that queued profile edits go out on save and leave the queue empty.
 */
package profile.repository

import app.account.AuthSession
import app.actions.ActionQueue
import app.actions.FlowController
import app.auth2.AuthStorage
import app.countries.FetchCountriesUseCase
import app.countries.GetCountriesUseCase
import app.countries.ResetCountries
import app.linkitems.Result
import app.profile2.ProfileInfo
import app.profile4.ChangeNameUseCase
import app.profile4.GetProfileInfoUseCase
import app.profile4.SaveProfileInfoUseCase
import app.pushmessage.repository.PushMessageRepository
import auth.login.GetLoginUseCase
import auth2.AuthRepository
import backend.StandInBackend
import backend.provided
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart

/** The country list and the rider's profile and its edits, through the repositories the app component provides. */
@RunWith(RobolectricTestRunner::class)
class ProfileAndCountriesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own backend, which tearDown
     * stops.
     */
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theCountriesAreFetchedOnceAndKept() = runBlocking {
        AppStart(backend.baseUrl).start()
        val countries = provided<PushMessageRepository>("countryRepositoryProvider")
        // Both wrapped use cases are handed the same repository, so the reset, the fetch and the
        // later read all act on one store.
        val fetch = FetchCountriesUseCase({ ResetCountries { countries } }, { GetCountriesUseCase { countries } })

        val list = fetch()

        assertEquals(listOf("Testland" to listOf("Northport", "Southbay")), list.map { it.name to it.cities.map { city -> city.name } })
        // The repository's flow yields the same list the fetch returned, which is what "kept"
        // means here.
        assertEquals(list, GetCountriesUseCase { countries }().first())
    }

    private fun signIn(phone: String) {
        AppStart(backend.baseUrl).start()
        // The backend issues a code and an auth key for the phone; confirming the code and storing
        // a session with that key signs the rider in for later requests.
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        provided<AuthStorage>("authStorageProvider").setUser(AuthSession(phone, 1, pending.authKey, "", null, "", true, false))
    }

    private fun loadProfile() =
        GetProfileInfoUseCase({ provided("profileRepositoryProvider") }, { GetLoginUseCase { provided<AuthRepository>("authRepositoryProvider") } })

    @Test
    fun theProfileIsLoadedForTheSignedInRiderAndKept() = runBlocking {
        signIn("79990001122")
        // The profile is seeded on the backend before loading, keyed by the same phone.
        backend.state.profiles["79990001122"] = mutableMapOf("Name" to "Ann", "Surname" to "Lee")

        val result = loadProfile()()

        assertEquals("Ann" to "Lee", (result as Result.Success<ProfileInfo>).data.let { it.name to it.surname })
        assertEquals("Ann", provided<FlowController>("profileRepositoryProvider").stateFlow().value?.name)
    }

    @Test
    fun queuedEditsAreSentWithTheSavedProfile() = runBlocking {
        signIn("79990001133")
        backend.state.profiles["79990001133"] = mutableMapOf("Name" to "Ann", "Surname" to "Lee")
        // Loading first gives the save a profile to apply the queued name change to; the surname
        // Lee comes from it.
        loadProfile()()
        val edits = provided<ActionQueue>("profileEditQueueProvider")
        ChangeNameUseCase(edits).setName("Bea")

        val saved = SaveProfileInfoUseCase({ provided("profileRepositoryProvider") }, { edits }).saveProfileInfo()

        assertTrue(saved is Result.Success)
        assertEquals(listOf("Bea", "Lee"), backend.state.profiles["79990001133"]?.let { listOf(it["Name"], it["Surname"]) })
        assertTrue(edits.get().isEmpty())
    }
}
