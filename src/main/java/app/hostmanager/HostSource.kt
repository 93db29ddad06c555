/*
 * Exposes a replaceable current host as an observable state flow.
 */
package app.hostmanager

import kotlinx.coroutines.flow.StateFlow

interface HostSource {
    val host: StateFlow<String>
    fun setHost(value: String)
}
