package app.data.local

import com.priravik.priravik.struct.TripBase
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the current TripBase as a StateFlow, where null means none.
 */
interface StateHolder {
    fun get(): StateFlow<TripBase?>
    suspend fun update(value: TripBase?)
}
