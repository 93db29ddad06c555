package app.data.local

import com.priravik.priravik.struct.TripBase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Starts as null. StateFlow conflates equal values, so collectors never see a repeat.
 */
class StateHolderImpl : StateHolder {
    private val state = MutableStateFlow<TripBase?>(value = null)

    override suspend fun update(value: TripBase?) {
        state.emit(value)
    }

    override fun get(): StateFlow<TripBase?> {
        return state.asStateFlow()
    }
}
