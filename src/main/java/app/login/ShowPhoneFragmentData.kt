/*
 * Immutable input for showing the phone step, with flags for country initialisation and animation.
 */
package app.login

import app.country3.CountryInfo
import app.user2.UserUi

data class ShowPhoneFragmentData(
    val user: UserUi?,
    val countryInfo: CountryInfo?,
    val countryInit: Boolean,
    val phone: String?,
    val promoCode: String?,
    val animate: Boolean
)
