/*
 * Checks the text colour chosen for a background: black on yellow, white on red even at half
 * alpha, and lowercase white when the colour string cannot be parsed.
 */
package app.ui.graphics

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AvatarBitmapsTest {

    @Test
    fun headerTextIsBlackOnLightAndWhiteOnDarkOrUnreadableBackgrounds() {
        assertEquals("#000000", AvatarBitmaps.colorToHex(0xFFFFEB3B.toInt()))
        // Alpha is dropped: a half-transparent red is judged as plain red.
        assertEquals("#FFFFFF", AvatarBitmaps.colorToHex(0x80FF0000.toInt()))
        assertEquals("#ffffff", AvatarBitmaps.contrastTextColor("not a colour"))
    }
}
