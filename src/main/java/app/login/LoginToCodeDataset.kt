/*
 * Bundles the login state carried into the code step, from cached key, user, country and phone to
 * the chosen and offered send-code types, the code response and the last error. Every field is
 * nullable, so any of them may be absent.
 */
package app.login

import app.country3.CountryInfo
import app.user2.AuthCodeError
import app.user2.AuthCodeResult
import app.user2.AuthCodeType
import app.user2.UserUi

data class LoginToCodeDataset(
    val cachedAuthKey: String?,
    val user: UserUi?,
    val countryInfo: CountryInfo?,
    val phone: String?,
    val promoCode: String?,
    val sendCodeType: AuthCodeType?,
    val sendCodeTypes: List<AuthCodeType>?,
    val codeResponse: AuthCodeResult?,
    val lastError: AuthCodeError?
)
