/*
 * Groups optional trip settings: login data, a minutes limit for the driver and payment data.
 */
package com.priravik.priravik.struct

import app.login4.LoginData
import app.login4.estimatedPositionMs

data class TripExternalOptions(private val loginData: LoginData? = null,
                               val minutesLimitForDriverSet: Int? = null,
                               var paymentData: String? = null) {

    /**
     * Gives 0 when there is no login data, so callers always get a number.
     */
    val loginDataMillis: Long
        get() = loginData?.estimatedPositionMs ?: 0
}
