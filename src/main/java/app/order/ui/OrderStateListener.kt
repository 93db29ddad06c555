/*
 * Callback for order screen state changes; the state passed in may be null.
 */
package app.order.ui

import com.priravik.priravik.struct.OrderScreenState

interface OrderStateListener {
    fun onStateChanged(state: OrderScreenState?)
}
