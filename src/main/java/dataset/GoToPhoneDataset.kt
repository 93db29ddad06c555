/*
 * Immutable state for the phone step, with every field nullable and defaulting to null, so an
 * instance can be built partially and updated with copy.
 */
package dataset

import app.country3.CountryInfo
import app.user2.AuthCodeError
import app.user2.AuthCodeType
import app.user2.UserUi

data class GoToPhoneDataset(
    val user: UserUi? = null,
    val promoCode: String? = null,
    val country: CountryInfo? = null,
    val phone: String? = null,
    val sendCodeTypes: List<AuthCodeType>? = null,
    val lastError: AuthCodeError? = null,
)
