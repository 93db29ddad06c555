package com.priravik.priravik.feature.profile

import android.view.View
import android.widget.EditText
import app.auth2.AuthStorage
import app.trips2.AuthInteractor
import app.user.SetUserUseCase
import backend.StandInBackend
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.R
import com.priravik.priravik.feature.emergency.AddContactFragment
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.login.settle
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.AppStart
import users.User

/** The profile screen as the app's component builds it, for a signed-in rider, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    /**
     * AppStart runs as the backend is created, so the component read on the next line is already
     * set up for this backend; the field order matters.
     */
    private val backend = StandInBackend().start().also { AppStart(it.baseUrl).start() }
    private val component = PriravikApplication.getAppComponent()
    private val phone = "79990007755"

    @After
    fun tearDown() = backend.stop()

    /**
     * Reads a private Provider field of the app component by name and returns what it provides;
     * the unchecked cast only fails where the result is used as the wrong type.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> provided(name: String): T =
        (component.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(component) as Provider<T>).get()

    private fun openProfile(): ProfileActivity {
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        runBlocking { SetUserUseCase { provided<AuthStorage>("authStorageProvider") }.setUser(User(phone, 0, pending.authKey, "", null, "", false, false)) }
        // The !! fails the test if auth returns null; settle then waits up to 20 seconds for what
        // it returned to complete.
        val login = runBlocking { provided<AuthInteractor>("authInteractorProvider").auth()!! }
        settle(20_000) { login.isCompleted }
        return Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
    }

    /**
     * Panels may sit in the activity's manager or in a fragment's child or parent manager, so all
     * of them are searched; the first fragment with the tag wins.
     */
    private fun ProfileActivity.fragment(tag: String) = supportFragmentManager.fragments
        .flatMap { listOf(it) + it.childFragmentManager.fragments + it.parentFragmentManager.fragments }
        .firstOrNull { it.tag == tag }

    // One screen for all fields: each is edited in its own panel and saved through the profile's save.
    @Test
    fun eachFieldEditedInItsPanelIsSavedToTheRidersProfile() {
        backend.state.profiles[phone] = mutableMapOf("Name" to "Ann", "Email" to "")
        val screen = openProfile()
        // Waiting for the name shows the profile has loaded from the backend before any panel is
        // opened.
        settle { screen.findViewById<android.widget.TextView>(R.id.fioValue)?.text?.contains("Ann") == true }

        screen.findViewById<View>(R.id.emailPanel).performClick()
        settle { screen.fragment("FRAGMENT_DIALOG_TAG") != null }
        val sheet = screen.fragment("FRAGMENT_DIALOG_TAG")!!.requireView()
        sheet.findViewById<EditText>(R.id.input).setText("ann@example.org")
        // The sheet saves on its button's first section; settle then waits for the backend to hold
        // the new email.
        sheet.findViewById<TextAccentButton>(R.id.button).performSectionClick(0)
        settle { backend.state.profiles[phone]?.get("Email") == "ann@example.org" }

        screen.findViewById<View>(R.id.sexPanel).performClick()
        settle { screen.fragment("FRAGMENT_DIALOG_TAG") is com.priravik.priravik.ui.fragments.GenderPanel }
        val gender = screen.fragment("FRAGMENT_DIALOG_TAG")!!.requireView()
        // single fails the test unless exactly one view carries the text Female.
        arrayListOf<View>().apply { gender.findViewsWithText(this, "Female", View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        // The backend stores a different value from the label shown, checked at the end, so here
        // only its presence is awaited.
        settle { backend.state.profiles[phone]?.get("Sex") != null }
        settle { screen.findViewById<android.widget.TextView>(R.id.sexValue).text == "Female" }
        assertEquals("Female", screen.findViewById<android.widget.TextView>(R.id.sexValue).text.toString())

        screen.findViewById<View>(R.id.fioPanel).performClick()
        settle { screen.fragment("FRAGMENT_DIALOG_TAG") is com.priravik.priravik.ui.fragments.FioPanel }
        val fio = screen.fragment("FRAGMENT_DIALOG_TAG")!!.requireView()
        fio.findViewById<EditText>(R.id.fioSurnameInput).setText("Lee")
        fio.findViewById<View>(R.id.fioSaveButton).performClick()
        settle { backend.state.profiles[phone]?.get("Surname") != null }

        screen.findViewById<View>(R.id.birthPanel).performClick()
        // The birthday picker has its own tag, and its confirm button is found on the dialog
        // rather than on the fragment's view.
        settle { screen.fragment("datePicker") is com.priravik.priravik.ui.fragments.BirthdayDialogFragment }
        (screen.fragment("datePicker") as androidx.fragment.app.DialogFragment).requireDialog()
            .findViewById<View>(R.id.button_standart).performClick()
        settle { backend.state.profiles[phone]?.get("Birth") != null }

        assertEquals("ann@example.org", backend.state.profiles[phone]?.get("Email"))
        assertEquals("1", backend.state.profiles[phone]?.get("Sex"))
        assertEquals("Lee", backend.state.profiles[phone]?.get("Surname"))
        // The date is confirmed without being picked, so only that some non-blank value was saved
        // is checked.
        assertTrue((backend.state.profiles[phone]?.get("Birth") as String).isNotBlank())
    }

    @Test
    fun aContactAddedOnTheEmergencyPageReachesTheServer() {
        // EmergencyScreen set to true is expected to make the emergency panel visible, which the
        // next settle waits for.
        backend.state.profiles[phone] = mutableMapOf("Name" to "Ann", "EmergencyScreen" to true)
        val screen = openProfile()
        settle { screen.findViewById<View>(R.id.emergencyPanel)?.visibility == View.VISIBLE }

        screen.findViewById<View>(R.id.emergencyPanel).performClick()
        settle { screen.findViewById<View>(R.id.rvt_list) != null }
        val list = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvt_list)
        // With no contacts yet, the list's single item is the add row.
        settle { list.adapter?.itemCount == 1 }
        val adapter = list.adapter!!
        // The add row is built with createViewHolder for the first item's view type, not taken
        // from the laid-out list, and clicking it is expected to open the add-contact dialog.
        @Suppress("UNCHECKED_CAST")
        val addRow = (adapter as androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>)
            .createViewHolder(list, adapter.getItemViewType(0)).itemView
        addRow.performClick()
        settle { screen.fragment("FRAGMENT_DIALOG_TAG") is AddContactFragment }
        val dialog = (screen.fragment("FRAGMENT_DIALOG_TAG") as AddContactFragment).dialog as androidx.appcompat.app.AlertDialog
        dialog.findViewById<EditText>(R.id.contactName)!!.setText("Mum")
        dialog.findViewById<EditText>(R.id.contactPhone)!!.setText("+15550001")
        dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).performClick()
        settle { backend.state.emergencyPhones[phone].orEmpty().isNotEmpty() }

        assertEquals(listOf("Mum"), backend.state.emergencyPhones[phone].orEmpty().map { it["name"] })
        // Back leads from the contacts to the profile.
        screen.onBackPressedDispatcher.onBackPressed()
        // isShown needs every parent to be visible too, so this proves the profile page is back in
        // view.
        settle { screen.findViewById<View>(R.id.emergencyPanel)?.isShown == true }
        assertTrue(screen.findViewById<View>(R.id.emergencyPanel).isShown && !screen.isFinishing)
    }

    @Test
    fun theAccountIsDeletedWithTheCodeTheServerSent() {
        backend.state.profiles[phone] = mutableMapOf("Name" to "Ann")
        val screen = openProfile()
        settle { screen.findViewById<View>(R.id.deleteAccountPanel)?.isShown == true }

        screen.findViewById<View>(R.id.deleteAccountPanel).performClick()
        // The confirm question is a plain dialog, found through ShadowDialog rather than by a
        // fragment tag.
        settle { ShadowDialog.getLatestDialog() != null }
        arrayListOf<View>().apply { ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(this, "Yes", View.FIND_VIEWS_WITH_TEXT) }
            .single().performClick()
        // The server sent a code: its box asks for it.
        settle { screen.fragment("FRAGMENT_DIALOG_TAG") is DeleteProfileDialogFragment }
        val box = (screen.fragment("FRAGMENT_DIALOG_TAG") as DeleteProfileDialogFragment).requireDialog().window!!.decorView
        // The code the backend stored under the delete key for this phone is typed in, so the
        // deletion is confirmed with the very code the server issued.
        box.findViewById<EditText>(R.id.otpView).setText(backend.state.codes.getValue("delete:$phone").code)
        arrayListOf<View>().apply { box.findViewsWithText(this, "Done", View.FIND_VIEWS_WITH_TEXT) }.first().performClick()
        // The backend moves the profile into deletedProfiles, whose saved name is checked below.
        settle { backend.state.deletedProfiles[phone] != null }

        assertEquals("Ann", backend.state.deletedProfiles[phone]?.get("Name"))
    }

    @Test
    fun signingOutAfterTheQuestionForgetsTheRidersKeyAndOpensTheLoginInANewTask() {
        backend.state.profiles[phone] = mutableMapOf("Name" to "Ann")
        val screen = openProfile()
        settle { screen.findViewById<android.widget.TextView>(R.id.fioValue)?.text?.contains("Ann") == true }

        shadowOf(screen).clickMenuItem(R.id.actionLogout)
        // Looked up again on each call, because the dialog only exists after the menu click.
        fun question() = (screen.supportFragmentManager.findFragmentByTag("ACTIVITY_DIALOG_TAG") as? androidx.fragment.app.DialogFragment)?.dialog
        settle { question() != null }
        arrayListOf<View>().apply { question()!!.window!!.decorView.findViewsWithText(this, "Yes", View.FIND_VIEWS_WITH_TEXT) }
            .single().performClick()
        settle { shadowOf(screen).peekNextStartedActivity() != null }

        val login = shadowOf(screen).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // FLAG_ACTIVITY_CLEAR_TASK clears the old task, so the login does not stack on top of the
        // previous screens.
        assertTrue(login.flags and android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The key is read from the same storage the app uses; orEmpty makes a null key count as
        // forgotten.
        assertEquals("", provided<AuthStorage>("authStorageProvider").get().authKey.orEmpty())
    }
}
