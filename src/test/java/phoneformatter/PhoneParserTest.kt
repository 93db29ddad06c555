/*
 * Tests PhoneParser's digit clean-up and how it chooses a country for a number, given the list, a
 * device mcc and two country codes.
 */
package phoneformatter

import app.country3.CountryInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import phone.format.PhoneFormatDto

class PhoneParserTest {

    private val ru = CountryInfo("RU", "250", "Russia", listOf(PhoneFormatDto(prefix = "7")))
    /**
     * KZ's prefix 77 also begins with RU's 7, so a number starting 77 fits both.
     */
    private val kz = CountryInfo("KZ", "401", "Kazakhstan", listOf(PhoneFormatDto(prefix = "77")))
    private val ir = CountryInfo("IR", "432", "Iran", listOf(PhoneFormatDto(prefix = "98")))

    @Test
    fun digitsAndLeadingPrefixAreNormalised() {
        assertEquals("79123456789", PhoneParser.stripPrefix(PhoneParser.digitsOnly("8 (912) 345-67-89")))
        assertEquals("989121234567", PhoneParser.stripPrefix("9809121234567"))
        assertEquals("12345", PhoneParser.stripPrefix("12345"))
    }

    @Test
    fun selectedCountryWinsOverDeviceAndLocaleWhenThePhoneFitsIt() {
        val all = listOf(ru, kz, ir)
        assertEquals(kz, PhoneParser.findCountry("77011234567", all, "250", "RU", "KZ"))
        // The selected country does not fit the number: the device country (by mcc) is next.
        assertEquals(ru, PhoneParser.findCountry("79123456789", all, "250", "IR", "IR"))
        // With no selection, the mcc names RU, which a number starting 98 does not fit, so the
        // test expects IR from the other code.
        assertEquals(ir, PhoneParser.findCountry("989121234567", all, "250", "IR", null))
        assertNull(PhoneParser.findCountry("15551234567", all, "250", "RU", null))
    }
}
