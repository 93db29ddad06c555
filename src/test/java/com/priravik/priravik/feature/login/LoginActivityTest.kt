package com.priravik.priravik.feature.login

import android.content.Context
import android.widget.TextView
import analytics.waitForStoredEvent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.auth3.AuthPreferences
import app.identity.GetMiveTecUseCase
import app.login4.Flags
import app.login4.LoginData
import app.payment.suggest.SuggestAddBankCard
import app.profile4.GetMandatoryProfileFieldsUseCase
import app.res.ResourceIds
import app.settings2.ObjectParameters
import app.strings.StringManager
import app.trips2.AuthInteractor
import app.trips2.AuthLogout
import app.trips2.NavigateData
import app.trips2.Navigator
import app.trips2.OrderInteractor
import app.user.GetUserUseCase
import app.user.RequestCodeUseCase
import app.user.LogoutUseCase
import app.user.SetAutoLoginEnabledUseCase
import app.user.SetBiometricsEnabledUseCase
import app.user.SetPinUseCase
import auth.login.LoginSession
import auth.login.GetLoginUseCase
import auth.presenter.AuthPresenter
import backend.StandInBackend
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.biometrics.BiometricAuthenticator
import com.priravik.priravik.feature.biometrics.BiometricLoginViewModel
import dagger.Lazy
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sharedpreferences.PreferenceStorage
import session.TrackingSession

/**
 * The login screen as the app starts it: it opens on the phone step, once the stand-in backend has
 * sent a code for the typed number it shows the code step, and the code the backend issued logs in
 * (the login keys are stored).
 */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * Started while the test instance is built, before the two steps below read its hosts, and
     * stopped after each test.
     */
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Both steps use the same backend, so the code sent through the phone step can be confirmed by
     * the code step.
     */
    private val phoneStep = PhoneStep(context, backend)
    private val codeStep = CodeStep(context, backend)

    @After
    fun tearDown() = backend.stop()

    /** Services the phone and code steps do not reach. */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    /**
     * No login data and no flags, the same empty session that CodeStep uses.
     */
    private val noLogin = object : LoginSession {
        override val authData: LoginData? = null
        override val userInfo: Flags? = null
    }

    private val navigator = object : Navigator {
        override fun navigateTo(screen: String, navigateData: NavigateData?) {}
        override fun navigateBack(screen: String) {}
        override fun replaceScreen(screen: String, navigateData: NavigateData?) {}
        override fun getPendingData(screen: String): NavigateData? = null
    }

    /**
     * Resolves strings from the app's resources. Remote strings always fall back to the given
     * default.
     */
    private val strings = object : StringManager {
        override fun getString(resId: Int) = context.getString(resId)
        override fun getFormattedString(resId: Int, vararg format: Any) = context.getString(resId, *format)
        override suspend fun getRemoteString(code: String, defaultValue: String) = defaultValue
    }

    /** The screen's two view models, as its view-model component would build them. */
    private val viewModels = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
            LoginViewModel::class.java -> LoginViewModel(
                navigator, noLogin, unused<AuthLogout>(), GetMiveTecUseCase { unused() },
                GetMandatoryProfileFieldsUseCase({ unused() }, { unused() }, { unused() }),
                object : SuggestAddBankCard { override fun start() {} },
            )
            else -> {
                // The biometric model keeps its keys in stores of its own, apart from the ones
                // CodeStep writes the login to.
                val keys = AuthPreferences(
                    Lazy { PreferenceStorage(context, "login_pin") },
                    Lazy { PreferenceStorage(context, "login_pin_long_term") },
                )
                BiometricLoginViewModel(
                    unused<AuthInteractor>(), unused<AuthLogout>(), ObjectParameters { emptySet() },
                    GetUserUseCase { keys }, SetPinUseCase { keys }, SetBiometricsEnabledUseCase { keys },
                    SetAutoLoginEnabledUseCase { keys }, LogoutUseCase { keys }, BiometricAuthenticator(strings, context),
                    strings,
                )
            }
        } as T
    }

    /**
     * The screen is injected by the app's activity component; the members it does not bind yet (the
     * login-data holder and the view models) are set here first.
     */
    private fun start(): LoginActivity {
        // get() returns the created activity before setup, so its members can be set before
        // onCreate runs.
        val controller = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.createIntent(context))
        val screen = controller.get()
        screen.legacyLoginDataHolder = noLogin
        // Asking the store for each model builds it with the factory now. Later lookups of the
        // same class in this store return these instances.
        val store = ViewModelProvider(screen.viewModelStore, viewModels)
        store[LoginViewModel::class.java]
        store[BiometricLoginViewModel::class.java]
        // The true flag makes the callback recursive, so fragments nested in other fragments are
        // injected too.
        screen.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                if (f is LoginPhoneFragment) phoneStep.inject(f)
                if (f is LoginCodeFragment) codeStep.inject(f, AuthPresenter(context, codeStep.authInteractor,
                    unused<TrackingSession>(), unused<OrderInteractor>(), navigator, GetLoginUseCase { unused() }))
            }
        }, true)
        // setup runs the activity through create, start and resume. This attaches the phone step
        // and so triggers its injection.
        controller.setup()
        // A condition that is never true makes settle wait out its full 600 timeout, letting
        // pending work run.
        settle(600) { false }
        return screen
    }


    @Test
    fun opensOnThePhoneStepThenTheCodeStepAndTheIssuedCodeLogsIn() {
        val screen = start()
        // The first step has no navigation icon because there is nothing to go back to.
        val phone = screen.supportFragmentManager.findFragmentById(ResourceIds.contentFrame)
        assertTrue(phone is LoginPhoneFragment)
        assertEquals(null, screen.getToolbar()?.navigationIcon)

        phone!!.requireView().findViewById<TextView>(R.id.etPhone).setText("99990001122")
        settle(600) { false }
        phone.requireView().findViewById<TextAccentButton>(R.id.bNext).performSectionClick(0)
        settle { screen.supportFragmentManager.findFragmentById(ResourceIds.contentFrame) is LoginCodeFragment }

        // The backend records the code and key it issued for each phone. Reading them after the
        // step switch shows that a code was sent.
        val issued = backend.state.codes.getValue("99990001122")
        assertEquals(context.getString(R.string.back_description), screen.getToolbar()?.navigationContentDescription)
        val code = screen.supportFragmentManager.findFragmentById(ResourceIds.contentFrame) as LoginCodeFragment
        settle(600) { false }
        code.requireView().findViewById<TextView>(R.id.pvCode).setText(issued.code)
        val keys = RequestCodeUseCase { codeStep.keys }
        // The login is stored in the background after the code is typed. settle therefore polls
        // until requestCode finds a key for this phone.
        settle { keys.requestCode("99990001122", "dc-north").isNotEmpty() }

        assertEquals(issued.authKey, keys.requestCode("99990001122", "dc-north"))
        // The stored user carries the same key, so CodeStep's auth wrote both the login record and
        // the user record.
        assertEquals(issued.authKey, GetUserUseCase { codeStep.keys }.getUser().authKey)
    }

    @Test
    fun tappingTheCountryOpensThePickerAndSendsTheCountrySearchToTheAnalyticsStore() {
        val screen = start()
        val phone = screen.supportFragmentManager.findFragmentById(ResourceIds.contentFrame)!!

        phone.requireView().findViewById<TextView>(R.id.tvCountry).performClick()

        // Waits until the analytics store holds an event named cSearchCountry.
        waitForStoredEvent(screen, "cSearchCountry")
        assertEquals("com.priravik.priravik.feature.cities.CitiesActivity",
            shadowOf(screen).nextStartedActivity?.component?.className)
    }
}
