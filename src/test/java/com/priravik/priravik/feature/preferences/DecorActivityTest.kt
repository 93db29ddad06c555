package com.priravik.priravik.feature.preferences

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.settings2.ListParameters
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.ui.fragments.RadioButtonListPanel
import com.priravik.priravik.utils.applinks.DeeplinkRouter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.lang.ref.WeakReference
import parameters.ParameterValue

/**
 * The appearance screen, opened from the settings' row and by the `decor` link: a picked theme is
 * stored and applied; a tapped launcher icon is switched on.
 */
@RunWith(RobolectricTestRunner::class)
class DecorActivityTest {
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()

    private val screens = mutableListOf<ActivityController<*>>()

    /** The screens are destroyed (a later theme change would recreate a live one) and the night mode is the start's again. */
    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        backend.stop()
    }

    /**
     * AppCompat keeps every live screen's delegate in one static set for the whole test JVM, and a night-mode
     * change recreates them all: the screens earlier tests left open are dropped from it, so only [screen]'s remains.
     */
    private fun onlyLiveScreen(screen: DecorActivity) {
        @Suppress("UNCHECKED_CAST")
        val live = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
            .get(null) as MutableCollection<WeakReference<AppCompatDelegate>>
        synchronized(AppCompatDelegate::class.java.getDeclaredField("sActivityDelegatesLock").apply { isAccessible = true }.get(null)!!) {
            live.removeAll { it.get() !== screen.delegate }
        }
    }

    private fun list(view: RecyclerView) = view.apply { measure(0, 0); layout(0, 0, 1000, 1000) }

    /**
     * The settings screen as [intent] opens it, and the appearance screen it then opens; the settings
     * screen is closed (a theme change would recreate both at once, which Robolectric can't nest).
     */
    private fun decorFrom(intent: Intent, tap: Boolean): DecorActivity {
        val settings = Robolectric.buildActivity(PreferencesActivity::class.java, intent).setup()
        if (tap) settings.get().findViewById<View>(R.id.rlDecor).performClick()
        val opened = shadowOf(settings.get()).nextStartedActivity
        settings.pause().stop().destroy()
        assertEquals(DecorActivity::class.java.name, opened.component!!.className)
        return Robolectric.buildActivity(DecorActivity::class.java, opened).setup().also { screens += it }.get()
    }

    @Test
    fun thePickedThemeIsStoredAndApplied() {
        backend.startSignedIn("79990007811")
        val screen = decorFrom(Intent().setClassName(context, "com.priravik.priravik.feature.preferences.PreferencesActivity"), tap = true)
        onlyLiveScreen(screen)
        screen.findViewById<View>(R.id.themeItem).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val panel = screen.supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") as RadioButtonListPanel
        list(panel.requireView().findViewById(R.id.itemsList)).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<RadioButton>(R.id.radioButton).performClick()

        val prefs = context.getSharedPreferences("priravik", Context.MODE_PRIVATE)
        settle { prefs.getString("override_theme_code", null) == "dark" }
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun aTappedIconBecomesTheLaunchersIcon() {
        backend.state.parameters["APP_ICONS"] = "[\"Rocket\"]"
        backend.startSignedIn("79990007812")
        settle { ListParameters { provided("parameterSourcesProvider") }.getParameter("APP_ICONS") is ParameterValue.Found }
        val link = Uri.parse("priravik://open?action=decor")
        val screen = decorFrom(DeeplinkRouter.resolveIntent(context, link)!!.setData(link), tap = false)
        list(screen.findViewById(R.id.iconsList)).findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val state = { name: String -> context.packageManager.getComponentEnabledSetting(ComponentName(context, "com.priravik.priravik.$name")) }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("AppIcon2"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state("ui.activities.SplashScreen"))
    }
}
