/*
 * Checks how the dialog builders turn their calls into dialog models. The first test shows that
 * buttons come out in the order they were added. addButton gives the accent style, while
 * addDefaultButton and configureButton give the normal style. Only configureButton sets a code.
 * The second test shows that a DefaultDialogBuilder is cancellable unless a configureContent block
 * turns that off.
 */
package app.dialog2

import dialog.AlertDialogButtons.AlertButton.ButtonStyle
import dialog.AlertDialogButtons.ButtonLayout
import dialog.options
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DialogButtonsBuilderTest {

    @Test
    fun buttonsKeepTheirOrderAndStyleAndOnlyConfiguredOnesCarryACode() {
        val buttons = DialogButtonsBuilder().apply {
            addButton("Pay")
            addDefaultButton("Later", dismissOnClick = false)
            configureButton { code = "call"; text = "Call" }
        }.build()

        // No layout was chosen, so this is the builder's default.
        assertEquals(ButtonLayout.HorizontalLayout, buttons.style)
        assertEquals(listOf("Pay", "Later", "Call"), buttons.buttons.map { it.text })
        assertEquals(
            listOf(ButtonStyle.AccentStyle, ButtonStyle.NormalStyle, ButtonStyle.NormalStyle),
            buttons.buttons.map { it.style },
        )
        assertEquals(listOf(true, false, true), buttons.buttons.map { it.dismissOnClick })
        // A button with no code gets an empty string, not null.
        assertEquals(listOf("", "", "call"), buttons.buttons.map { it.code })
    }

    @Test
    fun aDefaultDialogIsCancellableUnlessItsContentSaysOtherwise() {
        val plain = DefaultDialogBuilder("Title", "Text").build()
        assertTrue(plain.options().cancellable)

        // Built with a message only, no title.
        val locked = DefaultDialogBuilder(message = "No way back").apply {
            configureContent { setCancelable(false) }
            configureButtons { addButton("OK") }
        }.build()
        assertFalse(locked.options().cancellable)
        assertEquals("No way back", locked.message)
        assertEquals(listOf("OK"), locked.buttons.buttons.map { it.text })
    }
}
