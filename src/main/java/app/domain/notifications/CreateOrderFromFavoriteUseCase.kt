/*
 * Starts order creation from a favorite without blocking the caller, cancelling the tracking
 * session first so both steps run in order on the IO dispatcher.
 */
package app.domain.notifications

import app.trips2.OrderInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import session.TrackingSession

class CreateOrderFromFavoriteUseCase(
    private val scope: CoroutineScope,
    private val belroMexManager: TrackingSession,
    private val orderInteractor: OrderInteractor
) {

    fun createOrder(orderId: Long) {
        // Fire-and-forget: errors go to the scope's exception handling, not back to the caller.
        scope.launch(Dispatchers.IO) {
            // Drop any pending address suggestion work before placing the order
            belroMexManager.cancel()
            orderInteractor.createOrderFromFavorite(orderId)
        }
    }


}
