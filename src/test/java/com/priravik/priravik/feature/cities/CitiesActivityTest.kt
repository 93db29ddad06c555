package com.priravik.priravik.feature.cities

import android.content.Context
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.analytics.CitySelectionAnalytics
import app.auth2.AuthStorage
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
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import backend.provided
import backend.startSignedIn
import cache.ObjectCache
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import country.repository.CountryRepositoryImpl
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import language.LanguageHandlerImpl
import location.LocationCenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import settings.GetSettingsUseCase
import usecase.city.GetCityUseCase
import wearable.WearableDataRepository

/**
 * The city picker as the login and main screens open it: it lists the cities the stand-in backend
 * serves, and the picked city becomes the rider's city through the auth presenter the app's component
 * gives the screen (the login with that city).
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

    /** The rider's keys as the app's component stores them. */
    private val keys: AuthStorage get() = provided("authStorageProvider")

    /** The picker's view model as its factory builds it, its countries fetched from the stand-in backend. */
    private fun viewModel(arguments: android.os.Bundle): CitiesViewModel {
        val transport = appTransport()
        val hosts = backend.hosts()
        val repository = CountryRepositoryImpl({ transport }, { hosts }, { LanguageHandlerImpl(context) })
        val countries = GetCountriesUseCase { repository }
        val countriesInfo = GetCountriesInfoUseCase { repository }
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
    fun listsTheBackendsCitiesAndThePickedCityBecomesTheRidersCity() {
        val phone = "79990006677"
        backend.startSignedIn(phone)
        val controller = Robolectric.buildActivity(CitiesActivity::class.java, CitiesActivity.createIntent(context))
        val screen = controller.get()
        ViewModelProvider(screen.viewModelStore, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel(screen.intent.extras!!) as T
        })[CitiesViewModel::class.java]
        controller.setup()

        val list = { screen.findViewById<RecyclerView>(R.id.list) }
        settle { (list()?.adapter?.itemCount ?: 0) == 2 }
        val names = (0 until 2).map { list().findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.title).text.toString() }
        assertEquals(listOf("Northport", "Southbay"), names)

        list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle { runBlocking { GetUserUseCase { keys }.getUser().location?.name } == "Southbay" }

        assertEquals(2, runBlocking { GetUserUseCase { keys }.getUser().location?.id })
        // The new city's login answer in, the picker closes (it stayed on "Changing the city...").
        settle { screen.isFinishing }
        assertEquals(true, screen.isFinishing)
    }
}
