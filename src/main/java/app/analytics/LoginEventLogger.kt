/*
 * Contract for logging login-screen steps: country choice, phone entry, code requests, resend,
 * blocked and result events. Most methods take country, phone and promo code as plain strings,
 * while the country-selection methods take CountryInfo values that may be null.
 */
package app.analytics

import app.country3.CountryInfo
import app.user2.AuthCodeType

interface LoginEventLogger {

    fun logCountry(selectedCountry: CountryInfo?)

    fun logCodeRequested(country: String, phone: String, promocode: String)

    fun logRequestAgainWithTypes(
        country: String,
        phone: String,
        promocode: String,
        types: List<AuthCodeType>
    )

    fun logPhoneEntered(selectedCountry: CountryInfo?, phoneText: String?)

    fun logResendButtonShown(phone: String)

    fun logCountryChosen(phone: String, lastCountry: CountryInfo?, selectedCountry: CountryInfo?)

    fun logUnableLogEvent(phone: String)

    /**
     * The identity fields are required, while resultCode, message and httpCode may be null.
     */
    fun logLoginResult(
        country: String,
        phone: String,
        promocode: String,
        method: String,
        resultCode: String?,
        message: String?,
        httpCode: Int?
    )

    fun logLoginBlocked(phone: String)

    fun logUnableLogNo(phone: String)

    fun logLoginReady(country: String, phone: String, promocode: String, method: String)
}
