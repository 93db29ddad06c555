/*
 * Supplies the map fragment implementation, always a new MapViewFragment.
 */
package app.provider

import app.map2.MapFragment
import app.map4.MapViewFragment

object ServiceLocator {
    fun createDelegate(): MapFragment = MapViewFragment()
}
