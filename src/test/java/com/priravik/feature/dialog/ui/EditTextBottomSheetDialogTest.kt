/*
 * Hosts EditTextBottomSheetDialog in a plain FragmentActivity that supplies its own Hilt
 * ActivityComponentManager. The sheet is built from a Dialog2.EditTextDialog with NOT_EMPTY and
 * VALID_EMAIL checks, and its first callback stores the saved text in saved. With the field empty,
 * a save tap must leave saved null and put an error on the input layout. After typing an address,
 * a second tap made two clock seconds later must pass the text through.
 */
package com.priravik.feature.dialog.ui

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import java.time.Duration
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputLayout
import com.priravik.priravik.R
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dialog.Dialog2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditTextBottomSheetDialogTest {

    /**
     * Implements GeneratedComponentManagerHolder by hand, so code that asks this activity for its
     * Hilt component gets one from ActivityComponentManager.
     */
    class HostActivity : FragmentActivity(), GeneratedComponentManagerHolder {
        private val manager by lazy { ActivityComponentManager(this) }
        override fun componentManager() = manager
        override fun generatedComponent(): Any = manager.generatedComponent()
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate, so the Material views the sheet inflates
            // find the MaterialComponents attributes they require.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun anEmptyRequiredValueIsRefusedAndAFilledOneIsSaved() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        var saved: String? = null
        val sheet = EditTextBottomSheetDialog.newInstance(Dialog2.EditTextDialog(
            "Your email", "", "Save", true, "Email", "", "", 0,
            listOf(Dialog2.EditTextDialog.InputCheck.NOT_EMPTY, Dialog2.EditTextDialog.InputCheck.VALID_EMAIL),
            emptyList(), 1, 64, { saved = it }, {}, {}, {}, {},
        ))
        sheet.show(activity.supportFragmentManager, "email")
        shadowOf(Looper.getMainLooper()).idle()
        val root = sheet.requireView()
        // The save button is reached as the parent of the text1 view inside the binding's button.
        val save = sheet.binding.button.findViewById<TextView>(android.R.id.text1).parent as android.view.View
        // The save button ignores taps that come within a second of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        save.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // An empty value fails NOT_EMPTY: the save callback does not run and the layout shows an
        // error instead.
        assertNull(saved)
        assertNotNull(root.findViewById<TextInputLayout>(R.id.inputLayout).error)

        root.findViewById<TextView>(R.id.input).text = "rider@example.com"
        // The clock moves past the one-second window again so the second tap is not ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        save.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("rider@example.com", saved)
    }
}
