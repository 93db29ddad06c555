/*
 * Map state: still determining, or holding an address or init string.
 */
package app.map.model

sealed interface MapState {

    data object Determine : MapState

    data class Address(val data: String) : MapState

    data class Init(val data: String) : MapState
}
