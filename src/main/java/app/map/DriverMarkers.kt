/*
 * Keeps the driver markers on the map in step with successive driver lists, diffing each new list
 * against the previous snapshot by driver id. Drivers that disappear lose their marker and
 * animation player, new drivers get a static marker, and drivers whose position, bearing or
 * category changed are animated from the old to the new spot. Animations run through one
 * AnimationPlayer per id, unless a debug option asks for markers to be drawn straight at their end
 * position. The snapshot in lastDrivers is what the next updateDrivers call compares against.
 */
package app.map

import android.content.Context
import debugconfig.DebugOption
import debugconfig.EventLogger
import app.driver.Driver
import app.map.animation.AnimationPlayer
import app.map.animation.MarkerPositionAnimation
import app.map.command.MapOverlayCommand
import app.map.markers.drawLocationMarker
import geo.GeoMath
import app.map2.MapLocation
import app.map2.MapView2
import app.map2.distanceMeters

class DriverMarkers(
    private val context: Context,
    private val mapManager: MapView2,
    private val debugManager: EventLogger
) {
    /**
     * Created lazily in animateDriver and dropped when a driver is removed or cancelAnimations
     * runs, so a driver that is only added never gets a player.
     */
    private val driverAnimations = mutableMapOf<Long, AnimationPlayer>()
    private val lastDrivers = mutableListOf<Driver>()

    /**
     * A difference in any of the four fields counts, so a category change alone also triggers an
     * animation; null on one side only counts as changed, while null on both sides counts as
     * unchanged.
     */
    private fun positionChanged(oldPosition: Driver?, newPosition: Driver?): Boolean {
        return oldPosition?.latitude != newPosition?.latitude ||
                oldPosition?.longitude != newPosition?.longitude ||
                oldPosition?.bearing != newPosition?.bearing ||
                oldPosition?.categoryCode != newPosition?.categoryCode
    }

    private fun animateDriver(
        id: Long,
        minZoom: Float,
        drawableRes: Int?,
        animation: MarkerPositionAnimation
    ) {
        // Comparing with true treats a null option as off, so animations run unless the option is
        // explicitly set.
        if (debugManager.readOption(DebugOption.E2EDisableMapAnimationOption) == true) {
            mapManager.drawLocationMarker(
                context,
                animation.toPosition, drawableRes, minZoom, id.toString()
            )
            return
        }

        // The player for an id is reused on later updates rather than a new one being created for
        // each change.
        val player = driverAnimations[id] ?: AnimationPlayer().also { driverAnimations[id] = it }
        player.play(animation) { position ->
            mapManager.drawLocationMarker(context, position, drawableRes, minZoom, id.toString())
        }
    }

    fun updateDrivers(
        drivers: List<Driver>,
        getDriverBearing: (Driver) -> Double,
        isBearingAvailable: (Driver) -> Boolean,
        getIconResourceByCategory: (Driver) -> Int?
    ) {
        // associateBy keeps the last driver for a repeated id, so duplicates in the input collapse
        // to one marker.
        val oldDrivers = lastDrivers.associateBy { it.id }
        val newDrivers = drivers.associateBy { it.id }

        // Drivers to remove/add
        val driversToRemove = oldDrivers.keys - newDrivers.keys
        // New drivers are only drawn in place; they are first animated on a later update where
        // they fall into driversToUpdate.
        val driversToAdd = newDrivers.keys - oldDrivers.keys
        val driversToUpdate = newDrivers.keys intersect oldDrivers.keys

        // Remove drivers
        driversToRemove.forEach { id ->
            driverAnimations.remove(id)?.cancelAnimators()
            mapManager.drawOverlay(MapOverlayCommand.RemoveIconMarker(id.toString()))
        }

        // Add drivers
        driversToAdd.forEach { id ->
            newDrivers[id]?.let { driver ->
                val markerPosition = MapLocation(
                    latitude = driver.latitude,
                    longitude = driver.longitude,
                    bearing = getDriverBearing(driver)
                )

                // The marker id is the driver id as a string, the same key RemoveIconMarker and
                // animateDriver use, so later draws replace this marker.
                mapManager.drawLocationMarker(context, markerPosition, getIconResourceByCategory(driver), driver.minZoom.toFloat(), driver.id.toString())
            }
        }

        // Update driver animations
        driversToUpdate.forEach { id ->
            val oldDriver = oldDrivers[id]
            val newDriver = newDrivers[id]

            val positionChanged = positionChanged(oldDriver, newDriver)

            // Drivers present in both lists but unchanged are skipped, which leaves their marker
            // as it is.
            if (oldDriver != null && newDriver != null && positionChanged) {
                val oldPosition = MapLocation(
                    latitude = oldDriver.latitude,
                    longitude = oldDriver.longitude,
                    bearing = oldDriver.bearing
                )
                val newPositionBase = MapLocation(
                    latitude = newDriver.latitude,
                    longitude = newDriver.longitude,
                    bearing = newDriver.bearing
                )
                val distance = oldPosition.distanceMeters(newPositionBase)
                val oldBearing = oldDriver.bearing

                // A driver that did not move but has a non-zero previous bearing keeps its
                // reported bearing, for example old and new at the same point with bearings 45 and
                // 90 gives 90; otherwise the bearing is computed from the old point toward the new
                // one.
                var newBearing: Double? = if (distance == 0.0 && oldBearing != 0.0) newPositionBase.bearing else GeoMath.computeBearing(oldPosition.latitude, oldPosition.longitude, newPositionBase.latitude, newPositionBase.longitude)
                if (!isBearingAvailable(newDriver)) newBearing = null
                // When isBearingAvailable says no, the marker ends at bearing 0.0.
                val newPosition = newPositionBase.copy(bearing = newBearing ?: 0.0)

                // Both values are milliseconds: the bearing turn takes 1500 and the movement 7000.
                val animationDuration = 1500
                val timeInterval = 7000

                val animation = MarkerPositionAnimation(
                    fromPosition = oldPosition,
                    toPosition = newPosition,
                    startDelayMilliseconds = 0,
                    bearingDurationMilliseconds = animationDuration,
                    movementDurationMilliseconds = timeInterval
                )

                animateDriver(id, newDriver.minZoom.toFloat(), getIconResourceByCategory(newDriver), animation)
            }
        }

        // The snapshot is replaced with every driver from this call, unchanged ones included, so
        // the next diff starts from this list.
        lastDrivers.clear()
        lastDrivers.addAll(newDrivers.values)
    }

    fun cancelAnimations() {
        // Only players are cancelled and forgotten; markers stay on the map and lastDrivers is
        // kept, so the next update still diffs against it.
        driverAnimations.values.forEach { it.cancelAnimators() }
        driverAnimations.clear()
    }
}
