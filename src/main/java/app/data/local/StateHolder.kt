package app.data.local

import com.priravik.priravik.struct.TypedTripItem
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the current TypedTripItem as a StateFlow, where null means none.
 */
interface StateHolder {
    fun get(): StateFlow<TypedTripItem?>
    suspend fun update(value: TypedTripItem?)
}
