/*
 * Declares storage for the session, its remembered, PIN and verified flags, and auth keys keyed by
 * phone and datacenter code.
 */
package app.auth2

import app.account.AuthSession

interface AuthStorage {
	fun clear()
	fun setRemembered(value: Boolean?)
	fun setPin(value: String?)
	fun setVerified(value: Boolean?)
	fun getAuthKey(phone: String?, datacenterCode: String?): String
	fun setUser(user: AuthSession?)
	fun saveAuthKey(phone: String?, datacenterCode: String?, authKey: String?)
	fun get(): AuthSession
}
