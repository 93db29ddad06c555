/*
 * Exercises OrderRepositoryImpl through its OrderDraft interface: edits to the route, point
 * comments, options and acceptance flags are published as a snapshot read from observeState, and
 * OrderIdSupplier reads the draft's guid. The Unconfined scope starts any work launched in it at
 * once on the calling thread, so values can be read right after each call.
 */
package app.data.local

import app.domain.notifications.OrderIdSupplier
import app.location.RouteAddressDto
import com.priravik.priravik.struct.Option
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class OrderDraftTest {
    private val draft: OrderDraft = OrderRepositoryImpl(CoroutineScope(Dispatchers.Unconfined))

    @Test
    fun editsArePublishedAsSnapshotsOfTheOrder() {
        val a = RouteAddressDto(id = 1)
        val b = RouteAddressDto(id = 2)
        draft.setRoute(listOf(a, b))
        // Index 1 is the second point, b, which then carries the comment.
        draft.setPointComment(1, "gate 2")
        draft.removeRoutePoint(0)
        draft.setLegalAccepted(true)
        draft.setTermsAccepted(false)

        val order = draft.observeState().value
        // Without a tariff the route keeps its shape; removing the start empties its slot.
        assertEquals(listOf(null, b.copy(comment = "gate 2")), order.routePoints)
        // In this test isValid follows setLegalAccepted and lastResult follows setTermsAccepted.
        assertEquals(true to false, draft.isValid to draft.lastResult)
    }

    @Test
    fun optionsAreSplitIntoVisibleAndSuggestedOnesAndTheGuidIsRenewedOnCancel() {
        draft.setOptions(listOf(Option(id = 1, visible = false), Option(id = 2, suggestBeforeCreate = true), Option(id = 3, value = "x")))
        // The option marked not visible is dropped from the options list.
        assertEquals(listOf(2, 3), draft.options.map { it.id })
        // Only the option suggested before creation starts out selected.
        assertEquals(listOf(2), draft.selectedOptions.map { it.id })

        val uid = OrderIdSupplier(draft)
        val first = uid()
        draft.cancel()
        // Cancelling renews the guid, and the supplier reads the current value on each call rather
        // than keeping the first one.
        assertNotEquals(first, uid())
        assertEquals(draft.observeState().value.guid, uid())
    }
}
