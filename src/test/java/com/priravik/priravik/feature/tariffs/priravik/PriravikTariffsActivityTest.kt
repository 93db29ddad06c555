/*
 * Runs the tariffs activity with tariff 2 and carrier 7 passed in its intent, after loading the
 * tariffs and setting a two-point route on the order. Clicking the Comfort card must start the
 * description screen for tariff 2. Toggling that card's checkbox twice must bring up the fleets
 * list priced by the backend for the route. Clicking the Night Cabs fleet must then finish the
 * activity with RESULT_OK, the chosen tariff list and carrier 8. rows lays a list out at a fixed
 * width so that its attached children can be read.
 */
package com.priravik.priravik.feature.tariffs.priravik

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.location.RouteAddressDto
import app.trips2.OrderInteractor
import app.trips2.TariffsInteractor
import backend.Endpoints
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.R
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.feature.tariffs.TariffDescriptionActivity
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The tariffs screen: its tariffs' cards open their descriptions, the chosen tariff's fleets are priced and a picked fleet goes back. */
@RunWith(RobolectricTestRunner::class)
class PriravikTariffsActivityTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    /**
     * Lays a list out 720 pixels wide and at most 1280 high, then returns only the children that
     * layout attached, so rows off screen are left out.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 720, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun aTariffsCardOpensItsDescriptionAndAPickedFleetGoesBackWithTheChosenTariff() {
        backend.startSignedIn("79990007741")
        // A device with a browser and a WebView: the descriptions open there.
        val packages = shadowOf(ApplicationProvider.getApplicationContext<android.content.Context>().packageManager)
        packages.setSystemFeature(PackageManager.FEATURE_WEBVIEW, true)
        val browser = ComponentName("org.browser", "org.browser.Main")
        packages.addActivityIfNotPresent(browser)
        // The filter matches http VIEW intents in both the BROWSABLE and DEFAULT categories, so
        // the registered browser activity resolves them.
        packages.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") })
        var loaded = false
        // This callback only flips a flag and ignores whether loading failed, so a load error
        // shows up later as missing cards.
        provided<TariffsInteractor>("tariffsInteractorProvider").loadTariffs { loaded = true }
        settle { loaded }
        val route = listOf(55.751 to 37.618, 55.776 to 37.655)
        provided<OrderInteractor>("orderInteractorProvider").setRoute(route.map { RouteAddressDto(latitude = it.first, longitude = it.second) })

        val screen = Robolectric.buildActivity(PriravikTariffsActivity::class.java, Intent()
            .putIntegerArrayListExtra("tariffs_selected", arrayListOf(2)).putExtra("carrier", 7)).setup().get()
        val tariffs = screen.findViewById<RecyclerView>(R.id.listTariffs)
        // The list is complete once it holds one card per backend tariff.
        settle { (tariffs.adapter?.itemCount ?: 0) == backend.state.tariffs.size }
        // Scrolling to position 1 brings the second card among the laid-out rows before they are
        // searched for Comfort.
        tariffs.scrollToPosition(1)
        val comfort = rows(tariffs).single { it.findViewById<TextView>(R.id.label).text == "Comfort" }
        comfort.performClick()
        // nextStartedActivity removes the recorded intent from the queue, so it is read once and
        // kept in a local.
        val description = shadowOf(screen).nextStartedActivity
        assertEquals(TariffDescriptionActivity::class.java.name, description.component?.className)
        assertEquals(2, description.getIntExtra("tariff", -1))

        // Choosing the tariff again prices its fleets for the order.
        comfort.findViewById<View>(R.id.checkBox).performClick()
        // The first click unchecks the preselected tariff 2 and the second checks it again, which
        // is the choice that brings its fleets' prices.
        comfort.findViewById<View>(R.id.checkBox).performClick()
        val fleets = screen.findViewById<RecyclerView>(R.id.listCarriers)
        // tariffs[1] is the backend's second tariff, the Comfort card, priced for the same route
        // the order was given.
        val price = Endpoints.priceString(backend.state.price(backend.state.tariffs[1], route))
        // rows is called again on each try, because the fleets list is refilled when prices arrive
        // and must be laid out again.
        settle { rows(fleets).any { it.findViewById<TextView>(R.id.carrierPrice).text == price } }
        rows(fleets).first { it.findViewById<TextView>(R.id.carrierName).text == "Night Cabs" }.performClick()

        // Clicking a fleet ends the screen. The result carries the tariff list and the fleet,
        // which are read back with the typed Parcelable getters.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent
        assertEquals(listOf(2), result.getParcelableArrayListExtra("tariffs", Tariff::class.java)?.map { it.classId })
        assertEquals(8, result.getParcelableExtra("carrier", Carrier::class.java)?.carrierId)
    }
}
