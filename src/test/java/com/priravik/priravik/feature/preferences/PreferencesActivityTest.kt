/*
 * Checks the language choice on the settings screen under a Russian locale. A Russian entry is put
 * first in the backend's locale list, and the login fetches the app settings, the languages among
 * them. The screen then shows "Русский" as its current language. Picking the item at position 1 in
 * the radio-list panel and pressing OK in the dialog that follows must save en with en-US, and it
 * must start an activity with restart_application set. The controller is kept so tearDown can take
 * the screen through pause, stop and destroy.
 */
package com.priravik.priravik.feature.preferences

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.trips2.AuthInteractor
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.ui.fragments.RadioButtonListPanel
import kotlinx.coroutines.runBlocking
import language.Language
import language.LanguageHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The settings screen as the menu opens it: a language chosen from the server's list is kept and the app restarts in it. */
@RunWith(RobolectricTestRunner::class)
class PreferencesActivityTest {
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()

    private var controller: ActivityController<PreferencesActivity>? = null

    /** The screen is destroyed: a later theme change would recreate it. */
    @After
    fun tearDown() {
        // The safe calls cover a test that fails before the screen is built.
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    fun aChosenLanguageIsKeptAndTheAppRestarts() {
        // Adding at index 0 puts Russian first, so position 1 in the list is the backend's next
        // locale, which the test expects to be English.
        backend.state.locales.add(0, mapOf("Name" to "Русский", "ServerCode" to "ru", "LanguageCode" to "ru", "CountryCode" to "RU"))
        backend.startSignedIn("79990007813")
        // The login fetches the app settings, the server's languages among them.
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        // The login gets a 20_000 limit, since the screen needs its settings before it opens.
        settle(20_000) { login.isCompleted }
        val screen = Robolectric.buildActivity(PreferencesActivity::class.java,
            Intent().setClassName(context, "com.priravik.priravik.feature.preferences.PreferencesActivity")).setup().also { controller = it }.get()
        // The subtitle shows the current language, the Russian entry matching the test's locale.
        assertEquals("Русский", screen.findViewById<TextView>(R.id.subtitleView).text.toString())

        screen.findViewById<View>(R.id.headerLayout).performClick()
        // Idling lets the panel be added before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val panel = screen.supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") as RadioButtonListPanel
        // A RecyclerView that has never been measured and laid out binds no holders. Giving it
        // 1000 by 1000 lets position 1 be found.
        panel.requireView().findViewById<RecyclerView>(R.id.itemsList).apply { measure(0, 0); layout(0, 0, 1000, 1000) }
            .findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RadioButton>(R.id.radioButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The same tag is looked up again, now for the confirmation dialog shown after the pick.
        val dialog = screen.supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") as DialogFragment
        // first() throws if the dialog has no "OK" text.
        arrayListOf<View>().also { dialog.requireDialog().window!!.decorView.findViewsWithText(it, "OK", View.FIND_VIEWS_WITH_TEXT) }
            .first().performClick()

        settle { provided<LanguageHandler>("languageHandlerProvider").savedLanguage() == Language("en", "en-US") }
        // An activity started with restart_application set to true is taken as the app restarting
        // in the chosen language.
        settle { shadowOf(screen).peekNextStartedActivity()?.getBooleanExtra("restart_application", false) == true }
    }
}
