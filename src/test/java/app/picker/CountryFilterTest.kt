package app.picker

import app.country3.CountryInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CountryFilterTest {

    private fun item(name: String, mcc: String) = CountryAdapter.CountryItem(CountryInfo(name.take(2), mcc, name, emptyList()), name, mcc)

    @Test
    fun searchKeepsTheDeviceCountryFirst() {
        val spain = item("Spain", "214")
        val pakistan = item("Pakistan", "410")
        val japan = item("Japan", "440")
        val all = listOf(pakistan, japan, spain)

        // The device's country leads when it matches; the others follow in list order.
        assertEquals(listOf(spain, pakistan, japan), CountryAdapter.filter(all, "pa", "214"))
        // Matching ignores case; a country that does not match is left out.
        assertEquals(listOf(japan), CountryAdapter.filter(all, "JAP", "214"))
        // A blank query gives the list as it is.
        assertSame(all, CountryAdapter.filter(all, " ", "214"))
    }
}
