/*
 * Checks PhoneFormatter against two countries, each with an international and a local mask.
 * Formatting fills the international mask digit by digit. Validation grades a digit string against
 * a mask. Parsing turns a local number into international digits, with the country's code and
 * flags. The formatter reads its country list through GetCountriesInfoUseCase, from a
 * PushMessageRepository object whose observeMessages emits the countries below.
 */
package phoneformatter

import androidx.test.core.app.ApplicationProvider
import app.countries.GetCountriesInfoUseCase
import app.country4.CountryDto
import app.country4.CountryInfoDto
import app.pushmessage.repository.PushMessageRepository
import dagger.Lazy
import device.DeviceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import phone.format.PhoneFormatDto
import phoneformatter.PhoneFormatter.PhoneMatch

/**
 * Robolectric supplies the application context that DeviceManager is built with.
 */
@RunWith(RobolectricTestRunner::class)
class PhoneFormatterTest {

    /**
     * RU and GB each pair an international format (prefix 7 or 44) with a local one (prefix 8 or
     * 0); parsePhone replaces the local prefix with the international one.
     */
    private val countries = listOf(
        CountryInfoDto(
            "RU", "250", "Russia", listOf(
                PhoneFormatDto(listOf("+# (###) ###-##-##"), "7", "international"),
                PhoneFormatDto(listOf("# (###) ###-##-##"), "8", "local"),
            )
        ),
        CountryInfoDto(
            "GB", "234", "United Kingdom", listOf(
                PhoneFormatDto(listOf("+## #### ######"), "44", "international"),
                PhoneFormatDto(listOf("##### ######"), "0", "local"),
            )
        ),
    )

    private val repository = object : PushMessageRepository {
        override suspend fun flushPending() {}
        override suspend fun uploadPending() {}
        override fun observeStatuses(): Flow<List<CountryDto>> = flowOf(emptyList())
        override fun observeMessages(): Flow<List<CountryInfoDto>> = flowOf(countries)
        override suspend fun clearAll() {}
    }

    /**
     * Dispatchers.Unconfined starts any coroutine the formatter launches on the calling thread, so
     * the list that flowOf emits can be in place before the first call.
     */
    private val formatter = PhoneFormatter(
        CoroutineScope(Dispatchers.Unconfined),
        GetCountriesInfoUseCase(Lazy { repository }),
        DeviceManager(ApplicationProvider.getApplicationContext()),
    )

    @Test
    fun formatFillsTheCountryMaskAsFarAsTheDigitsGo() {
        assertEquals("+7 (912) 345-67-89", formatter.formatPhone("8 912 345 67 89"))
        // Four digits fill the mask as far as "+7 (912"; the literal ")" after the last filled
        // slot is not written.
        assertEquals("+7 (912", formatter.formatPhone("7912"))
        // No country has a prefix for it: the text comes back as typed.
        assertEquals("1-555-1234", formatter.formatPhone("1-555-1234"))
    }

    @Test
    fun validationTellsCompleteFromPartialAndInvalid() {
        assertEquals(PhoneMatch.MatchesCompletely, formatter.validatePhone("79123456789"))
        assertEquals(PhoneMatch.MatchesPartially, formatter.validatePhone("7912"))
        assertEquals(PhoneMatch.Invalid, formatter.validatePhone(""))
        // No country's prefix starts with 1, so these digits match no mask.
        assertEquals(PhoneMatch.Invalid, formatter.validatePhone("155512345678"))
    }

    @Test
    fun localNumbersAreRewrittenToTheInternationalForm() {
        val ru = formatter.parsePhone("8 (912) 345-67-89")
        assertEquals("79123456789", ru.formattedPhone)
        assertEquals("250", ru.countryCode)
        assertEquals(FormatResult.Kind.Local, ru.kind)
        assertTrue(ru.hasAreaCode)

        val gb = formatter.parsePhone("07911 123456")
        assertEquals("447911123456", gb.formattedPhone)
        assertTrue(gb.hasTrunkZero)
        assertFalse(gb.hasAreaCode)
    }
}
