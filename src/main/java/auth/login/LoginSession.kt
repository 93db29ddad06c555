/*
 * Read-only view of possibly absent login data and user flags.
 */
package auth.login

import app.login4.Flags
import app.login4.LoginData

interface LoginSession {

    val authData: LoginData?

    val userInfo: Flags?
}
