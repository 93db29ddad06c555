/*
 * Runs the text search through the real AddressRepositoryImpl and transport against a
 * StandInBackend started for each test. The backend matches every typed word, lowercased, against
 * "street house" of the places in the chosen city. Its Northport places include Harbour Street 1
 * and 15, and Southbay has only Market Lane 4.
 */
package usecase.address

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.address.repository.AddressRepositoryImpl
import app.auth3.AuthPreferences
import app.linkitems.Result
import app.place.RouteAddress
import app.place.SearchEntryPoint
import app.user.GetUserUseCase
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import dagger.Lazy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sharedpreferences.PreferenceStorage

@RunWith(RobolectricTestRunner::class)
class GetAddressesByTextUseCaseTest {

    /**
     * Started when the instance is built; tearDown stops it after each test.
     */
    private val backend = StandInBackend().start()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun typedTextFindsTheBackendsAddressesOfTheCity() = runBlocking {
        val auth = AuthPreferences(
            Lazy { PreferenceStorage(context, "test_text_search") },
            Lazy { PreferenceStorage(context, "test_text_search_long") },
        )
        // Each dependency is passed as a provider lambda, and the order guid is fixed.
        val search = GetAddressesByTextUseCase(
            { AddressRepositoryImpl({ appTransport() }, { backend.hosts() }) },
            { object : OrderGuidProvider { override fun get() = "order-guid" } },
            { GetUserUseCase { auth } }
        )

        // "harbour" matches Harbour Street 1 and 15 in city 1. The results come in the backend's
        // list order.
        val found = (search(1, "harbour", 1, null) as Result.Success<List<RouteAddress>>).data
        assertEquals(listOf("Harbour Street, 1", "Harbour Street, 15"), found.map { it.title })
        // 55.751 is Harbour Street 1's latitude in the backend's data.
        assertEquals(55.751, found.first().coordinate?.latitude)
        assertEquals(SearchEntryPoint.Search, found.first().localSource)

        // No text: the city's places, tagged as the default list.
        val all = (search(1, "", 2, null) as Result.Success<List<RouteAddress>>).data
        assertEquals(listOf("Market Lane, 4"), all.map { it.title })
        assertEquals(SearchEntryPoint.Default_Search, all.single().localSource)
    }
}
