/*
 * Keeps the current TypedTripItem in a MutableStateFlow that starts at null.
 */
package app.data.local

import com.priravik.priravik.struct.TypedTripItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class StateHolderImpl : StateHolder {
    private val state = MutableStateFlow<TypedTripItem?>(value = null)

    override suspend fun update(value: TypedTripItem?) {
        // StateFlow drops a value equal to the current one, so collectors see no repeat.
        state.emit(value)
    }

    override fun get(): StateFlow<TypedTripItem?> {
        return state.asStateFlow()
    }
}
