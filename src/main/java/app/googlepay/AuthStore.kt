package app.googlepay

import android.content.Context

/**
 * The wallet manager: whether the device can pay through the wallet, and the wallet token kept
 * for login requests (sent with a greeting push's login update).
 */
interface AuthStore {

    fun isAvailable(context: Context): Boolean

    fun getStoredToken(): String
}
