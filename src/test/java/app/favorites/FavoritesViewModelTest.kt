package app.favorites

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import account.StorageFactory
import app.account.AuthSession
import app.auth3.AuthPreferences
import backend.StandInBackend
import com.priravik.priravik.feature.main.MainActivityV2Test
import dagger.Lazy
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppStart

/** The favourites tab's view model as the main screen's component makes it, on the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class FavoritesViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = StandInBackend().start()
    private val phone = "+99990007744"

    private var mainScreen: org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>? = null

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        mainScreen?.pause()?.stop()?.destroy()
        backend.stop()
    }

    private fun <T> await(read: () -> T?): T = runBlocking {
        withTimeout(10_000) { var value = read(); while (value == null) { shadowOf(Looper.getMainLooper()).idle(); delay(20); value = read() }; value }
    }

    @Test
    fun aChosenFavouriteStartsTheOrderAndAChoiceOverTwoStopsAsksWhereItGoes() {
        AppStart(backend.baseUrl).start()
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        AuthPreferences(Lazy { StorageFactory.accountStorage(context) }, Lazy { StorageFactory.longTermAccountStorage(context) })
            .setUser(AuthSession(phone, 1, pending.authKey, "", null, "", true, false))
        backend.state.favorites[phone] = mutableListOf(mutableMapOf("ID" to 501L, "Name" to "Home and work", "Type" to 1,
            "Route" to listOf(mapOf("Name" to "Home"), mapOf("Name" to "Work"))))
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreen = it }.setup().get()
        val favorites = ViewModelProvider(screen)[FavoritesViewModel::class.java]

        favorites.selectFavorite(501L)
        assertEquals(501L, await { favorites.observeScrollToId().value })

        // The order now holds the favourite's two stops, so the next choice asks for its place.
        favorites.selectFavorite(501L)
        val (id, stops) = await { favorites.observeSelection().value }
        assertEquals(501L, id)
        // (The order tab's tariff keeps an empty slot for a next stop after them.)
        assertEquals(listOf("Home", "Work"), stops.mapNotNull { it.pointData?.name })
    }
}
