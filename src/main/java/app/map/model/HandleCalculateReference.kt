/*
 * Suspend function value that hands each CalculateResponse to the view model's updateCalculate.
 */
package app.map.model

import domain.model.CalculateResponse

internal class HandleCalculateReference(private val receiver: OrderMapViewModel) : suspend (CalculateResponse) -> Unit {
    override suspend fun invoke(p1: CalculateResponse) {
        receiver.updateCalculate(p1)
    }
}
