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
import org.junit.Assert.assertTrue
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The car tariffs' table as the order tab opens it: a tapped tariff is given back to the order tab as the choice. */
@RunWith(RobolectricTestRunner::class)
class ExtendedCarTariffsActivityTest {
    /**
     * Started per test instance and stopped in tearDown.
     */
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    /** Signed in with a route and the stand-in's tariffs loaded: the table of the order's tariffs. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun openTable(phone: String): ExtendedCarTariffsActivity {
        backend.startSignedIn(phone)
        val tariffs = provided<TariffsInteractor>("tariffsInteractorProvider")
        // Completed with the load's error, so null means the tariffs loaded.
        val loaded = CompletableDeferred<Throwable?>()
        tariffs.loadTariffs { loaded.complete(it) }
        settle { loaded.isCompleted }
        // getCompleted is experimental in kotlinx.coroutines, hence the opt-in on this method.
        assertEquals(null, loaded.getCompleted())
        val order = provided<OrderInteractor>("orderInteractorProvider")
        // Two points given only as coordinates make the route.
        order.setRoute(listOf(55.751 to 37.618, 55.776 to 37.655).map { RouteAddressDto(latitude = it.first, longitude = it.second) })
        // Tariff id 1 is chosen before the screen opens; the second argument is null.
        order.setTariff(tariffs.getTariffsByIds(listOf(1)), null)

        return Robolectric.buildActivity(ExtendedCarTariffsActivity::class.java, Intent()).setup().get()
    }

    @Test
    fun theTappedTariffGoesBackToTheOrder() {
        val screen = openTable("79990007731")
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // At least two rows must exist before row 1 is used.
        settle { (rows.adapter?.itemCount ?: 0) > 1 }
        val adapter = rows.adapter!!
        // A holder for position 1 is created and bound by hand, so the click works without any
        // layout pass.
        val second = adapter.createViewHolder(rows, adapter.getItemViewType(1)).also { adapter.bindViewHolder(it, 1) }
        second.itemView.performClick()
        // Running the main looper lets the click's effects land before the confirm button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle()
        // The list button confirms the choice and finishes the screen with its result.
        screen.findViewById<View>(R.id.listButton).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val chosen = shadowOf(screen).resultIntent.getParcelableArrayListExtra("tariffs", Tariff::class.java)
        // The result holds exactly one tariff, the backend's tariff at index 1, matching the
        // tapped row 1.
        assertEquals(listOf(backend.state.tariffs[1].classId), chosen?.map { it.classId })
    }

    @Test
    fun eachTariffIsARowOfItsOwnItsNameAboveItsDescription() {
        val screen = openTable("79990007732")
        val rows = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Every backend tariff must have a row before the layout is measured.
        settle { rows.adapter?.itemCount == backend.state.tariffs.size }
        val root = screen.window.decorView
        // An exact 720 by 1280 measure and layout give the rows real positions to compare.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 720, 1280)

        val shown = (0 until rows.childCount).map { rows.getChildAt(it) }
        // Row labels follow the backend's tariff order, one row per tariff.
        assertEquals(backend.state.tariffs.map { it.name }, shown.map { it.findViewById<TextView>(R.id.label).text.toString() })
        // Each row ends at or above the next row's top, so no two rows overlap.
        assertTrue(shown.zipWithNext().all { (a, b) -> a.bottom <= b.top })
        // Within each row the name's label ends at or above its subtitle's top.
        assertTrue(shown.all { it.findViewById<View>(R.id.label).bottom <= it.findViewById<View>(R.id.subtitle).top })
    }
}
