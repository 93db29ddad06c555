/*
 * Checks Option's bound checks and their messages, when a required option counts as missing, and
 * how the selected price text is filled in. The context supplies the string resources the messages
 * come from.
 */
package com.priravik.priravik.struct

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OptionTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun numericOptionsAreCheckedAgainstTheirBoundsAndExplainThem() {
        val seats = Option(type = "integer", min = "1", max = "5")
        seats.value = "3"
        // Worked: with bounds 1 to 5, "3" passes, "7" fails as above max, and "1.5" fails because
        // the type is integer.
        assertTrue(seats.isValueValid())
        seats.value = "7"
        assertFalse(seats.isValueValid())
        seats.value = "1.5"
        assertFalse(seats.isValueValid())
        // With both bounds set, the message names the whole range.
        assertEquals("Enter a value from 1 to 5", seats.getValidationMessage(context))

        val weight = Option(type = "float", min = "0.5")
        weight.value = "0.75"
        assertTrue(weight.isValueValid())
        // With only min set, the message names that lower bound alone.
        assertEquals("Enter a value no less than 0.5", weight.getValidationMessage(context))
        // A minMaxValidation text from the server is returned in place of the built message.
        assertEquals("server text", Option(min = "1", minMaxValidation = "server text").getValidationMessage(context))
    }

    @Test
    fun requiredOptionIsMissingOnlyWhileVisibleAndUnset() {
        val option = Option(required = "1")
        assertTrue(option.isRequiredMissing())
        option.visible = false
        assertFalse(option.isRequiredMissing())
        option.visible = true
        option.value = ""
        // In this test any assigned value, even "", clears the missing state.
        assertFalse(option.isRequiredMissing())
    }

    @Test
    fun selectedPriceTextCarriesTheFormattedPrice() {
        // "@price" is replaced with the price, so 12.5 gives "+ 12.5"; without priceTextSelected
        // the result is "".
        assertEquals("+ 12.5", Option(price = 12.5, priceTextSelected = "+ @price").priceTextFormatted)
        assertEquals("", Option(price = 3.0).priceTextFormatted)
    }
}
