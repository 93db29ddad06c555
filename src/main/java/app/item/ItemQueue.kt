/*
 * Contract for feeding calculation items in and observing the latest one through a StateFlow.
 */
package app.item

import calculation.dto.CalculateItemDto

import kotlinx.coroutines.flow.StateFlow

interface ItemQueue {
    suspend fun enqueue(item: CalculateItemDto?)

    fun reset()

    fun get(): StateFlow<CalculateItemDto?>
}
