/*
 * Builds OrderPresenter over a recording handler, with its OrderInteractor and order-draft source
 * taken from provided under the names shown. It first checks that the "tripScreenView" binding
 * from made is an OrderPresenter. The presenter remembers what it has reported: the same route is
 * not reported twice until hideKeyboard, and the first order sent after sound is enabled reports
 * method button while later ones report auto.
 */
package app.analytics

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.place.GeoPoint
import app.place.RouteAddress
import app.trips2.OrderInteractor
import backend.made
import backend.provided
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The order screens' analytics (the component's TripScreenView): the route reported once a place, the order's button. */
@RunWith(RobolectricTestRunner::class)
class OrderPresenterTest {
    private val events = mutableListOf<AnalyticsEvent2>()
    private val order = provided<OrderInteractor>("orderInteractorProvider")
    private val presenter = OrderPresenter(EventHandler { events += it }, order,
        app.domain.notifications.OrderIdSupplier(provided("orderDraftProvider")))

    @Test
    fun theRouteIsReportedOnceAPlaceAndAgainAfterTheFieldsAreCleared() {
        assertTrue(made<TripScreenView>("tripScreenView") is OrderPresenter)
        // The second address has no coordinate, yet the expected events still include sWhereOk for
        // it.
        val route = listOf(RouteAddress(id = 1, coordinate = GeoPoint(55.75, 37.61)), RouteAddress(id = 2))

        presenter.updateRoute(route, null, "map")
        // The same route again sends nothing.
        presenter.updateRoute(route, null, "map")
        presenter.hideKeyboard()
        // After hideKeyboard, the same route is reported again, so four events are expected in
        // all.
        presenter.updateRoute(route, null, "map")

        assertEquals(listOf("sWhenceOk", "sWhereOk", "sWhenceOk", "sWhereOk"), events.map { it.name })
    }

    @Test
    fun anOrderSentByItsButtonSaysSoOnceThenCountsAsAuto() {
        presenter.setSoundEnabled(true)
        presenter.showOrderAndTariffs(order.order, null)
        presenter.showOrderAndTariffs(order.order, null)

        // Only bOrder events are compared; the first carries method button and the second auto.
        assertEquals(listOf("button", "auto"), events.filter { it.name == "bOrder" }.map { it.params["method"] })
    }
}
