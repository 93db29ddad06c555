/*
 * Robolectric tests of what the splash opens next, each on an app started through AppStart against
 * a StandInBackend. The permission wizard is turned off by a debug option at construction; the two
 * permission tests turn it back on before launching. The AppStart helper runs the launcher for a
 * given time, reports the next screen and the shown texts, and the tests then drive login, VPN
 * warning, wizard results or a stored user to check the route taken.
 */
package com.priravik.priravik.feature.splash

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.widget.TextView
import app.auth2.AuthStorage
import app.log.DebugOptionsLogger
import app.res.ResourceIds
import app.user.GetUserUseCase
import app.user.SetUserUseCase
import backend.StandInBackend
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.login.LoginCodeFragment
import com.priravik.priravik.feature.login.LoginPhoneFragment
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.permission.PermissionsWizardActivity
import debugconfig.DebugOption
import javax.inject.Provider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import start.AppStart
import users.User

/** The app as it starts: the launcher's splash says hello and routes to login or to main. */
@RunWith(RobolectricTestRunner::class)
class SplashRoutingTest {

    /**
     * Built first because AppStart needs its base URL.
     */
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
        // No user is stored, so after running for 20 the splash routes to the login screen.
        val next = start.launch().runFor(20.0).nextScreen()
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun aFirstStartAsksThePermissionsInTheWizardThenGoesOnToTheLogin() {
        // Turns the wizard back on, overriding the option set at construction, before the launch.
        start.app.getSharedPreferences(DebugOptionsLogger.STORE, Context.MODE_PRIVATE).edit()
            .putBoolean(DebugOption.IsSplashPermissionDisabledOption.key, false).commit()

        val wizard = start.launch().runFor(20.0).nextScreen()
        assertEquals(PermissionsWizardActivity::class.java.name, wizard?.component?.className)

        // The splash receives an OK result from the wizard as if the pages were finished, then
        // goes on to the login.
        shadowOf(start.launcher!!.get()).receiveResult(wizard, android.app.Activity.RESULT_OK, null)
        settle { shadowOf(start.app).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(start.app).nextStartedActivity?.component?.className)
    }

    /** The wizard's pages were all answered before; since then location and phone state were granted in the settings. */
    @Test
    fun withOnlyNotificationsMissingTheSplashAsksForThem() {
        start.app.getSharedPreferences(DebugOptionsLogger.STORE, Context.MODE_PRIVATE).edit()
            .putBoolean(DebugOption.IsSplashPermissionDisabledOption.key, false).commit()
        val steps = listOf(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
        // These entries in the app's preferences stand for the wizard's earlier answers to all
        // three permissions.
        start.app.getSharedPreferences("priravik", Context.MODE_PRIVATE).edit().apply { steps.forEach { putInt(it, 2) } }.commit()
        // Only location and phone state are granted, leaving notifications as the single missing
        // permission.
        shadowOf(start.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)

        val splash = start.launch().launcher!!.get()
        settle(20_000) { shadowOf(splash).lastRequestedPermission != null }
        // The request names only POST_NOTIFICATIONS, not the two already granted.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(splash).lastRequestedPermission?.requestedPermissions?.toList())
    }

    @Test
    fun behindAVpnTheSplashWarnsFirstAndContinueGoesOnToTheLogin() {
        val cm = start.app.getSystemService(ConnectivityManager::class.java)
        // The active network is given a VPN transport, which the splash checks before routing.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_VPN) })

        // A short run shows the warning; no next screen is started while it is up.
        start.launch().runFor(2.0)
        assertTrue(start.screenTexts().contains("VPN connection"))
        assertEquals(null, start.nextScreen())

        val warning = (start.launcher!!.get() as FragmentActivity).supportFragmentManager
            .findFragmentByTag("WARN_VPN_DIALOG_TAG") as DialogFragment
        // single() fails unless the dialog holds exactly one view with the text Continue.
        arrayListOf<View>().apply { warning.dialog!!.window!!.decorView.findViewsWithText(this, "Continue", View.FIND_VIEWS_WITH_TEXT) }
            .single().performClick()
        // After Continue the splash carries on as with no login and opens the login screen.
        assertEquals(LoginActivity::class.java.name, start.runFor(20.0).nextScreen()?.component?.className)
    }

    /**
     * The login screen the splash opens runs on the app's component: the phone step, the code the stand-in
     * backend issued, then the rider's key is stored and main opens.
     */
    @Test
    fun theLoginScreenTheSplashOpensLogsTheRiderInAndOpensMain() {
        // The login screen is built from the exact intent the splash started.
        val login = Robolectric.buildActivity(LoginActivity::class.java, start.launch().runFor(20.0).nextScreen()).setup().get()
        // A predicate that never holds makes settle just let 600 pass, giving the screen time to
        // settle before input.
        settle(600) { false }
        val phone = login.supportFragmentManager.findFragmentById(ResourceIds.contentFrame) as LoginPhoneFragment
        phone.requireView().findViewById<TextView>(R.id.etPhone).setText("99990001122")
        settle(600) { false }
        // Section 0 of the accent button is the one that sends the phone.
        phone.requireView().findViewById<TextAccentButton>(R.id.bNext).performSectionClick(0)
        settle { login.supportFragmentManager.findFragmentById(ResourceIds.contentFrame) is LoginCodeFragment }
        // The code the backend issued for that phone; getValue throws if none was issued.
        val issued = backend.state.codes.getValue("99990001122")
        settle(600) { false }
        login.supportFragmentManager.findFragmentById(ResourceIds.contentFrame)!!.requireView()
            .findViewById<TextView>(R.id.pvCode).setText(issued.code)
        // The screen finishing marks the end of login and the start of main.
        settle(15_000) { login.isFinishing }

        // The key stored for the user is the one the backend paired with the code.
        assertEquals(issued.authKey, GetUserUseCase { authStorage() }.getUser().authKey)
        assertEquals(MainActivityV2::class.java.name, shadowOf(login).nextStartedActivity?.component?.className)
    }

    /**
     * Reads the app component's authStorageProvider field by reflection and asks it for the
     * storage.
     */
    @Suppress("UNCHECKED_CAST")
    private fun authStorage(): AuthStorage = (PriravikApplication.getAppComponent().let { component ->
        component.javaClass.getDeclaredField("authStorageProvider").apply { isAccessible = true }.get(component)
    } as Provider<AuthStorage>).get()

    @Test
    fun withAStoredLoginTheSplashOpensMain() {
        val phone = "99990003344"
        // The code is issued and confirmed on the backend, so its auth key is valid there.
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        val keys = authStorage()
        // Storing the user with that key is the stored login the splash finds on start.
        SetUserUseCase { keys }.setUser(User(phone, 0, pending.authKey, "", null, "", false, false))

        val next = start.launch().runFor(20.0).nextScreen()
        assertEquals(MainActivityV2::class.java.name, next?.component?.className)
    }
}
