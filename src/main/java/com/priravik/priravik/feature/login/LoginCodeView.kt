/*
 * Contract for the login code screen: it opens a country picker seeded with the current input, and
 * it renders the whole screen state in one call.
 */
package com.priravik.priravik.feature.login

import app.user2.AuthCodeError
import app.user2.AuthCodeResult
import app.user2.AuthCodeType
import app.user2.UserUi
import app.country3.CountryInfo

interface LoginCodeView {
    fun openCountryPicker(phone: String?, prefix: String?, countryInfo: CountryInfo?, promoCode: String?)
    /**
     * Every argument is nullable, so an implementation has to handle any part of the state being
     * absent.
     */
    fun showState(
        cachedAuthKey: String?,
        user: UserUi?,
        countryInfo: CountryInfo?,
        phone: String?,
        promoCode: String?,
        sendCodeType: AuthCodeType?,
        sendCodeTypes: List<AuthCodeType>?,
        codeResponse: AuthCodeResult?,
        lastError: AuthCodeError?
    )
}
