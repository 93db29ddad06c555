package app.auth

import auth.PhoneVerifier

/**
 * Заглушка авторизации
 */
class StubAuthGateway: PhoneVerifier {
    override fun requestAuthKey(phone: String): String = ""
    /**
     * Always rejects, so verification through this gateway never succeeds.
     */
    override fun verifyAuthKey(phone: String, authKey: String): Boolean = false

    /** Keeps no account, as requestAuthKey finds none. */
    override fun saveAccount(phone: String, authKey: String) {}
}
