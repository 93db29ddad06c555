package zalbenor

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.auth2.AuthStorage
import app.user.SaveUserAuthUseCase
import auth.login.UpdateLoginUseCase
import auth2.AuthRepository
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import cache.MemoryCache
import com.priravik.priravik.feature.main.MainActivityV2Test
import app.trips2.AuthInteractor
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The menu tab's view model as the main screen's component makes it, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class MenuViewModelTest {
    private val backend = StandInBackend().start()
    private val phone = "79990006644"

    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>>()

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreens.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    private fun <T> await(read: () -> T?): T = runBlocking {
        withTimeout(10_000) { var value = read(); while (value == null) { shadowOf(Looper.getMainLooper()).idle(); delay(20); value = read() }; value }
    }

    @Test
    fun theMenuHeaderShowsTheSignedInRidersNameAndTheMenuIsForASignedInRider() {
        backend.state.profiles[phone] = mutableMapOf("Name" to "John", "Surname" to "Smith")
        val authKey = backend.startSignedIn(phone)
        runBlocking {
            UpdateLoginUseCase({ provided<AuthRepository>("authRepositoryProvider") }, { provided<MemoryCache>("memoryCacheProvider") },
                { SaveUserAuthUseCase { provided<AuthStorage>("authStorageProvider") } }).updateLogin(phone, authKey, 1, "start", emptyList(), null)
        }
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreens += it }.setup().get()
        // The menu reads the first login it sees: it is opened once the screen's start login (the order tab's) is done.
        val auth = provided<AuthInteractor>("authInteractorProvider")
        val login = provided<AuthRepository>("authRepositoryProvider").get() as StateFlow<AuthRepository.AuthState>
        await { (login.value as? AuthRepository.AuthState.Success)?.takeIf { auth.getActiveJob()?.isActive != true } }
        val menu = ViewModelProvider(screen)[MenuViewModel::class.java]

        // Surname and name, each followed by a space (no patronymic).
        assertEquals("Smith John ", await { menu.headerData.value }!!.second)
        assertEquals(true, await { menu.progressVisible.value })
    }
}
