/*
 * Builds the presenter with recording proxies for the auth interactor, the tracking session and
 * the order interactor. The navigator records only screen replacements, and the view records the
 * exceptions it is asked to show. After each action the main looper is idled, so work the
 * presenter posted to Dispatchers.Main has run before the assertions. Each presenter is attached
 * to this view with a fresh MainScope.
 */
package auth.presenter

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.city.model.City
import app.trips2.AuthInteractor
import app.trips2.NavigateData
import app.trips2.Navigator
import app.trips2.OrderInteractor
import auth.login.GetLoginUseCase
import com.priravik.priravik.exceptions.AuthException
import java.lang.reflect.Proxy
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import session.TrackingSession
import users.User

/**
 * The auth presenter between a screen and the auth interactor: a refused login sends the user to
 * the login step, and an automatic login drops the order in progress while a manual one keeps it.
 */
@RunWith(RobolectricTestRunner::class)
class AuthPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * All three proxies append to this one list, so its order shows the call order across
     * interfaces.
     */
    private val calls = mutableListOf<String>()
    private val screens = mutableListOf<Pair<String, NavigateData?>>()
    private val shown = mutableListOf<Exception?>()

    /** Records each call by interface and method name; suspend calls finish at once with null. */
    private inline fun <reified T> recorder(name: String): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            calls += "$name.${method.name}" + if (method.name == "auth") "(${args?.getOrNull(1)})" else ""
            // A method returning primitive boolean cannot return null, because unboxing null would
            // throw, so such methods answer true.
            if (method.returnType == java.lang.Boolean.TYPE) true else null
        } as T

    private val navigator = object : Navigator {
        override fun navigateTo(screen: String, navigateData: NavigateData?) {}
        override fun navigateBack(screen: String) {}
        // Only replaceScreen records, so screens holds replacements and nothing else.
        override fun replaceScreen(screen: String, navigateData: NavigateData?) { screens += screen to navigateData }
        override fun getPendingData(screen: String): NavigateData? = null
    }

    private val view = object : AuthCallbacks {
        // Under Robolectric, Dispatchers.Main runs on the main looper that the tests idle.
        override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main
        override fun onAuth() {}
        override fun handleDeepLink(action: String, uri: Uri?) {}
        override fun suggestCity(city: City, fromPoint: Boolean) = false
        override fun isAliveForUi() = true
        override fun getHostContext() = context
        override fun onUnhandledException(throwable: Exception?) { shown += throwable }
    }

    /**
     * The login use case throws if it is resolved, so the paths tested here must not read the
     * stored login.
     */
    private fun presenter() = AuthPresenter(
        context, recorder<AuthInteractor>("auth"), recorder<TrackingSession>("tracking"),
        recorder<OrderInteractor>("order"), navigator, GetLoginUseCase { error("no login read here") },
    ).apply { attach(view, MainScope()) }

    private val user = User("79990001122", 1L, "key", "", null, "", false, false)

    @Test
    fun aRefusedLoginOpensTheLoginStepForItsUserAndShowsTheError() {
        val error = AuthException(user)
        presenter().onError(error)
        shadowOf(Looper.getMainLooper()).idle()

        // The refusal must replace the screen with "LOGIN", carrying the refused user and true.
        assertEquals(listOf("LOGIN" to NavigateData.Login(user, true)), screens)
        assertSame(error, shown.single())
    }

    @Test
    fun anAutomaticLoginDropsTheOrderAndAManualOneKeepsIt() {
        presenter().auth(user, "auto")
        shadowOf(Looper.getMainLooper()).idle()
        // The order matters: the order is cleared and tracking is reset before auth is called with
        // "auto".
        assertEquals(listOf("order.clearOrder", "tracking.reset", "auth.auth(auto)"), calls)

        // Cleared so the manual run's record holds only its own calls.
        calls.clear()
        presenter().auth(user, "manual")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("auth.auth(manual)"), calls)
    }
}
