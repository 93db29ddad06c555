/*
 * Wires a LoginPhoneFragment by hand. inject sets each field the fragment reads, and its
 * viewModelFactory builds a LoginPhoneViewModel from the Bundle it receives. One transport, one
 * set of hosts from the backend and one AuthPreferences are shared across all of these members.
 * The country source emits empty lists, remote strings throw, analytics go to an empty handler,
 * and the connection always reports as up. settle then pumps the main looper for a test until a
 * condition holds, and newSnackbarQueue drops Material's shared snackbar state between tests.
 */
package com.priravik.priravik.feature.login

import android.content.Context
import android.os.Bundle
import android.os.Looper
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
import java.util.concurrent.TimeUnit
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
import org.robolectric.Shadows.shadowOf
import phoneformatter.PhoneFormatter
import phonehint.IdentityWrapper
import phonehint2.PhoneHintService
import settings.GetSettingsUseCase
import sharedpreferences.PreferenceStorage
import users.User
import wearable.WearableDataRepository

/**
 * Test helper: fills the login phone screen's members as the app would, with its view model on the
 * app's own transport to the started stand-in backend (no country list: a number is judged by its
 * length alone).
 */
internal class PhoneStep(private val context: Context, backend: StandInBackend) {
    /**
     * Resolved once from the backend passed in, so every repository built in inject addresses that
     * same backend.
     */
    private val hosts = backend.hosts()
    /**
     * Every Lazy { transport } below hands out this one instance; none of them builds a new
     * transport.
     */
    private val transport = appTransport()
    /**
     * Auth keys live in two preference files, "phone_account" and "phone_account_long_term". Each
     * file is opened on first use through its Lazy wrapper, and RequestCodeUseCase reads them in
     * the view model.
     */
    private val keys = AuthPreferences(
        Lazy { PreferenceStorage(context, "phone_account") },
        Lazy { PreferenceStorage(context, "phone_account_long_term") },
    )

    /**
     * Must run before the fragment uses these fields. The view model is built only when
     * viewModelFactory.create is called, and each call yields a fresh LoginPhoneViewModel over the
     * same shared pieces.
     */
    fun inject(fragment: LoginPhoneFragment) {
        val languageHandler = LanguageHandlerImpl(context)
        val deviceManager = DeviceManager(context)
        val registration = RegistrationRepositoryImpl(Lazy { transport }, Lazy { hosts })
        // The code-type and send-code use cases both get this one instance through their lambdas.
        val userParams = GetUserParamsUseCase { GetUserCityParamUseCase() }
        val loginRepository = LoginRepositoryImpl(context, Lazy { BuildConfiguration() }, Lazy { deviceManager },
            Lazy { transport }, Lazy { hosts })
        // No country list is loaded: the number is judged by its length alone.
        val countryRepository = object : PushMessageRepository {
            override suspend fun flushPending() {}
            override suspend fun uploadPending() {}
            // Each of these flows emits a single empty list and completes, so subscribers see no
            // countries and no message statuses.
            override fun observeStatuses() = flowOf(emptyList<app.country4.CountryDto>())
            override fun observeMessages() = flowOf(emptyList<app.country4.CountryInfoDto>())
            override suspend fun clearAll() {}
        }
        // The formatter, the country fetch and the view model's own country lookup all read
        // through this one use case over the empty repository.
        val countries = GetCountriesInfoUseCase { countryRepository }
        // The second lambda throws with "no remote strings" if it is ever invoked.
        val strings = StringManagerImpl({ languageHandler }, { error("no remote strings") }, context)
        // An empty lambda, so every event handed to it does nothing. PhoneLoginAnalytics and
        // PromoTracker share it, both on the fragment and inside the view model.
        val analytics = analytics2.EventHandler { }
        // An AuthView whose overrides all do nothing, so the fragment's auth, city and logout
        // calls have no effect.
        fragment.authPresenter = object : Presenter<AuthCallbacks>(), AuthView {
            override fun auth(account: User?, reason: String?) {}
            override fun addAuthObserver(notify: Boolean) {}
            override fun removeAuthObserver() {}
            override fun changeCity(newCityId: Int?, manualSelection: Boolean) {}
            override fun logout() {}
        }
        fragment.stringManager = strings
        // The lambda returns an empty set on every call.
        fragment.getBooleanSystemParameterUseCase = app.settings2.BooleanParameters { emptySet() }
        fragment.loginAnalytics = object : CountryPickerTracker {
            override fun reset() {}
            override fun trackCountryPickerOpen() {}
            override fun trackCountryPickerClose() {}
            override fun trackCountryHighlighted(countryInfo: CountryInfo?) {}
            override fun trackCountryConfirmed(countryInfo: CountryInfo?) {}
            override fun trackCountrySelected(countryInfo: CountryInfo?) {}
            override fun trackCountrySearch() {}
        }
        fragment.loginPhoneAnalytics = PhoneLoginAnalytics(analytics)
        fragment.promoCodeAnalytics = PromoTracker(analytics)
        // Nothing is cached here: each create call builds a new view model from the args it is
        // given.
        fragment.viewModelFactory = object : LoginCodeViewModelFactory {
            override fun create(args: Bundle) = LoginPhoneViewModel(
                context, BuildConfiguration(), ObjectCache(), StubAuthGateway(),
                object : ConnectivityObserver {
                    // Both answers report a connection: getConnectionState returns true, and
                    // isConnected returns a new flow holding true on each call.
                    override fun getConnectionState() = true
                    override fun isConnected() = MutableStateFlow(true)
                },
                object : LoginSession {
                    override val authData: LoginData? = null
                    override val userInfo: Flags? = null
                },
                PhoneLoginAnalytics(analytics), strings, deviceManager, languageHandler, NullLogger(),
                MobileCellHelper(context), GetLoginUseCase { loginRepository },
                GetSettingsUseCase {
                    // Holds no settings: data and load return null, and save ignores its input.
                    object : WearableDataRepository {
                        override val data: SettingsDto? = null
                        override suspend fun save(data: SettingsDto?) {}
                        override suspend fun load(): SettingsDto? = null
                    }
                },
                GetAuthCodeTypesUseCase({ registration }, { userParams }),
                SendAuthCodeUseCase({ registration }, { userParams }),
                FetchCountriesInfoUseCase({ SyncCountriesFromCache { countryRepository } }, { countries }),
                PhoneFormatter(MainScope(), countries, deviceManager), RequestCodeUseCase { keys }, countries, args,
            )
        }
    }
}

/** Runs the main looper (and waits for the network) until the condition holds or the time is up. */
fun settle(millis: Long = 10_000, until: () -> Boolean) {
    // The deadline is in wall-clock time because network replies come from real threads, not from
    // the looper's clock.
    val end = System.currentTimeMillis() + millis
    // The body runs at least once, even when the condition already holds. When time runs out the
    // loop just ends without failing, so callers assert afterwards.
    do {
        // Advances the main looper's clock by 100 ms and runs whatever became due, so posted
        // delays and timeouts move forward.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        // Gives background threads real time to deliver results before the condition is checked
        // again.
        Thread.sleep(20)
    } while (!until() && System.currentTimeMillis() < end)
}

/**
 * Material's snackbar queue is one static for the whole run: a snackbar of an earlier test's destroyed screen, its
 * timeout lost with that test's looper, would hold it and keep this test's snackbars from showing. A new queue.
 */
fun newSnackbarQueue() {
    // Sets the private static snackbarManager field to null by reflection; isAccessible lifts the
    // private access. The next snackbar then gets a fresh manager.
    Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
        .apply { isAccessible = true }.set(null, null)
}
