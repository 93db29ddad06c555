/*
 * Checks Flags.applyMasks, which returns the text laid into a mask together with whether every
 * slot was filled, stopping after the last digit given. Among several masks, the one the text
 * fills completely wins: "1234" fills "[00]-[00]" but not "[0000] [0000]".
 */
package inputmask

import org.junit.Assert.assertEquals
import org.junit.Test

class FlagsTest {
    private val phone = listOf("+7 ([000]) [000]-[00]-[00]")

    @Test
    fun digitsFillTheMaskAndAreCompleteOnlyWhenEverySlotIsFilled() {
        assertEquals("+7 (999) 123-45-67" to true, Flags.applyMasks("9991234567", phone))
        assertEquals("+7 (999) 12" to false, Flags.applyMasks("99912", phone))
    }

    @Test
    fun theFirstMaskTheTextFillsWins() {
        val masks = listOf("[0000] [0000]", "[00]-[00]")
        assertEquals("12-34" to true, Flags.applyMasks("1234", masks))
    }
}
