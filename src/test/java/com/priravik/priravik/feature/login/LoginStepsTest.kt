package com.priravik.priravik.feature.login

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.auth2.AuthStorage
import app.log.DebugOptionsLogger
import app.res.ResourceIds
import app.user.GetUserUseCase
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.feature.profile.required.RequiredProfileFragment
import backend.StandInBackend
import backend.provided
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.R
import debugconfig.DebugOption
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.view.View
import start.AppStart

/** The login's phone and code steps as the app's component builds them, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class LoginStepsTest {
    private val backend = StandInBackend().start()
    private val phone = "99990005566"

    @After
    fun tearDown() = backend.stop()

    /** The login screen as the app opens it, on its phone step. */
    private fun phoneStep(): Pair<LoginActivity, LoginPhoneFragment> {
        AppStart(backend.baseUrl).start()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The start applies the saved theme in the background; a screen opened before that would be recreated.
        settle(20_000) { context.getSharedPreferences("priravik", Context.MODE_PRIVATE).contains("override_theme_code") }
        val login = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.createIntent(context)).setup().get()
        settle(600) { false }
        return login to login.supportFragmentManager.findFragmentById(ResourceIds.contentFrame) as LoginPhoneFragment
    }

    /** The login screen as the app opens it from the launcher's splash (which says hello first), on its phone step. */
    private fun phoneStepFromSplash(): Pair<LoginActivity, LoginPhoneFragment> {
        val start = AppStart(backend.baseUrl).start()
        start.app.getSharedPreferences(DebugOptionsLogger.STORE, Context.MODE_PRIVATE).edit()
            .putBoolean(DebugOption.IsSplashPermissionDisabledOption.key, true).commit()
        val login = Robolectric.buildActivity(LoginActivity::class.java, start.launch().runFor(20.0).nextScreen()).setup().get()
        settle(600) { false }
        return login to login.supportFragmentManager.findFragmentById(ResourceIds.contentFrame) as LoginPhoneFragment
    }

    /** The login screen on its code step, once the stand-in backend has sent a code for [phone]. */
    private fun codeStep(start: () -> Pair<LoginActivity, LoginPhoneFragment> = ::phoneStep): Pair<LoginActivity, LoginCodeFragment> {
        val (login, phoneStep) = start()
        phoneStep.requireView().findViewById<TextView>(R.id.etPhone).setText(phone)
        settle(600) { false }
        phoneStep.requireView().findViewById<TextAccentButton>(R.id.bNext).performSectionClick(0)
        settle { login.supportFragmentManager.findFragmentById(ResourceIds.contentFrame) is LoginCodeFragment }
        settle(600) { false }
        return login to login.supportFragmentManager.findFragmentById(ResourceIds.contentFrame) as LoginCodeFragment
    }

    /** The phone step shows the terms of service and privacy policy with their links. */
    @Test
    fun thePhoneStepShowsTheTermsWithTheirLinks() {
        val (_, phoneStep) = phoneStep()
        val terms = phoneStep.requireView().findViewById<TextView>(R.id.tvTerms)
        settle { terms.isShown }

        val links = (terms.text as android.text.Spanned).getSpans(0, terms.text.length, android.text.style.URLSpan::class.java)
        assertEquals(listOf("http://rides.example/en/term/offer/", "http://rides-app.example/en/privacy/"), links.map { it.url })
    }

    /** On a device of the stand-in's country (its SIM's MCC), the phone step names the country and puts its prefix first. */
    @Test
    fun thePhoneStepShowsTheCountryOfTheDeviceWithItsPrefix() {
        val telephony = ApplicationProvider.getApplicationContext<Context>().getSystemService(TelephonyManager::class.java)
        shadowOf(telephony).setSimOperator("99901")
        val (_, phoneStep) = phoneStepFromSplash()
        val number = phoneStep.requireView().findViewById<TextView>(R.id.etPhone)
        settle { number.text.toString() == "+9" }

        assertEquals("+9", number.text.toString())
        assertEquals("Testland", phoneStep.requireView().findViewById<TextView>(R.id.tvCountry).text.toString())
        // The country field opens the list of countries (with their codes), not of cities.
        phoneStep.requireView().findViewById<View>(R.id.tvCountry).performClick()
        assertEquals(true, shadowOf(phoneStep.requireActivity()).nextStartedActivity?.getBooleanExtra("ONLY_COUNTRIES", false))
    }

    /** Where the login answer asks for it, the phone step takes a promo code, which is activated once the code logs in. */
    @Test
    fun aPromoCodeTypedAtThePhoneStepIsActivatedAfterTheCode() {
        backend.state.promoInAuth = true
        val promo = backend.state.promoCodeOf("99990007788")
        val (_, code) = codeStep {
            phoneStepFromSplash().also { (_, phoneStep) ->
                val field = phoneStep.requireView().findViewById<TextView>(R.id.etPromoCode)
                settle { field.isShown }
                assertTrue(field.isShown)
                field.setText(promo)
            }
        }

        code.requireView().findViewById<TextView>(R.id.pvCode).setText(backend.state.codes.getValue(phone).code)
        settle(15_000) { backend.state.activatedPromos.containsKey(phone) }

        assertEquals(promo, backend.state.activatedPromos[phone])
    }

    /** The server's wait is counted down; once it is over, "send again" has the backend issue a new code. */
    @Test
    fun theResendTimerCountsDownTheServersWaitThenResendingIssuesANewCode() {
        val (_, code) = codeStep()
        val timer = code.requireView().findViewById<TextView>(R.id.tvResendTimer)
        val resend = code.requireView().findViewById<TextAccentButton>(R.id.bResend)
        assertTrue(timer.text.matches(Regex("Send again in 0[01]:[0-5][0-9]")))
        val first = backend.state.codes.getValue(phone)

        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS)
        settle { resend.isShown }
        resend.performSectionClick(0)
        settle { backend.state.codes.getValue(phone).authKey != first.authKey }

        assertNotEquals(first.authKey, backend.state.codes.getValue(phone).authKey)
    }

    /** An SMS the retriever hands over fills in its four-digit code, which logs the rider in. */
    @Test
    fun theCodeOfARetrievedSmsIsFilledInAndLogsTheRiderIn() {
        val (login, code) = codeStep()
        val issued = backend.state.codes.getValue(phone)
        val sms = Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code ${issued.code} for the app\nFA+9qCX9VSu")

        // The retriever's receiver needs Play services, which the test host has not: its intent is handed on as it would.
        ViewModelProvider(code)[LoginCodeViewModel::class.java].handleSmsRetrieved(sms)
        settle(15_000) { login.isFinishing }

        assertEquals(issued.authKey, GetUserUseCase { provided<AuthStorage>("authStorageProvider") }.getUser().authKey)
    }

    /** A rider whose profile lacks a required field is shown that field on the login's required-profile step. */
    @Test
    fun aRequiredFieldMissingFromTheProfileIsAskedForAfterTheCode() {
        backend.state.profiles[phone] = mutableMapOf("Name" to "Ann", "Email" to "")
        backend.state.mandatoryFields[phone] = listOf(mapOf("PlaceOfCheck" to "main", "NeedShowIfFilled" to false, "Title" to "Almost there",
            "Fields" to listOf(mapOf("Code" to "email", "Name" to "Email", "IsRequired" to true, "IsEditable" to true))))
        val (login, code) = codeStep()

        code.requireView().findViewById<TextView>(R.id.pvCode).setText(backend.state.codes.getValue(phone).code)
        settle(15_000) { login.supportFragmentManager.findFragmentById(ResourceIds.contentFrame) is RequiredProfileFragment }
        val fields = login.findViewById<RecyclerView>(R.id.rvFields)
        settle { fields.childCount == 1 }

        assertEquals(1, fields.childCount)
    }
}
