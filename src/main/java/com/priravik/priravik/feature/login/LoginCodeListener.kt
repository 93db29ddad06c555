package com.priravik.priravik.feature.login

import app.country3.CountryInfo
import app.user2.AuthCodeError
import app.user2.AuthCodeType
import app.user2.UserUi

/**
 * The login screen as the code step sees it: back to the phone step with what was entered, or on
 * once the code is confirmed.
 */
interface LoginCodeListener {
    fun showAuthScreen(
        user: UserUi?,
        promoCode: String?,
        countryInfo: CountryInfo?,
        phone: String?,
        sendCodeTypes: List<AuthCodeType>?,
        lastAuthError: AuthCodeError?,
    )

    fun onRetry()
}
