/*
 * Keeps only the latest calculation item in a state flow: enqueue replaces it, get exposes it
 * read-only, and reset clears it to null.
 */
package calculate

import app.item.ItemQueue
import calculation.dto.CalculateItemDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CalculateLocalRepositoryImpl(private val scope: CoroutineScope) : ItemQueue {

    private val stateFlow = MutableStateFlow<CalculateItemDto?>(null)

    override suspend fun enqueue(item: CalculateItemDto?) {
        stateFlow.emit(item)
    }

    override fun get() = stateFlow.asStateFlow()

    override fun reset() {
        // Emit suspends, so reset launches it on the scope.
        scope.launch {
            enqueue(null)
        }
    }
}
