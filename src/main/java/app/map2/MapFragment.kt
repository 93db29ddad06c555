/*
 * Subclasses implement initMap, which takes a MapViewFactory and a callback that receives a
 * MapView2.
 */
package app.map2

import androidx.fragment.app.Fragment

abstract class MapFragment: Fragment() {
    abstract fun initMap(inflater: MapViewFactory, callback: (MapView2) -> Unit)
}
