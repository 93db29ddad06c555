/*
 * Drives LoginViewModel directly. Its Navigator records each back step and hands pending data only
 * for the "LOGIN" screen, its LoginSession is empty, and its other dependencies are proxies that
 * answer every call with null. Each test builds a fresh model through viewModel(pending), calls
 * handleIntent first, and then reads loginData, backButtonDisabled and the recorded back steps.
 * The second test also changes the country after that start.
 */
package com.priravik.priravik.feature.login

import android.content.Intent
import android.net.Uri
import app.country3.CountryInfo
import app.identity.GetMiveTecUseCase
import app.login4.Flags
import app.login4.LoginData
import app.payment.suggest.SuggestAddBankCard
import app.profile4.GetMandatoryProfileFieldsUseCase
import app.trips2.AuthLogout
import app.trips2.NavigateData
import app.trips2.Navigator
import auth.login.LoginSession
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import users.User

/**
 * What the login screen's view model makes of its start: the phone step's data from the intent
 * (a deep link's code before the promo extra), the pending login data of a refused session, and
 * a country picked later.
 */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {
    /**
     * The user inside the pending NavigateData.Login. The second test expects its phone,
     * "79990001122", back through loginData.user.
     */
    private val user = User("79990001122", 1L, "key", "", null, "", false, false)
    /**
     * Screens passed to navigateBack, in call order. JUnit builds a new test instance for each
     * test method, so every test starts with an empty list.
     */
    private val backSteps = mutableListOf<String>()

    /**
     * Builds a java.lang.reflect.Proxy of type T whose handler returns null for every call, so a
     * dependency can be passed without an implementation. Proxy only accepts interfaces, so T must
     * be one.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    private fun viewModel(pending: NavigateData?) = LoginViewModel(
        object : Navigator {
            override fun navigateTo(screen: String, navigateData: NavigateData?) {}
            override fun navigateBack(screen: String) { backSteps += screen }
            override fun replaceScreen(screen: String, navigateData: NavigateData?) {}
            // Hands the pending data only when asked for "LOGIN" and null for any other screen
            // name. The model can therefore only get it through that key.
            override fun getPendingData(screen: String) = pending.takeIf { screen == "LOGIN" }
        },
        object : LoginSession {
            override val authData: LoginData? = null
            override val userInfo: Flags? = null
        },
        unused<AuthLogout>(), GetMiveTecUseCase { unused() },
        GetMandatoryProfileFieldsUseCase({ unused() }, { unused() }, { unused() }),
        object : SuggestAddBankCard { override fun start() {} },
    )

    @Test
    fun theIntentGivesThePhoneStepAndADeepLinkCodeWinsOverThePromoExtra() {
        val model = viewModel(pending = null)
        val intent = LoginActivity.createIntent(
            org.robolectric.RuntimeEnvironment.getApplication(), dataUri = Uri.parse("app://login?code=SPRING"),
            countryInfo = CountryInfo("7", "250", "Russia", emptyList()), phone = "9990001122",
            promoCode = "EXTRA", redirectToActivity = true,
        )
        // The uri's code query parameter, "SPRING", is expected in promoCode over the promoCode
        // extra "EXTRA". The phone and country come from the extras that createIntent wrote.
        model.handleIntent(intent)

        val data = model.loginData.value!!
        assertEquals("SPRING", data.promoCode)
        assertEquals("9990001122", data.phone)
        assertEquals("7", data.countryInfo?.code)
        assertTrue(data.countryInit)
        assertFalse(data.animate)
        assertTrue(model.isRedirectToActivity)
        // Handling this intent must make exactly one navigateBack call, to "LOGIN". The back
        // button stays enabled because there is no pending data to disable it.
        assertEquals(listOf("LOGIN"), backSteps)
        assertFalse(model.backButtonDisabled.value)
    }

    @Test
    fun aRefusedSessionsUserComesBackWithBackDisabledAndAPickedCountryEmptiesThePhone() {
        // The model picks up disableBackButton = true through getPendingData("LOGIN").
        val model = viewModel(pending = NavigateData.Login(user, disableBackButton = true))
        // A bare intent carrying only the phone extra. The user and the disabled back button come
        // from the pending data, not from the intent.
        model.handleIntent(Intent().putExtra("extraPhone", "9990001122"))
        assertTrue(model.backButtonDisabled.value)
        assertEquals("79990001122", model.loginData.value?.user?.phone)

        // Picking Belarus after the start clears the phone, drops countryInit and turns animate
        // on, the reverse of the intent-driven start in the first test.
        model.onCountryChanged(CountryInfo("375", "257", "Belarus", emptyList()))
        val data = model.loginData.value!!
        assertEquals("", data.phone)
        assertEquals("375", data.countryInfo?.code)
        assertFalse(data.countryInit)
        assertTrue(data.animate)
    }
}
