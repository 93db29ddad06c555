/*
 * Intercepts UI messages before display. Only for the moving-away dialog, it attaches an action to
 * the cancel button that acknowledges the order's trip through the trip repository. Every other
 * message type is returned unchanged.
 */
package notifier

import app.messages.DialogHandler
import app.messages.UiMessage
import app.messages.datasetOrNull
import app.messages.withDataset
import dagger.Lazy
import dialog.addButtonAction
import trips.TripRepository

class UserMovingAwayPushDialogInterceptor(
    legacyUserMovingAwayNotifierLazy: Lazy<TripRepository>,
) : DialogHandler {

    private val notifierLazy: Lazy<TripRepository> = legacyUserMovingAwayNotifierLazy

    /**
     * Resolves the Dagger Lazy on first use, so the repository is obtained only when a cancel
     * action actually runs.
     */
    private val notifier by lazy { notifierLazy.get() }

    override suspend fun show(message: UiMessage): UiMessage {
        return when (message.source.messageType) {
            "USER_MOVING_AWAY_DIALOG" -> {
                // Without a dataset, or if addButtonAction gives null, the original message is
                // returned. An order id that is null or not a valid Long makes the button skip the
                // acknowledgement.
                return message.datasetOrNull
                    ?.addButtonAction(
                        code = "BUTTON_CANCEL_CODE",
                        action = {
                            message.source.orderId?.toLongOrNull()?.let { notifier.acknowledgeTrip(it) }
                        },
                    )?.let(message::withDataset)
                    ?: message
            }
            else -> message
        }
    }
}
