/*
 * Hosts the login phone fragment in a minimal activity that stands where the login activity does.
 * The host supplies a fragment component whose inject hands the fragment to PhoneStep, and it
 * records what showState receives. One test types a full number, taps Next, and checks that the
 * host got the number and a response whose length matches the code the backend issued. The other
 * types a short number and checks that Next stays hidden, that the keyboard's next action sets the
 * invalid-phone error, and that nothing is sent.
 */
package com.priravik.priravik.feature.login

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.analytics.CountryPickerTracker
import app.analytics.PhoneLoginAnalytics
import app.analytics.PromoTracker
import app.auth.StubAuthGateway
import app.auth.hint.HintPickerHelper
import app.auth.usecase.GetAuthCodeTypesUseCase
import app.auth.usecase.SendAuthCodeUseCase
import app.auth3.AuthPreferences
import app.countries.FetchCountriesInfoUseCase
import app.countries.GetCountriesInfoUseCase
import app.countries.SyncCountriesFromCache
import app.country3.CountryInfo
import app.log.NullLogger
import app.login4.Flags
import app.login4.LoginData
import app.pushmessage.repository.PushMessageRepository
import app.settings.dto.SettingsDto
import app.strings.StringManagerImpl
import app.trips2.OrderUiCallbacks
import app.user.GetUserCityParamUseCase
import app.user.GetUserParamsUseCase
import app.user.RequestCodeUseCase
import app.user2.AuthCodeError
import app.user2.AuthCodeResult
import app.user2.AuthCodeType
import app.user2.UserUi
import auth.login.GetLoginUseCase
import auth.login.LoginSession
import auth.presenter.AuthCallbacks
import auth.presenter.AuthView
import auth3.LoginRepositoryImpl
import auth3.RegistrationRepositoryImpl
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import buildconfig.BuildConfiguration
import cache.ObjectCache
import com.priravik.priravik.R
import com.priravik.priravik.feature.core.Presenter
import com.priravik.tools.MobileCellHelper
import connectivity.ConnectivityObserver
import dagger.Lazy
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import device.DeviceManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import language.LanguageHandlerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import phoneformatter.PhoneFormatter
import phonehint.IdentityWrapper
import phonehint2.PhoneHintService
import settings.GetSettingsUseCase
import sharedpreferences.PreferenceStorage
import users.User
import wearable.WearableDataRepository

/**
 * The login phone screen on a host that stands where the login activity does: the number typed
 * goes to the stand-in backend, which sends a code, and the screen hands the code step to its host.
 */
@RunWith(RobolectricTestRunner::class)
class LoginPhoneScreenTest {
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()

    private val phoneStep = PhoneStep(context, backend)

    @After
    fun tearDown() = backend.stop()

    /** The parts of the login activity the phone screen talks to. */
    class Host : AppCompatActivity(), LoginCodeView, GeneratedComponentManager<Any> {
        // Set after the activity is set up but before the fragment is added. inject throws if this
        // is still null when the fragment attaches.
        var injector: ((LoginPhoneFragment) -> Unit)? = null
        // Stays null until showState is called, so tests poll it to know the code step was handed
        // over.
        var sent: Pair<String?, AuthCodeResult?>? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            // The MaterialComponents theme is set before super.onCreate so that the fragment's
            // material widgets can inflate.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            super.onCreate(savedInstanceState)
            setContentView(android.widget.FrameLayout(this).apply { id = R.id.container })
        }

        // Each call builds a new component chain. The builder ignores the fragment it is given,
        // and build returns a component whose only injection calls injector.
        override fun generatedComponent(): Any = object : FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            dagger.hilt.internal.GeneratedComponent {
            override fun fragmentComponentBuilder() = object : FragmentComponentBuilder {
                override fun fragment(fragment: Fragment) = this
                override fun build() = object : dagger.hilt.android.components.FragmentComponent, LoginFragmentInjector,
                    dagger.hilt.internal.GeneratedComponent {
                    override fun inject(fragment: LoginPhoneFragment) = injector!!(fragment)
                }
            }
        }

        override fun openCountryPicker(phone: String?, prefix: String?, countryInfo: CountryInfo?, promoCode: String?) {}

        override fun showState(
            cachedAuthKey: String?, user: UserUi?, countryInfo: CountryInfo?, phone: String?, promoCode: String?,
            sendCodeType: AuthCodeType?, sendCodeTypes: List<AuthCodeType>?, codeResponse: AuthCodeResult?,
            lastError: AuthCodeError?,
        ) {
            // Only the phone and the code response are kept. The other arguments are dropped.
            sent = phone to codeResponse
        }
    }

    private fun screen(): Pair<Host, LoginPhoneFragment> {
        // The activity is fully set up before the injector is set, and at that point there is no
        // fragment to inject yet.
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.injector = phoneStep::inject
        val fragment = LoginPhoneFragment.newInstance(null, null, false, null, null, null, null)
        // commitNow attaches the fragment at once, which runs its injection through the host's
        // component.
        host.supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
        settle(600) { false }
        return host to fragment
    }


    @Test
    fun theTypedNumberIsSentAndTheCodeStepGoesToTheHost() {
        val (host, fragment) = screen()
        val phone = fragment.requireView().findViewById<TextView>(R.id.etPhone)
        phone.setText("99990001122")
        settle(600) { false }

        val next = fragment.requireView().findViewById<com.priravik.feature.widget.TextAccentButton>(R.id.bNext)
        assertTrue(next.isShown)
        next.performSectionClick(0)
        settle { host.sent != null }

        assertEquals("99990001122", host.sent?.first)
        // The response's length must equal the length of the code the backend issued for this
        // phone.
        assertEquals(backend.state.codes.getValue("99990001122").code.length, host.sent?.second?.getLength())
    }

    @Test
    fun aShortNumberKeepsNextHiddenAndTheKeyboardActionShowsThePhoneError() {
        val (host, fragment) = screen()
        val phone = fragment.requireView().findViewById<TextView>(R.id.etPhone)
        // Four digits are too short for a valid number.
        phone.setText("9999")
        settle(600) { false }

        val next = fragment.requireView().findViewById<com.priravik.feature.widget.TextAccentButton>(R.id.bNext)
        assertFalse(next.isShown)
        // Fires the keyboard's next action directly on the field.
        phone.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        val layout = fragment.requireView().findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.tilPhone)
        assertEquals(context.getString(R.string.invalidPhone), layout.error)
        // Nothing reached showState, so no code step was handed over.
        assertEquals(null, host.sent)
    }
}
