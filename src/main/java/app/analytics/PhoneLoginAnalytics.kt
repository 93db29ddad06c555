/*
 * Implements LoginEventLogger by turning login-flow callbacks into analytics events, most of them
 * carrying the country, phone and promocode as strings and passing true as the third
 * AnalyticsEvent2 argument. Between calls, phone holds the last phone text seen, phoneTracked lets
 * the first one-character growth of that text report once, and country keeps what logCountry
 * received.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.country3.CountryInfo
import app.user2.AuthCodeType
import app.user2.itemTypeKey

class PhoneLoginAnalytics(private val analytics: EventHandler) : LoginEventLogger {

    /**
     * Starts true and turns false after the first cPhoneNumber event; nothing shown sets it back.
     */
    private var phoneTracked = true
    /**
     * Baseline for the length check in logCountryChosen; it is set by logResendButtonShown and at
     * the end of each logCountryChosen call.
     */
    private var phone = ""
    private var country: CountryInfo? = null

    override fun logCountry(country: CountryInfo?) {
        this.country = country
    }

    override fun logCodeRequested(country: String, phone: String, promocode: String) {
        analytics.onEvent(AnalyticsEvent2("bCode", mapOf("country" to country, "phone" to phone, "promocode" to promocode), true))
    }

    override fun logRequestAgainWithTypes(country: String, phone: String, promocode: String, types: List<AuthCodeType>) {
        // This is null when no type has isDefault() true, so itemTypeKey is called on a nullable
        // receiver; the types list is joined with the default ", " separator.
        val defaultType = types.firstOrNull { it.isDefault() == true }
        analytics.onEvent(AnalyticsEvent2("sSendTypesCode", mapOf("country" to country, "phone" to phone, "promocode" to promocode, "types" to types.joinToString { it.itemTypeKey() }, "defaultType" to defaultType.itemTypeKey()), true))
    }

    override fun logPhoneEntered(country: CountryInfo?, phone: String?) {
        analytics.onEvent(AnalyticsEvent2("sCodeAppeared", mapOf("country" to (country?.code ?: ""), "phone" to (phone ?: "")), true))
    }

    override fun logResendButtonShown(phone: String) {
        this.phone = phone
    }

    override fun logCountryChosen(phone: String, last: CountryInfo?, newValue: CountryInfo?) {
        // Reports only when the text is exactly one character longer than before, for example 9 to
        // 10; a multi-character paste or a deletion does not count.
        if (phoneTracked && phone.length - this.phone.length == 1) {
            analytics.onEvent(AnalyticsEvent2("cPhoneNumber"))
            phoneTracked = false
        }
        // A country arriving after none sends sCountryAppeared; any other change, including one to
        // null, sends sClearCodeLogin with the previous code or ""; values equal by equals send
        // nothing.
        if (last == null && newValue != null) {
            analytics.onEvent(AnalyticsEvent2("sCountryAppeared", mapOf("country" to newValue.code)))
        } else if (last != newValue) {
            analytics.onEvent(AnalyticsEvent2("sClearCodeLogin", mapOf("country" to (last?.code ?: ""))))
        }
        // Stored even when nothing was sent, so the next call compares against this text.
        this.phone = phone
    }

    override fun logUnableLogEvent(phone: String) {
        analytics.onEvent(AnalyticsEvent2("bPhone", mapOf("phone" to phone), true))
    }

    override fun logLoginResult(country: String, phone: String, promocode: String, method: String, resultCode: String?, message: String?, httpCode: Int?) {
        analytics.onEvent(AnalyticsEvent2("sCodeError", mapOf("country" to country, "phone" to phone, "promocode" to promocode, "method" to method, "resultCode" to (resultCode ?: ""), "message" to (message ?: ""), "httpCode" to (httpCode?.toString() ?: "")), true))
    }

    override fun logLoginBlocked(phone: String) {
        analytics.onEvent(AnalyticsEvent2("sPhoneFromHint", mapOf("phone" to phone), true))
    }

    override fun logUnableLogNo(phone: String) {
        analytics.onEvent(AnalyticsEvent2("sEmptyTypesCode", mapOf("phone" to phone), true))
    }

    override fun logLoginReady(country: String, phone: String, promocode: String, method: String) {
        analytics.onEvent(AnalyticsEvent2("sCodeSend", mapOf("country" to country, "phone" to phone, "promocode" to promocode, "method" to method), true))
    }
}
