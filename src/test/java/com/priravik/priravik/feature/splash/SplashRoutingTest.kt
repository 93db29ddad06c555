package com.priravik.priravik.feature.splash

import android.content.Context
import app.auth2.AuthStorage
import app.log.DebugOptionsLogger
import app.user.SetUserUseCase
import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.login.LoginPhoneFragment
import com.priravik.priravik.feature.main.MainActivityV2
import debugconfig.DebugOption
import javax.inject.Provider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import org.robolectric.RobolectricTestRunner
import start.AppStart
import users.User

/** The app as it starts: the launcher's splash says hello and routes to login or to main. */
@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {

    private val backend = StandInBackend().start()
    private val start = AppStart(backend.baseUrl).start().also {
        // Permissions are not the subject here: the debug option skips the wizard.
        it.app.getSharedPreferences(DebugOptionsLogger.STORE, Context.MODE_PRIVATE).edit()
            .putBoolean(DebugOption.IsSplashPermissionDisabledOption.key, true).commit()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun withNoLoginTheSplashOpensTheLoginScreen() {
        val next = start.launch().runFor(20.0).nextScreen()
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
    }

    /** The login screen takes its view model from the app's view-model component and starts at the phone step. */
    @Test
    fun theLoginScreenTheSplashOpensAsksForThePhone() {
        val next = start.launch().runFor(20.0).nextScreen()
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(LoginPhoneFragment::class.java, login.supportFragmentManager.fragments.lastOrNull()?.javaClass)
    }

    @Test
    fun withAStoredLoginTheSplashOpensMain() {
        val phone = "99990003344"
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        val component = PriravikApplication.getAppComponent()
        @Suppress("UNCHECKED_CAST")
        val keys = (component.javaClass.getDeclaredField("authStorageProvider").apply { isAccessible = true }
            .get(component) as Provider<AuthStorage>).get()
        SetUserUseCase { keys }.setUser(User(phone, 0, pending.authKey, "", null, "", false, false))

        val next = start.launch().runFor(20.0).nextScreen()
        assertEquals(MainActivityV2::class.java.name, next?.component?.className)
    }
}
