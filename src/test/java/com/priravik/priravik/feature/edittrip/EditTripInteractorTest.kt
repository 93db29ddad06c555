package com.priravik.priravik.feature.edittrip

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import cache.MemoryCache
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.main.MainActivityV2Test
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Editing a booked order: the loaded trip is changed and the change is saved to the order on the server. */
@RunWith(RobolectricTestRunner::class)
class EditTripInteractorTest {
    private val backend = StandInBackend().start()
    private val phone = "79990008833"

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aChangedCommentIsSavedToTheBookedOrder() {
        backend.startSignedIn(phone)
        val order = BackendState.Order(backend.state.nextId(), phone, listOf(mapOf("lat" to 55.75, "lon" to 37.61), mapOf("lat" to 55.77, "lon" to 37.65)),
            "economy", 180.0, BackendState.SEARCHING, 55.76, 37.62, null, cityId = 1)
            .also { backend.state.orders[it.id] = it }
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).setup().get()
        val edit = ViewModelProvider(screen)[EditTripInteractor::class.java]
        edit.init(screen, Intent().putExtra("extraMode", "editTrip").putExtra("extraTripId", order.id))
        settle { edit.isLoading.value == false }

        // The additional options screen leaves its comment in the cache for the edited trip.
        val cache = provided<MemoryCache>("memoryCacheProvider")
        cache.put("NEED_READ_OPTIONS", true)
        cache.put("COMMENT", "Entrance 2, please call")
        runBlocking { edit.applyCachedOptions() }
        runBlocking { edit.saveChanges() }

        assertEquals(true, edit.saveResult.value?.success)
        assertEquals("Entrance 2, please call", backend.state.orderExtras[order.id]?.get("comment"))
        assertEquals(false, edit.isSaving.value)
    }
}
