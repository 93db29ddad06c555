/*
 * Drives the name panel in a Robolectric activity and checks what reaches its save callback. Each
 * test builds the panel through showPanel with a filled first name, a blank required surname and a
 * patronymic state it picks, then clicks save and reads the list the callback wrote into saved.
 * saved stays null until a save goes through, so a null after a click shows the save was refused.
 */
package com.priravik.priravik.ui.fragments

import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.priravik.priravik.R
import com.priravik.priravik.struct.InputFieldState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FioPanelTest {

    /**
     * Holds name, surname, patronymic and the without-patronymic flag in that order, as onSave
     * received them; null means onSave has not run, and JUnit builds a new test object for each
     * test, so it starts null every time.
     */
    private var saved: List<Any?>? = null

    /**
     * The surname is passed blank and marked important, so a save fails until a test fills it.
     */
    private fun showPanel(patronymic: InputFieldState): Pair<AppCompatActivity, FioPanel> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val panel = FioPanel.newInstance(
            "Your name",
            InputFieldState("Anna", isVisible = true, isImportant = true),
            InputFieldState("", isVisible = true, isImportant = true),
            patronymic,
            lastFocusFirst = true,
            saveButtonText = "Save",
            callbacks = object : FioPanel.Callbacks {
                override fun onSave(name: String?, surname: String?, patronymic: String?, withoutPatronymic: Boolean) {
                    saved = listOf(name, surname, patronymic, withoutPatronymic)
                }
            },
        )
        panel.showSafely(activity.supportFragmentManager, "fio")
        // Runs the pending main-looper work so the transaction from showSafely completes and
        // requireView returns the panel's view.
        ShadowLooper.idleMainLooper()
        return activity to panel
    }

    @Test
    fun aBlankRequiredFieldBlocksSavingAndTrimmedValuesAreReportedOnceFilled() {
        // This patronymic is not required, so only the blank surname can block saving.
        val (_, panel) = showPanel(InputFieldState("Petrovna", isVisible = true, isImportant = false))
        val root = panel.requireView()
        root.findViewById<android.view.View>(R.id.fioSaveButton).performClick()
        assertNull(saved)
        assertNotNull(root.findViewById<TextInputLayout>(R.id.fioSurnameLayout).error)

        // The spaces around the name are deliberate: the expected list below shows "  Ivanova "
        // arriving in onSave as "Ivanova".
        root.findViewById<TextInputEditText>(R.id.fioSurnameInput).setText("  Ivanova ")
        root.findViewById<android.view.View>(R.id.fioSaveButton).performClick()
        assertEquals(listOf("Anna", "Ivanova", "Petrovna", false), saved)
    }

    @Test
    fun noPatronymicClearsItAndIsReported() {
        val (_, panel) = showPanel(InputFieldState("Petrovna", isVisible = true, isImportant = true))
        val root = panel.requireView()
        root.findViewById<TextInputEditText>(R.id.fioSurnameInput).setText("Ivanova")
        // Checking the box wins over the filled, required patronymic: onSave gets an empty string
        // and true.
        root.findViewById<CheckBox>(R.id.fioWithoutPatronymic).isChecked = true
        root.findViewById<android.view.View>(R.id.fioSaveButton).performClick()
        assertEquals(listOf("Anna", "Ivanova", "", true), saved)
    }
}
