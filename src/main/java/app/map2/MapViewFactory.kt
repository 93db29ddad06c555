package app.map2

import android.view.ViewGroup

/**
 * Creates a MapView2 inside the given ViewGroup and may return null.
 */
interface MapViewFactory {
    fun createView(viewGroup: ViewGroup): MapView2?
}
