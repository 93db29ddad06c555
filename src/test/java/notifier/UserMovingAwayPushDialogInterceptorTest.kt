/*
 * Checks an interceptor that changes one dialog type. For USER_MOVING_AWAY_DIALOG it returns a
 * message whose cancel button acknowledges the trip, and any other dialog comes back as the same
 * object. The fake TripRepository records the ids it is asked to acknowledge and fails on any
 * other call.
 */
package notifier

import app.dialog2.DefaultDialogBuilder
import app.messages.UiMessage
import app.messages.datasetOrNull
import dialog.getButtons
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import push.Channel
import push.PushMessage
import trips.TripRepository

class UserMovingAwayPushDialogInterceptorTest {
    private val acknowledged = mutableListOf<Long>()
    private val interceptor = UserMovingAwayPushDialogInterceptor {
        object : TripRepository {
            override suspend fun acknowledgeTrip(tripId: Long) { acknowledged += tripId }
            override suspend fun isTripActive(tripId: Long) = error("not asked")
            override suspend fun getTripStatus(tripId: Long) = error("not asked")
            override suspend fun getPendingCount() = error("not asked")
        }
    }

    private fun dialog(type: String) = UiMessage.AlertDialog(
        PushMessage("42", "m1", type, "Are you leaving?", null, true, "u1", "", 0L, false, Channel.Dialogue),
        DefaultDialogBuilder("Leaving?", "").apply {
            configureButtons {
                configureButton { code = "BUTTON_CANCEL_CODE"; text = "No" }
                configureButton { code = "BUTTON_OK_CODE"; text = "Yes" }
            }
        }.build(),
        ttlSeconds = 0, dialogTag = "t",
    )

    @Test
    fun cancellingTheMovingAwayDialogAcknowledgesItsTripAndOtherDialogsPassUnchanged() = runBlocking {
        val shown = interceptor.show(dialog("USER_MOVING_AWAY_DIALOG"))
        // The buttons come back in the order they were configured: cancel first, then OK.
        val (cancel, ok) = shown.datasetOrNull!!.getButtons().buttons
        // Pressing OK must acknowledge nothing.
        ok.onClick()
        assertEquals(emptyList<Long>(), acknowledged)
        cancel.onClick()
        assertEquals(listOf(42L), acknowledged)

        val other = dialog("PROMO")
        // assertSame rather than equality: the interceptor must hand back the very message it
        // received.
        assertSame(other, interceptor.show(other))
    }
}
