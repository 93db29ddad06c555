/*
 * Holds the host in a mutable state flow that starts empty, hands collectors a read-only view, and
 * lets setHost replace the value.
 */
package app.hostmanager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class HostSourceImpl : HostSource {

    private val hostState = MutableStateFlow("")

    override val host: StateFlow<String>
        get() = hostState.asStateFlow()

    override fun setHost(value: String) {
        hostState.value = value
    }
}
