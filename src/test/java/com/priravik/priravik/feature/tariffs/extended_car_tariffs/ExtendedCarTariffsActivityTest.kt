package com.priravik.priravik.feature.tariffs.extended_car_tariffs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.location.RouteAddressDto
import app.trips2.OrderInteractor
import app.trips2.TariffsInteractor
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.struct.Tariff
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The car tariffs' table as the order tab opens it: a tapped tariff is given back to the order tab as the choice. */
@RunWith(RobolectricTestRunner::class)
class ExtendedCarTariffsActivityTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun theTappedTariffGoesBackToTheOrder() {
        backend.startSignedIn("79990007731")
        val tariffs = provided<TariffsInteractor>("tariffsInteractorProvider")
        val loaded = CompletableDeferred<Throwable?>()
        tariffs.loadTariffs { loaded.complete(it) }
        settle { loaded.isCompleted }
        assertEquals(null, loaded.getCompleted())
        val order = provided<OrderInteractor>("orderInteractorProvider")
        order.setRoute(listOf(55.751 to 37.618, 55.776 to 37.655).map { RouteAddressDto(latitude = it.first, longitude = it.second) })
        order.setTariff(tariffs.getTariffsByIds(listOf(1)), null)

        val screen = Robolectric.buildActivity(ExtendedCarTariffsActivity::class.java, Intent()).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView)
        settle { (rows.adapter?.itemCount ?: 0) > 1 }
        val adapter = rows.adapter!!
        val second = adapter.createViewHolder(rows, adapter.getItemViewType(1)).also { adapter.bindViewHolder(it, 1) }
        second.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<View>(R.id.listButton).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val chosen = shadowOf(screen).resultIntent.getParcelableArrayListExtra("tariffs", Tariff::class.java)
        assertEquals(listOf(backend.state.tariffs[1].classId), chosen?.map { it.classId })
    }
}
