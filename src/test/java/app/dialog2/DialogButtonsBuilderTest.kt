package app.dialog2

import dialog.AlertDialogButtons.AlertButton.ButtonStyle
import dialog.AlertDialogButtons.ButtonLayout
import org.junit.Assert.assertEquals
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

        assertEquals(ButtonLayout.HorizontalLayout, buttons.style)
        assertEquals(listOf("Pay", "Later", "Call"), buttons.buttons.map { it.text })
        assertEquals(
            listOf(ButtonStyle.AccentStyle, ButtonStyle.NormalStyle, ButtonStyle.NormalStyle),
            buttons.buttons.map { it.style },
        )
        assertEquals(listOf(true, false, true), buttons.buttons.map { it.dismissOnClick })
        assertEquals(listOf("", "", "call"), buttons.buttons.map { it.code })
    }
}
