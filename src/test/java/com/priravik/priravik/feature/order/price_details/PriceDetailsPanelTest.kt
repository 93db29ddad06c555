/*
 * Checks that PriceDetailsPanel shows the lines and the price of a calculation made just before it
 * opens. The test starts the app against a StandInBackend and runs CalculateUseCase directly for a
 * two-point economy order. It then shows the panel in a host activity and reads the titles of its
 * list rows and its price title.
 */
package com.priravik.priravik.feature.order.price_details

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.calculate.CalculateUseCase
import app.linkitems.Result
import app.location.RouteAddressDto
import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.R
import com.priravik.priravik.struct.OrderRequest
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.ui.fragments.RadioButtonListPanelTest
import json.JsonHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.AppStart

/** The price details panel lists the last calculation's lines under its price. */
@RunWith(RobolectricTestRunner::class)
class PriceDetailsPanelTest {
    /**
     * A backend is created per test instance and stopped in tearDown.
     */
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun thePanelListsTheServersPriceLines() {
        // The app is started against the backend's base URL, so its requests go to that server.
        AppStart(backend.baseUrl).start()
        val component = PriravikApplication.getAppComponent()
        // Calls the app component's calculateUseCase method reflectively, after making it
        // accessible, to get the use case.
        val calculate = component.javaClass.getDeclaredMethod("calculateUseCase").apply { isAccessible = true }
            .invoke(component) as CalculateUseCase
        val order = OrderRequest(
            tariffs = listOf(JsonHelper.gson.fromJson("""{"ClassID":1,"Code":"economy"}""", Tariff::class.java)),
            routePoints = mutableListOf(RouteAddressDto(latitude = 55.751, longitude = 37.618),
                RouteAddressDto(latitude = 55.731, longitude = 37.603))
        )
        // The cast to Result.Success throws, and so fails the test, if the calculation returned
        // anything else.
        val price = runBlocking {
            calculate.calculate(-1L, order.createView(ApplicationProvider.getApplicationContext()).extras.orEmpty())
        } as Result.Success

        val activity = Robolectric.buildActivity(RadioButtonListPanelTest.HostActivity::class.java).setup().get()
        // The panel is given only null and "Order", so the rows it lists come from the calculation
        // made above.
        val panel = PriceDetailsPanel.newInstance(null, "Order")
        panel.show(activity.supportFragmentManager, "price")
        // Idling the main looper runs the pending fragment transaction, so the dialog exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        val list = panel.requireDialog().findViewById<RecyclerView>(R.id.priceDetailsList)
        // Measuring and laying out makes the RecyclerView bind its rows; without a layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        val titles = (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.penaltyItemTitle).text.toString()
        }
        // Exactly two lines, in this order.
        assertEquals(listOf("Boarding", "Route"), titles)
        assertEquals(price.data.priceString,
            panel.requireDialog().findViewById<TextView>(R.id.price_button_price_title).text.toString())
    }
}
