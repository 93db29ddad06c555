/*
 * Checks the carriers sheet, which lists the fleets of one tariff. loadedTariffs signs in, loads
 * the tariffs and waits up to ten seconds. Each test then builds the sheet for tariff 2 with
 * create and shows it on a bare host activity. The first test lays the list out at a fixed size,
 * reads the two fleet names in order, checks that the list button is hidden and taps the second
 * fleet. The second test recreates the host and expects the restored sheet to be gone.
 */
package com.priravik.priravik.feature.tariffs.priravik

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.trips2.TariffsInteractor
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.ui.fragments.RadioButtonListPanelTest
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The carriers panel lists the chosen tariff's fleets from the stand-in backend; a tapped row is the choice. */
@RunWith(RobolectricTestRunner::class)
class PriravikCarriersPanelTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    /** The signed-in rider's tariffs, loaded from the stand-in backend. */
    private fun loadedTariffs(): TariffsInteractor {
        backend.startSignedIn("79990005566")
        val tariffs = provided<TariffsInteractor>("tariffsInteractorProvider")
        runBlocking {
            val done = CompletableDeferred<Throwable?>()
            tariffs.loadTariffs { done.complete(it) }
            withTimeout(10_000) { done.await() }
        }
        return tariffs
    }

    @Test
    fun thePanelListsTheTariffsCarriersAndATapChoosesOne() {
        val tariffs = loadedTariffs()

        val chosen = mutableListOf<Carrier>()
        val activity = Robolectric.buildActivity(RadioButtonListPanelTest.HostActivity::class.java).setup().get()
        // single() fails unless exactly one tariff has id 2. chosen collects every callback, so a
        // tap reported twice would fail the listOf(8) check.
        val panel = PriravikCarriersPanel.create(tariffs.getTariffsByIds(listOf(2)).single(), false, false, { chosen += it })
        panel.show(activity.supportFragmentManager, "carriers")
        shadowOf(Looper.getMainLooper()).idle()

        val list = panel.requireDialog().findViewById<RecyclerView>(R.id.recyclerView)
        settle { (list.adapter?.itemCount ?: 0) > 0 }
        // Exact 1080 by 1920 specs give the list room for both fleets at once, so childCount
        // covers every row without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("City Fleet", "Night Cabs"), rows.map { it.findViewById<TextView>(R.id.carrierName).text.toString() })
        // The list's button is the tariffs panel's: none stands over the fleets.
        assertFalse(panel.requireDialog().findViewById<View>(R.id.listButton).isShown)

        // The second row is Night Cabs, whose carrier id must be 8. The list is read right after
        // the click with no settle, so the callback has to fire during performClick.
        rows[1].performClick()
        assertEquals(listOf(8), chosen.map { it.carrierId })
    }

    /** Rotated, the open sheet is made again by the fragment manager: it has lost its callbacks and closes. */
    @Test
    fun aSheetRecreatedWithItsScreenClosesItself() {
        val tariffs = loadedTariffs()
        val host = Robolectric.buildActivity(RadioButtonListPanelTest.HostActivity::class.java).setup()
        // An empty callback is enough here, because only what happens to the sheet after recreate
        // is checked.
        PriravikCarriersPanel.create(tariffs.getTariffsByIds(listOf(2)).single(), false, false, {})
            .show(host.get().supportFragmentManager, "carriers")
        shadowOf(Looper.getMainLooper()).idle()

        host.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // A null lookup by tag means the sheet the fragment manager restored removed itself once
        // the looper ran.
        assertNull(host.get().supportFragmentManager.findFragmentByTag("carriers"))
    }
}
