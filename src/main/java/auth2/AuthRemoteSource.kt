/*
 * Declares the remote calls for phone sign-in: requesting a code over a chosen delivery channel,
 * confirming the entered code, and fetching the available auth methods. Every call suspends and
 * may return null instead of a response.
 */
package auth2

import authcode.AuthCodeErrorDto
import authcode.AuthCodeResponseDto
import authcode.AuthCodeTypeDto
import authcode.AuthCodeTypesResponseDto
import authcode.ConfirmAuthCodeResponseDto

interface AuthRemoteSource {

    /**
     * Along with the phone and channel, it takes an optional locale, mcc and SMS token, plus the
     * last Firebase error if there was one.
     */
    suspend fun requestAuthCode(
        phone: String,
        type: AuthCodeTypeDto.DeliveryChannel,
        userParams: Map<String, String>?,
        locale: String?,
        smsToken: String?,
        isDefault: Boolean,
        mcc: String?,
        lastFirebaseError: AuthCodeErrorDto?
    ): AuthCodeResponseDto?

    suspend fun verifyAuthCode(
        phone: String,
        authType: AuthCodeTypeDto.DeliveryChannel,
        userCityParams: String?,
        authKey: String?,
        token: String?,
        code: String?,
        deviceId: String
    ): ConfirmAuthCodeResponseDto?

    suspend fun fetchAuthMethods(
        mobileCellParams: Map<String, String>,
        isGooglePlayServicesAvailable: Boolean,
        userParams: Map<String, String>?
    ): AuthCodeTypesResponseDto?
}
