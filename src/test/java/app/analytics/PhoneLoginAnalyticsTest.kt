/*
 * Records PhoneLoginAnalytics events through LoginEventLogger. In the typing test, four calls
 * yield three events: going from no country to ru is reported as sCountryAppeared, and going from
 * ru to none as sClearCodeLogin, both naming ru. In the code-type test, every event is
 * confidential. The offered channels are joined as lower-case names separated by a comma and a
 * space, and defaultType names the type whose first flag is true, or is empty when there is none.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.country3.CountryInfo
import app.user2.AuthCodeType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PhoneLoginAnalyticsTest {

    private val events = mutableListOf<AnalyticsEvent2>()
    private val logger: LoginEventLogger = PhoneLoginAnalytics(EventHandler { events += it })

    private fun country(code: String) = CountryInfo(code, "250", code, emptyList())

    @Test
    fun typingSendsThePhoneEventOnceAndCountryChangesNameTheCountry() {
        val ru = country("ru")
        logger.logResendButtonShown("79")
        logger.logCountryChosen("790", null, ru)
        // The country stays ru here, and no country event is expected from this call.
        logger.logCountryChosen("7901", ru, ru)
        logger.logCountryChosen("79012", ru, null)

        assertEquals(listOf("cPhoneNumber", "sCountryAppeared", "sClearCodeLogin"), events.map { it.name })
        assertEquals(mapOf("country" to "ru"), events[1].params)
        assertEquals(mapOf("country" to "ru"), events[2].params)
    }

    @Test
    fun offeredCodeTypesAreSentConfidentiallyWithTheDefaultOne() {
        val types = listOf(
            AuthCodeType(false, true, AuthCodeType.AuthCodeChannel.Sms, "sms"),
            AuthCodeType(true, true, AuthCodeType.AuthCodeChannel.WhatsApp, "wa"),
        )
        logger.logRequestAgainWithTypes("ru", "79001234567", "", types)
        logger.logRequestAgainWithTypes("ru", "79001234567", "", types.take(1))

        assertTrue(events.all { it.confidential })
        assertEquals("sms, whatsapp", events[0].params["types"])
        assertEquals("whatsapp", events[0].params["defaultType"])
        // With only the sms type, whose first flag is false, there is no default.
        assertEquals("", events[1].params["defaultType"])
    }
}
