/*
 * Interpolates linearly between two geographic points for Android property animations, blending
 * latitude and longitude separately; for example, latitude 10 to 20 at fraction 0.25 gives 12.5.
 */
package app.geo

import android.animation.TypeEvaluator
import geo.GeoLocation

class PointEvaluator : TypeEvaluator<GeoLocation> {
    override fun evaluate(fraction: Float, startValue: GeoLocation, endValue: GeoLocation): GeoLocation {
        val startLatitude = startValue.latitude
        val endLatitude = endValue.latitude
        val latitude = startLatitude + (endLatitude - startLatitude) * fraction.toDouble()

        val startLongitude = startValue.longitude
        val endLongitude = endValue.longitude
        val longitude = startLongitude + (endLongitude - startLongitude) * fraction.toDouble()

        return GeoLocation(latitude, longitude)
    }
}
