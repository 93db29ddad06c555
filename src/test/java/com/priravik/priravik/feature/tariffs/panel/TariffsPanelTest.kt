/*
 * Shows the tariffs bottom sheet on a bare host activity and checks it against the backend's
 * tariffs. Both tests first load the tariffs through the interactor and wait at most ten seconds
 * for its callback. The first test also seeds the memory cache under ORDER_OBJECT with an order
 * holding tariff 1 and one route point before the panel opens. It then lays the list out row by
 * row, checks the three labels in order and taps the second row. The second test recreates the
 * host and checks that the restored sheet is gone.
 */
package com.priravik.priravik.feature.tariffs.panel

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.location.RouteAddressDto
import app.trips2.TariffsInteractor
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import cache.MemoryCache
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.ui.fragments.RadioButtonListPanelTest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The tariffs panel lists the stand-in backend's tariffs of the category; a tapped row is the rider's choice. */
@RunWith(RobolectricTestRunner::class)
class TariffsPanelTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun thePanelListsTheCategorysTariffsAndATapChoosesOne() {
        backend.startSignedIn("79990005544")
        val tariffs = provided<TariffsInteractor>("tariffsInteractorProvider")
        runBlocking {
            val done = CompletableDeferred<Throwable?>()
            tariffs.loadTariffs { done.complete(it) }
            // loadTariffs reports through a callback with a null or a Throwable. The deferred
            // makes that awaitable, and withTimeout fails the test after ten seconds instead of
            // hanging.
            withTimeout(10_000) { done.await() }
        }
        // The cache is filled before the panel is created, so whatever the panel reads from
        // ORDER_OBJECT already holds tariff 1 and a route point.
        provided<MemoryCache>("memoryCacheProvider").put("ORDER_OBJECT", OrderRequest(tariffs = tariffs.getTariffsByIds(listOf(1)),
            routePoints = mutableListOf(RouteAddressDto(latitude = 55.751, longitude = 37.618))))

        var chosen: List<Tariff>? = null
        val activity = Robolectric.buildActivity(RadioButtonListPanelTest.HostActivity::class.java).setup().get()
        // Only the tariff list from the callback is kept. chosen stays null until a row is tapped,
        // which is what the later settle waits on.
        val panel = TariffsPanel.newInstance(object : TariffsPanel.TariffSelectionListener {
            override fun onTariffSelected(tariffs: List<Tariff>?, carrier: Carrier?) { chosen = tariffs }
        }, 0L, "rides", null, false)
        panel.show(activity.supportFragmentManager, "tariffs")
        // Idling the main looper lets the fragment transaction commit and the dialog build its
        // views before requireDialog is called.
        shadowOf(Looper.getMainLooper()).idle()

        val list = panel.requireDialog().findViewById<RecyclerView>(R.id.recyclerView)
        settle { (list.adapter?.itemCount ?: 0) > 0 }
        // A row is as high as the list: each is brought into view in turn.
        val rows = (0 until list.adapter!!.itemCount).map {
            list.scrollToPosition(it)
            // measure(0, 0) passes UNSPECIFIED specs, and the fixed 1000 by 1000 layout then
            // places the row just scrolled to. That is why each holder is fetched right after its
            // own layout pass.
            list.measure(0, 0)
            list.layout(0, 0, 1000, 1000)
            list.findViewHolderForAdapterPosition(it)!!.itemView
        }
        assertEquals(listOf("Economy", "Comfort", "Business"), rows.map { it.findViewById<TextView>(R.id.status).text.toString() })

        // Row 1 is the second label, Comfort, whose class id 2 is what the listener must report.
        rows[1].performClick()
        settle { chosen != null }
        assertEquals(listOf(2), chosen!!.map { it.classId })
    }

    @Test
    fun aPanelRecreatedWithItsScreenClosesInsteadOfLosingTheChoice() {
        backend.startSignedIn("79990005544")
        val tariffs = provided<TariffsInteractor>("tariffsInteractorProvider")
        runBlocking { val done = CompletableDeferred<Throwable?>(); tariffs.loadTariffs { done.complete(it) }; withTimeout(10_000) { done.await() } }
        val controller = Robolectric.buildActivity(RadioButtonListPanelTest.HostActivity::class.java).setup()
        TariffsPanel.newInstance(null, 0L, "rides", null, false).show(controller.get().supportFragmentManager, "tariffs")
        shadowOf(Looper.getMainLooper()).idle()

        // recreate destroys and rebuilds the activity, and the fragment manager restores the sheet
        // that was shown with a null listener. After the looper runs, the tag must no longer find
        // it.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, controller.get().supportFragmentManager.findFragmentByTag("tariffs"))
    }
}
