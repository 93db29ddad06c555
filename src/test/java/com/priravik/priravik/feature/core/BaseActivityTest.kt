/*
 * Runs the shared screen base through a bare Screen subclass: the offline snackbar's delay, the
 * connectivity monitor, push snacks, push dialogs and sheets, the location permission dialog,
 * restart errors and dialogs that outlive a recreation. Each test builds its own Screen with
 * setup(), which takes it through create, start and resume, and then advances the main looper by
 * hand so that posted and delayed work runs. The helpers texts, tap and settleFor read views,
 * press them and wait on them by their shown text, so the assertions follow what the user would
 * see rather than view ids. Push tests call appInFront first, so the push handler takes the app to
 * be in front.
 */
package com.priravik.priravik.feature.core

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.di.ActivityComponent
import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import app.messages.UiMessage
import com.priravik.feature.dialog.ui.DefaultBottomSheetDialog
import com.priravik.priravik.exceptions.RestartAppException
import com.priravik.priravik.feature.splash.SplashScreen
import com.priravik.feature.dialog.ui.AlertDialogFragment
import com.priravik.feature.push.base.initializer.PushHandlerInitializer
import com.priravik.feature.push.google.PushService
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import connectivity.ConnectivityMonitor
import push.Channel
import push.PushMessage

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    /** A minimal screen on BaseActivity, injected by the app's activity component. */
    class Screen : BaseActivity(), GeneratedComponentManagerHolder {
        /**
         * Lazy, so the manager is created only when onCreate first asks for the component, by
         * which time the activity exists; later lookups reuse the same manager.
         */
        private val manager by lazy { ActivityComponentManager(this) }
        /**
         * These overrides fulfil GeneratedComponentManagerHolder and hand Hilt this activity's
         * manager and the component it generates.
         */
        override fun componentManager() = manager
        override fun generatedComponent(): Any = manager.generatedComponent()
        /**
         * Does nothing, so auth changes leave this screen untouched.
         */
        override fun onAuth() {}

        /**
         * Injection comes before super.onCreate, so BaseActivity's injected members are already
         * set when its own onCreate runs.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            // A MaterialComponents theme is set before anything inflates, so the Material views
            // the base shows later (snackbars, sheets) find the theme attributes they need.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            (generatedComponent() as ActivityComponent).injectBaseActivity(this)
            super.onCreate(savedInstanceState)
            // An empty FrameLayout is the content, so any text found under android.R.id.content
            // comes from what the base adds on top.
            setContentView(FrameLayout(this))
        }
    }

    /**
     * Collects text depth-first: a TextView (a Button too) gives its own text, a ViewGroup
     * recurses into its children in order, and any other view gives nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun offlineScreenShowsTheNoConnectionSnackbarAfterTheDelay() {
        start.AppStart("http://localhost:9/").start()
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info the ConnectivityManager reports nothing connected, so the
        // screen starts offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val content = screen.findViewById<View>(android.R.id.content)

        // The snackbar must wait: at 5 seconds it is still absent and at 7 it is shown, so its
        // delay falls between those two marks.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        assertFalse(texts(content).contains("No internet connection"))
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertTrue(texts(content).contains("No internet connection"))
    }

    /** Losing one network while the active one still serves (Wi-Fi gone, mobile data on) keeps the app online. */
    @Test
    fun losingOneNetworkWhileAnotherServesKeepsTheAppOnline() {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The monitor is created before the capabilities are set, so it has registered its
        // callbacks with the ConnectivityManager that the test drives below.
        val monitor = ConnectivityMonitor(app)
        // The active network gets INTERNET and VALIDATED, which together mark it as serving.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })

        // Every registered callback hears that a separate network instance was lost, while the
        // active network keeps its capabilities.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(7)) }

        // The monitor's connected value stays true, because the active network still serves.
        assertTrue(monitor.isConnected().value)
    }

    @Test
    fun aPushSnackIsShownOverTheCurrentScreen() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        // A push built positionally, delivered on Channel.Push, whose message text is the one the
        // snack must show.
        val push = PushMessage(null, "m1", "info", "Driver is waiting", null, true, "u1", "", 0L, false, Channel.Push)

        // The snack's two callbacks do nothing; only the text it shows is checked.
        screen.onMessage(UiMessage.Snack(push, "Driver is waiting", "OK", 0, {}, {}))
        // Idling lets the snack that onMessage posted reach the view tree.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(texts(screen.findViewById(android.R.id.content)).contains("Driver is waiting"))
    }

    /** The app in front with its push handler started, as at process start. */
    private fun appInFront() {
        val context = RuntimeEnvironment.getApplication()
        // A foreground process entry for this package, installed through the shadow
        // ActivityManager, so code that lists running processes finds the app in front.
        val process = ActivityManager.RunningAppProcessInfo().apply {
            processName = context.packageName
            pkgList = arrayOf(context.packageName)
            importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
        // Starts the push handler as at process start; the idle that follows lets its startup work
        // run before a push arrives.
        PushHandlerInitializer().create(context)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls cond for up to 5000 ms of wall time, sleeping 20 ms and then idling the main looper
     * between checks, so work posted from other threads gets to run; on timeout it returns quietly
     * and the caller's assertion fails.
     */
    private fun settleFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!cond() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * findViewsWithText can also match longer texts that contain the word, so single keeps only
     * the view whose text is exactly text, and it throws when none or more than one match.
     */
    private fun tap(root: View, text: String) = arrayListOf<View>()
        .apply { root.findViewsWithText(this, text, View.FIND_VIEWS_WITH_TEXT) }.single { (it as TextView).text.toString() == text }.performClick()

    @Test
    fun aBottomSheetPushOpensTheDefaultSheetOverTheScreenUntilItsButtonIsTapped() {
        appInFront()
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()

        // The params ask for showtype 4 with one button labelled Add; the test expects that to
        // open a DefaultBottomSheetDialog.
        Robolectric.buildService(PushService::class.java).create().get().deliver(mapOf("messageid" to "m4",
            "messagetype" to "PROMO", "message" to "Add a card", "params" to """{"showtype":4,"btns":[{"k":"ok","v":"Add"}]}"""))
        // A safe cast, so it yields null both before the sheet is added and after it is removed.
        fun sheet() = screen.supportFragmentManager.findFragmentByTag("PushDialogTag") as? DefaultBottomSheetDialog
        // Delivery is asynchronous, so the test waits until the sheet's dialog exists before
        // reading its window.
        settleFor { sheet()?.dialog != null }
        val shown = sheet()!!.dialog!!.window!!.decorView
        assertTrue(texts(shown).contains("Add a card"))

        tap(shown, "Add")
        // Tapping Add must dismiss the sheet, which then leaves the fragment manager.
        settleFor { sheet() == null }
        assertEquals(null, sheet())
    }

    @Test
    fun withoutThePermissionTheLocationDialogAsksTheSystemThenAfterADenialOpensTheAppSettings() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        // The cast is not nullable, so calling this before the dialog is added throws.
        fun dialog() = (screen.supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") as AlertDialogFragment).dialog!!.window!!.decorView

        // Without the permission it returns false and shows its dialog under ACTIVITY_DIALOG_TAG.
        assertFalse(screen.handleLocationPermissions())
        shadowOf(Looper.getMainLooper()).idle()
        // The first Allow asks the system for ACCESS_FINE_LOCATION and nothing else.
        tap(dialog(), "Allow")
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION),
            shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())

        // A denial is fed in with request code 0; the next call shows the dialog again, and this
        // time Allow opens the app's details settings.
        screen.onRequestPermissionsResult(0, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        screen.handleLocationPermissions()
        shadowOf(Looper.getMainLooper()).idle()
        tap(dialog(), "Allow")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).nextStartedActivity.action)
    }

    @Test
    fun aRestartErrorFromTheAuthPresenterRelaunchesTheAppFromTheSplash() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()

        // A RestartAppException passed to the auth presenter's error path must restart the app.
        screen.authPresenter.onError(RestartAppException())
        // Waits without consuming: peek leaves the started intent for the assertion below.
        settleFor { shadowOf(screen).peekNextStartedActivity() != null }

        // The relaunch targets SplashScreen, and the current screen finishes.
        assertEquals(SplashScreen::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun aPushArrivingWhileTheScreenIsInFrontOpensItsDialogOverItUntilItsButtonIsTapped() {
        appInFront()
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()

        Robolectric.buildService(PushService::class.java).create().get().deliver(mapOf("messageid" to "m3",
            "messagetype" to "PROMO", "message" to "Ten percent off", "params" to """{"btns":[{"k":"ok","v":"Got it"}]}"""))
        // One deadline for both waits: the dialog has up to 5 seconds to appear, and the second
        // loop runs until 5 seconds after that.
        val end = System.currentTimeMillis() + 5000
        fun dialog() = screen.supportFragmentManager.findFragmentByTag("PushDialogTag") as? AlertDialogFragment
        while (dialog()?.dialog == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val shown = dialog()!!.dialog!!.window!!.decorView
        assertTrue(texts(shown).contains("Ten percent off"))

        // Not filtered to an exact match: single needs exactly one view containing Got it.
        val button = arrayListOf<View>().apply { shown.findViewsWithText(this, "Got it", View.FIND_VIEWS_WITH_TEXT) }.single()
        button.performClick()
        while (dialog() != null && System.currentTimeMillis() < end + 5000) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(null, dialog())
    }

    @Test
    fun aDialogRecreatedWithItsScreenClosesInsteadOfShowingEmpty() {
        val controller = Robolectric.buildActivity(Screen::class.java).setup()
        // Robolectric grants no location permission here, so this shows the permission dialog.
        controller.get().handleLocationPermissions()
        shadowOf(Looper.getMainLooper()).idle()

        // recreate destroys and rebuilds the activity, and the fragment manager restores the
        // dialog fragment; the screen must then close it rather than leave it showing empty.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(null, controller.get().supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG"))
    }
}
