/*
 * Declares the contract for requesting, checking and saving an auth key tied to a phone number.
 */
package auth

/**
 * Проверка номера телефона.
 */
interface PhoneVerifier {

    fun requestAuthKey(phone: String): String

    fun verifyAuthKey(phone: String, authKey: String): Boolean

    fun saveAccount(phone: String, authKey: String)
}
