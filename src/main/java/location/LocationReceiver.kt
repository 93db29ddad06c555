/*
 * Declares a holder of one location that listeners subscribe to; the Boolean results tell whether
 * a subscription or update was accepted.
 */
package location

import geo.GeoLocation

interface LocationReceiver {

    val location: GeoLocation?

    fun addListener(listener: LocationListener): Boolean

    fun updateLocation(location: GeoLocation?): Boolean

    fun removeListener(listener: LocationListener)

    interface LocationListener {
        fun onLocation(location: GeoLocation)
    }
}
