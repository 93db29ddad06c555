/*
 * Gives the login name from the session's auth data, or empty when absent.
 */
package app.domain.notifications

import auth.login.LoginSession

class LoginPhoneProvider(private val legacyLoginDataHolder: LoginSession) {

    fun getLoginName(): String =
        legacyLoginDataHolder.authData?.legalEntityText ?: ""

}
