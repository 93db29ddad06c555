package host

/**
 * The screen that holds the order panel: the panel turns its dragging off and resets its offset.
 */
interface OrderPanelHost {

    fun setPanelEnabled(enabled: Boolean)

    fun setPanelOffset(offset: Float)
}
