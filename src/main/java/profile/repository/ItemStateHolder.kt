/*
 * Keeps the latest list of mandatory profile fields in a StateFlow that starts empty. saveResults
 * replaces the whole list and get exposes it read-only, so collectors receive each new list.
 */
package profile.repository

import app.actions.ResultsSource
import app.profile.MandatoryProfileFieldDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ItemStateHolder : ResultsSource {
    private val state: MutableStateFlow<List<MandatoryProfileFieldDto>> = MutableStateFlow(emptyList<MandatoryProfileFieldDto>())

    override suspend fun saveResults(value: List<MandatoryProfileFieldDto>) {
        // Retry compare-and-set until the new list is stored
        while (true) {
            val current = state.value
            // Storing a list equal to the current one succeeds without emitting, because StateFlow
            // conflates equal values.
            if (state.compareAndSet(current, value)) return
        }
    }

    override fun get(): StateFlow<List<MandatoryProfileFieldDto>> {
        // Callers get a read-only view, so writes go only through saveResults.
        return state.asStateFlow()
    }
}
