/*
 * Callbacks for map pixel size changes, enabling and clearing.
 */
package app.map.model

interface MapCallbacks {

    fun onSizeChanged(widthPx: Float, heightPx: Float)

    fun setEnabled(isEnabled: Boolean)

    fun clear()
}
