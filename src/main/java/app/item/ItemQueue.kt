package app.item

import calculation.dto.CalculateItemDto

import sw.n0_2

interface ItemQueue {
    /**
     * Null items are accepted, and get exposes them as nullable too.
     */
    suspend fun enqueue(item: CalculateItemDto?)

    fun reset()

    fun get(): n0_2<CalculateItemDto?>
}
