package com.priravik.priravik.feature.cities

import android.content.Context
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.analytics.CitySelectionAnalytics
import app.auth3.AuthPreferences
import app.countries.FetchCountriesInfoUseCase
import app.countries.FetchCountriesUseCase
import app.countries.GetCountriesInfoUseCase
import app.countries.GetCountriesUseCase
import app.countries.ResetCountries
import app.countries.SyncCountriesFromCache
import app.settings.dto.SettingsDto
import app.settings2.BooleanParameters
import app.trips2.AuthInteractor
import app.user.GetUserUseCase
import auth.presenter.AuthCallbacks
import auth.presenter.AuthView
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import cache.ObjectCache
import com.priravik.priravik.R
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.feature.login.settle
import country.repository.CountryRepositoryImpl
import dagger.Lazy
import java.lang.reflect.Proxy
import language.LanguageHandlerImpl
import location.LocationCenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import settings.GetSettingsUseCase
import sharedpreferences.PreferenceStorage
import usecase.city.GetCityUseCase
import users.User
import wearable.WearableDataRepository

/**
 * The city picker as the login and main screens open it: it lists the cities the stand-in backend
 * serves, and the picked city goes to the auth presenter as a manual city change.
 */
@RunWith(RobolectricTestRunner::class)
class CitiesActivityTest {
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = backend.stop()

    /** Services the picker does not reach here (no current city, no last location). */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    private val changes = mutableListOf<Pair<Int?, Boolean>>()

    private val auth = object : Presenter<AuthCallbacks>(), AuthView {
        override fun auth(account: User?, reason: String?) {}
        override fun addAuthObserver(notify: Boolean) {}
        override fun removeAuthObserver() {}
        override fun changeCity(newCityId: Int?, manualSelection: Boolean) { changes += newCityId to manualSelection }
        override fun logout() {}
    }

    /** The picker's view model as its factory builds it, its countries fetched from the stand-in backend. */
    private fun viewModel(arguments: android.os.Bundle): CitiesViewModel {
        val transport = appTransport()
        val hosts = backend.hosts()
        val repository = CountryRepositoryImpl({ transport }, { hosts }, { LanguageHandlerImpl(context) })
        val countries = GetCountriesUseCase { repository }
        val countriesInfo = GetCountriesInfoUseCase { repository }
        val keys = AuthPreferences(
            Lazy { PreferenceStorage(context, "cities_account") },
            Lazy { PreferenceStorage(context, "cities_account_long_term") },
        )
        return CitiesViewModel(
            unused<AuthInteractor>(), ObjectCache(), unused<LocationCenter>(),
            CitySelectionAnalytics(analytics2.EventHandler { }), BooleanParameters { emptySet() },
            GetUserUseCase { keys }, GetCityUseCase { unused() },
            GetSettingsUseCase {
                object : WearableDataRepository {
                    override val data: SettingsDto? = null
                    override suspend fun save(data: SettingsDto?) {}
                    override suspend fun load(): SettingsDto? = null
                }
            },
            FetchCountriesUseCase({ ResetCountries { repository } }, { countries }),
            FetchCountriesInfoUseCase({ SyncCountriesFromCache { repository } }, { countriesInfo }),
            countries, countriesInfo, arguments,
        )
    }

    @Test
    fun listsTheBackendsCitiesAndThePickedCityGoesToTheAuthPresenter() {
        val controller = Robolectric.buildActivity(CitiesActivity::class.java, CitiesActivity.createIntent(context))
        val screen = controller.get()
        screen.authPresenter = auth
        ViewModelProvider(screen.viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel(screen.intent.extras!!) as T
        })[CitiesViewModel::class.java]
        screen.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                (f as BaseCitiesFragment).authPresenter = auth
            }
        }, false)
        controller.setup()

        val list = { screen.findViewById<RecyclerView>(R.id.list) }
        settle { (list()?.adapter?.itemCount ?: 0) == 2 }
        val names = (0 until 2).map { list().findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.title).text.toString() }
        assertEquals(listOf("Northport", "Southbay"), names)

        list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle(600) { false }

        assertEquals(listOf<Pair<Int?, Boolean>>(2 to true), changes)
    }
}
