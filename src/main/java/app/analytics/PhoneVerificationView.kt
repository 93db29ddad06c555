/*
 * These calls let a caller drive a phone-code verification screen through loading, choice of
 * delivery channel, code entry, countdown, resend, and display of the result or an error.
 */
package app.analytics

import android.os.Bundle
import app.login4.LoginData
import app.user2.AuthCodeResult
import app.user2.AuthCodeType
import auth.model.ConfirmAuthCodeResult

interface PhoneVerificationView {
    fun setArguments(arguments: Bundle?)
    fun showLoading()
    fun showCodeTypes(types: List<AuthCodeType>)
    fun hideLoading()
    fun showNextStep()
    fun showCodeInput()
    fun showCodeCountdown(code: String?, count: Int)
    fun showCodeError(code: String?, exception: Throwable?)
    fun showVerificationResult(
        phone: String?,
        method: String?,
        code: String?,
        token: String?,
        response: ConfirmAuthCodeResult?
    )

    fun showResendAvailable()
    fun setCodeLength(length: Int)
    fun clearCode()
    /**
     * Unlike showVerificationResult, this takes a response that is never null.
     */
    fun showCodeSent(phone: String?, method: String?, response: ConfirmAuthCodeResult)
    fun showSendCodeType(sendCodeType: AuthCodeType.AuthCodeChannel?)
    fun showCodeType(type: AuthCodeType.AuthCodeChannel?)
    fun saveToken(token: String?)
    /**
     * Both the new and the previous channel are passed, so the view can show the change.
     */
    fun showTypeChanged(type: AuthCodeType.AuthCodeChannel?, prevType: AuthCodeType.AuthCodeChannel?)
    fun showSendCodeError(response: AuthCodeResult?)
    fun showLoginError(response: LoginData?)
}
