package logindata

import app.login4.LoginData

/** The login answer refused the code: it is blocked for this number. */
fun LoginData.isAuthCodeBlocked() = authCodeBlocked

/** The login answer refused the one-time password: it is blocked for this number. */
fun LoginData.isOtpBlocked() = otpBlocked

/** The login answer asks for a second factor before the session opens. */
fun LoginData.isNeedTwoFactor() = needTwoFactor
