package com.priravik.priravik.feature.edittrip

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import backend.BackendState
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import cache.MemoryCache
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The edit screen of a rider's booked order on the stand-in backend: a change made there is saved to the order. */
@RunWith(RobolectricTestRunner::class)
class EditTripActivityTest {
    private val backend = StandInBackend().start()
    private var controller: ActivityController<EditTripActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        backend.stop()
    }

    @Test
    fun aCommentAddedFromTheDetailsButtonIsSavedToTheOrder() {
        backend.startSignedIn("79990008844")
        val order = BackendState.Order(backend.state.nextId(), "79990008844",
            listOf(mapOf("lat" to 55.75, "lon" to 37.61), mapOf("lat" to 55.77, "lon" to 37.65)),
            "economy", 180.0, BackendState.SEARCHING, 55.76, 37.62, null, cityId = 1)
            .also { backend.state.orders[it.id] = it }
        val intent = EditTripActivity.createTripIntent(ApplicationProvider.getApplicationContext(), order.id, null, false)
        controller = Robolectric.buildActivity(EditTripActivity::class.java, intent).setup()
        val screen = controller!!.get()
        val edit = ViewModelProvider(screen)[EditTripInteractor::class.java]
        val details = screen.findViewById<View>(R.id.bDetails)
        settle { edit.isLoading.value == false && details.isEnabled }

        // The details button opens the options screen; it leaves the rider's comment in the cache and answers OK.
        details.callOnClick()
        settle { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val options = shadowOf(screen).nextStartedActivityForResult
        provided<MemoryCache>("memoryCacheProvider").apply {
            put("NEED_READ_OPTIONS", true)
            put("COMMENT", "Gate 4, by the pharmacy")
        }
        shadowOf(screen).receiveResult(options.intent, Activity.RESULT_OK, Intent())
        settle { provided<MemoryCache>("memoryCacheProvider").get<Boolean>("NEED_READ_OPTIONS") == null }

        screen.findViewById<PriceTextAccentButton>(R.id.bOrder).performSectionClick(0)
        settle { screen.isFinishing }

        assertEquals("Gate 4, by the pharmacy", backend.state.orderExtras[order.id]?.get("comment"))
    }
}
