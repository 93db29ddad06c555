/*
 * Implements the phone-verification view callbacks only to report analytics: each callback sends
 * one named event with a phone and the stored promo code, and many also send the current code
 * channel through typeKey(). setArguments needs to run before the rest, since it loads phone,
 * promo code, channel, code response and country from the bundle and logs the opening event; until
 * then those fields are null and go out as empty strings. showSendCodeError, showCodeType and
 * setCodeLength send nothing and only change state that later events read. Event names do not
 * follow callback names, so this class is where the two are linked.
 */
package app.analytics

import android.os.Bundle
import androidx.core.os.BundleCompat
import app.country3.CountryInfo
import app.login4.LoginData
import app.user2.AuthCodeResult
import app.user2.AuthCodeType
import app.user2.itemTypeKey
import app.user2.typeKey
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import auth.model.ConfirmAuthCodeResult
import com.google.firebase.auth.FirebaseAuthException
import com.priravik.priravik.struct.CountryInfo as ParcelableCountryInfo
import com.priravik.priravik.feature.login.toCountryInfo

class LoginAnalyticsTracker(
    private val analytics: EventHandler
) : PhoneVerificationView {

    /**
     * Stays -1 until setCodeLength is called; showCodeCountdown compares count against it to spot
     * a complete code.
     */
    private var codeLength = -1
    private var country: CountryInfo? = null
    private var phone: String? = null
    private var promoCode: String? = null
    /**
     * Set from the bundle and replaced by showCodeType; showSendCodeType and showTypeChanged
     * report their own parameters and leave this field as is.
     */
    private var sendCodeType: AuthCodeType.AuthCodeChannel? = null
    /**
     * Read only by the pCodeLogin event in setArguments, so a response stored later by
     * showSendCodeError is sent only if setArguments runs again.
     */
    private var codeResponse: AuthCodeResult? = null

    override fun setArguments(arguments: Bundle?) {
        phone = arguments?.getString("extraPhone")
        promoCode = arguments?.getString("extraPromoCode")
        // Parcelables are read through BundleCompat with an explicit class; a null bundle or
        // absent entry leaves the field null, and getType() pulls the channel out of the stored
        // AuthCodeType.
        sendCodeType = arguments?.let {
            BundleCompat.getParcelable(it, "extraSendCodeType", AuthCodeType::class.java)
        }?.getType()
        codeResponse = arguments?.let {
            BundleCompat.getParcelable(it, "extraCodeResponse", AuthCodeResult::class.java)
        }
        // Converted from the parcelable struct CountryInfo to the app.country3 type with
        // toCountryInfo.
        country = arguments?.let {
            BundleCompat.getParcelable(it, "extraCountry", ParcelableCountryInfo::class.java)
        }?.toCountryInfo()
        // Opening event: each null value becomes an empty string, so a missing code response sends
        // empty message and resultCode.
        analytics.onEvent(
            AnalyticsEvent2(
                "pCodeLogin", mapOf(
                    "phone" to (phone ?: ""),
                    "promocode" to (promoCode ?: ""),
                    "message" to (codeResponse?.getMessage() ?: ""),
                    "resultCode" to (codeResponse?.getResultCode() ?: ""),
                    "method" to sendCodeType.typeKey()
                ), true
            )
        )
    }

    override fun showSendCodeError(response: AuthCodeResult?) {
        codeResponse = response
    }

    override fun showLoading() {
        // Only phone and promo code are sent here, with no method field.
        analytics.onEvent(
            AnalyticsEvent2(
                "sResendButtonAppear", mapOf(
                    "phone" to (phone ?: ""),
                    "promocode" to (promoCode ?: "")
                ), true
            )
        )
    }

    override fun showCodeTypes(types: List<AuthCodeType>) {
        // joinToString uses its default ", " separator, so two types send their itemTypeKey()
        // values as one string like "x, y".
        analytics.onEvent(
            AnalyticsEvent2(
                "pRequestAgainCode", mapOf(
                    "phone" to (phone ?: ""),
                    "promocode" to (promoCode ?: ""),
                    "methods" to types.joinToString { type -> type.itemTypeKey() }
                ), true
            )
        )
    }

    override fun hideLoading() {
        analytics.onEvent(
            AnalyticsEvent2(
                "bUnableLog", mapOf(
                    "phone" to (phone ?: ""),
                    "promocode" to (promoCode ?: ""),
                    "method" to sendCodeType.typeKey()
                ), true
            )
        )
    }

    override fun showNextStep() {
        analytics.onEvent(
            AnalyticsEvent2(
                "wFailedLog", mapOf(
                    "phone" to (phone ?: ""),
                    "promocode" to (promoCode ?: ""),
                    "method" to sendCodeType.typeKey()
                ), true
            )
        )
    }

    override fun showCodeType(type: AuthCodeType.AuthCodeChannel?) {
        sendCodeType = type
    }

    override fun showCodeInput() {
        analytics.onEvent(
            AnalyticsEvent2(
                "bOkCallOperatorLogin", mapOf(
                    "phone" to (phone ?: ""),
                    "promocode" to (promoCode ?: ""),
                    "method" to sendCodeType.typeKey()
                ), true
            )
        )
    }

    override fun setCodeLength(length: Int) {
        codeLength = length
    }

    override fun showCodeCountdown(code: String?, count: Int) {
        // Branches are tried in order. With codeLength 4, code "5" at count 1 sends cCode and
        // count 4 sends sCodeOk; other counts send nothing. With codeLength 1, a one-character
        // code at count 1 takes the first branch and sends cCode, not sCodeOk.
        when {
            code?.length == 1 && count == 1 -> analytics.onEvent(
                AnalyticsEvent2(
                    "cCode", mapOf(
                        "phone" to (phone ?: ""),
                        "promocode" to (promoCode ?: ""),
                        "method" to sendCodeType.typeKey()
                    ), true
                )
            )

            count == codeLength -> {
                analytics.onEvent(
                    AnalyticsEvent2(
                        "sCodeOk", mapOf(
                            "phone" to (phone ?: ""),
                            "promocode" to (promoCode ?: ""),
                            "method" to sendCodeType.typeKey()
                        ), true
                    )
                )
            }
        }
    }

    override fun clearCode() {
        analytics.onEvent(
            AnalyticsEvent2(
                "bUnableLogNo", mapOf(
                    "phone" to (phone ?: ""),
                    "promocode" to (promoCode ?: ""),
                    "method" to sendCodeType.typeKey()
                ), true
            )
        )
    }

    override fun showCodeError(code: String?, exception: Throwable?) {
        // errorCode is filled only for a FirebaseAuthException; any other throwable sends just its
        // simple class name, and a null exception leaves both fields empty.
        val errorCode = (exception as? FirebaseAuthException)?.errorCode
        analytics.onEvent(
            AnalyticsEvent2(
                "sFirebaseTokenFailed", mapOf(
                    "phone" to (phone ?: ""),
                    "promocode" to (promoCode ?: ""),
                    "error" to (exception?.javaClass?.simpleName ?: ""),
                    "errorCode" to (errorCode ?: "")
                ), true
            )
        )
    }

    override fun showResendAvailable() {
        analytics.onEvent(
            AnalyticsEvent2(
                "pLoginBlocked", mapOf(
                    "phone" to (phone ?: ""),
                    "promocode" to (promoCode ?: ""),
                    "method" to sendCodeType.typeKey()
                ), true
            )
        )
    }

    override fun showCodeSent(
        phone: String?,
        method: String?,
        response: ConfirmAuthCodeResult
    ) {
        // The phone parameter shadows the field, so this event reports the caller's phone and
        // method; promoCode still comes from the field and response is not logged.
        analytics.onEvent(
            AnalyticsEvent2(
                "sCodeCheckSuccess", mapOf(
                    "phone" to (phone ?: ""),
                    "promocode" to (promoCode ?: ""),
                    "method" to (method ?: "")
                ), true
            )
        )
    }

    override fun showSendCodeType(sendCodeType: AuthCodeType.AuthCodeChannel?) {
        // The parameter shadows the field of the same name, so the event reports the given channel
        // and the stored sendCodeType stays unchanged.
        analytics.onEvent(
            AnalyticsEvent2(
                "sLoginReady", mapOf(
                    "phone" to (phone ?: ""),
                    "promocode" to (promoCode ?: ""),
                    "method" to sendCodeType.typeKey()
                ), true
            )
        )
    }

    override fun showVerificationResult(
        phone: String?,
        method: String?,
        code: String?,
        token: String?,
        response: ConfirmAuthCodeResult?
    ) {
        // As in showCodeSent, phone and method come from the parameters; httpCode is sent as text
        // and is empty when the response or its code is null.
        analytics.onEvent(
            AnalyticsEvent2(
                "sCodeCheckFailed", mapOf(
                    "phone" to (phone ?: ""),
                    "promocode" to (promoCode ?: ""),
                    "method" to (method ?: ""),
                    "message" to (response?.message ?: ""),
                    "httpCode" to (response?.httpCode?.toString() ?: "")
                ), true
            )
        )
    }

    override fun showTypeChanged(
        type: AuthCodeType.AuthCodeChannel?,
        prevType: AuthCodeType.AuthCodeChannel?
    ) {
        // Both channels come from the parameters; the stored sendCodeType is not updated here.
        analytics.onEvent(
            AnalyticsEvent2(
                "sReCode", mapOf(
                    "method" to type.typeKey(),
                    "prevMethod" to prevType.typeKey(),
                    "phone" to (phone ?: ""),
                    "promocode" to (promoCode ?: "")
                ), true
            )
        )
    }

    override fun saveToken(token: String?) {
        // Sends sFirebaseTokenSuccess; the token itself is not included.
        analytics.onEvent(
            AnalyticsEvent2(
                "sFirebaseTokenSuccess", mapOf(
                    "phone" to (phone ?: ""),
                    "promocode" to (promoCode ?: "")
                ), true
            )
        )
    }

    override fun showLoginError(response: LoginData?) {
        // reason and httpCode are LoginData fields turned into text; a null response leaves
        // reason, httpCode and message empty.
        analytics.onEvent(
            AnalyticsEvent2(
                "sLoginFailed", mapOf(
                    "phone" to (phone ?: ""),
                    "promocode" to (promoCode ?: ""),
                    "method" to sendCodeType.typeKey(),
                    "reason" to (response?.let { it.authCode.toString() } ?: ""),
                    "httpCode" to (response?.let { it.httpCode.toString() } ?: ""),
                    "message" to (response?.message ?: "")
                ), true
            )
        )
    }

}
