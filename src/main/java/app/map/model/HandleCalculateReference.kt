package app.map.model

import calculate.Calculate

/**
 * Hands each calculation to handleCalculate and suspends until it returns.
 */
internal class HandleCalculateReference(private val receiver: OrderMapViewModel) : suspend (Calculate) -> Unit {
    override suspend fun invoke(p1: Calculate) {
        receiver.handleCalculate(p1)
    }
}
