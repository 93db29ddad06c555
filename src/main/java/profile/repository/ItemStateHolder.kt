package profile.repository

import app.actions.ResultsSource
import app.profile.MandatoryProfileFieldDto
import sw.a0_2
import sw.h_2
import sw.n0_2
import sw.p0_2

class ItemStateHolder : ResultsSource {
    private val state: a0_2<List<MandatoryProfileFieldDto>> = p0_2.a(emptyList<MandatoryProfileFieldDto>())

    override suspend fun saveResults(value: List<MandatoryProfileFieldDto>) {
        // Retry compare-and-set until the new list is stored
        while (true) {
            // The stored list never depends on current, so each retry writes the same value
            // whatever another writer saved.
            val current = state.value
            if (state.f(current, value)) return
        }
    }

    override fun get(): n0_2<List<MandatoryProfileFieldDto>> {
        return h_2.c(state)
    }
}
