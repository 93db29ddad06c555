/*
 * Contract that turns an order-check ErrorType into a PanelState, or null.
 */
package app.trips2

import com.priravik.priravik.struct.PanelState

interface CheckOrderEventHandler {
    suspend fun handle(value: ErrorType): PanelState?
}
