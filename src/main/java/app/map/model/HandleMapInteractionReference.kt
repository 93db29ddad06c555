/*
 * Suspend function value forwarding each Boolean to the view model's onOrderActive.
 */
package app.map.model

internal class HandleMapInteractionReference(private val receiver: OrderMapViewModel) : suspend (Boolean) -> Unit {
    override suspend fun invoke(p1: Boolean) {
        receiver.onOrderActive(p1)
    }
}
